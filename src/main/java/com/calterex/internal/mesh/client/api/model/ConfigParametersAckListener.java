package com.calterex.internal.mesh.client.api.model;

/**
 * Callback for configuration parameter replies. resp carries the node's timing and radio settings,
 * and err carries any error details.
 */
public interface ConfigParametersAckListener {
    /**
     * This function gets invoked with the responses destined to this 
     * application when received.
     * @param resp ConfigParametersResponse having parameters details.
     * @param srcAddress source address of the proxy node.
     * @param destAdders destination Address to which this message was sent to.
     * @param err An object of <Code>ErrorResponse</Code> containing the error 
     * information, if any.
     **/
    public void onAckReceived(ConfigParametersResponse resp,
                              int srcAddress,
                              int destAdders,
                              ErrorResponse err);
}
