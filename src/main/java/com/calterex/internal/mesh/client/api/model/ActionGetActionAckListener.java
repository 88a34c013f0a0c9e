package com.calterex.internal.mesh.client.api.model;

/**
 * Callback for replies to a get-action request. resp holds the action, and err holds error
 * information, if any.
 */
public interface ActionGetActionAckListener {

    /**
     * This function gets invoked with the responses destined to this 
     * application when received. 
     * @param resp ActionGetActionAckResponse
     * @param srcAddress source address of the proxy node.
     * @param destAdders destination Address to which this message was sent to.
     * @param err An object of <Code>ErrorResponse</Code> containing the error 
     * information, if any.
     **/
    void onAckReceived(ActionGetActionAckResponse  resp, 
                       int srcAddress,
                       int destAdders,
                       ErrorResponse  err);
}
