package com.calterex.internal.mesh.client.api.model;

/**
 * Callback for message parameter replies. resp holds the queue size and repeat counts, and err
 * holds error information, if any.
 */
public interface ConfigMessageParamsAckListener {
    /**
     * This function gets invoked with the responses destined to this 
     * application when received.
     * @param resp ConfigMessageParamsResponse having message parameter details.
     * @param srcAddress source address of the proxy node.
     * @param destAdders destination Address to which this message was sent to.
     * @param err An object of <Code>ErrorResponse</Code> containing the error 
     * information, if any.
     **/
    void onAckReceived(ConfigMessageParamsResponse resp,
                       int srcAddress,
                       int destAdders,
                       ErrorResponse err);
}
