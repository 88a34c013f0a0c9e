package com.calterex.internal.mesh.client.api.model;

/**
 * Callback for action status replies received through the proxy at srcAddress. err holds error
 * details, if any.
 */
public interface ActionStatusAckListener {

    /**
     * This function gets invoked with the responses destined to this 
     * application when received. 
     * @param resp ActionActionStatusResponse
     * @param srcAddress source address of the proxy node.
     * @param destAdders destination Address to which this message was sent to.
     * @param err An object of <Code>ErrorResponse</Code> containing the error 
     * information, if any. 
     **/
    void onAckReceived(ActionActionStatusResponse  resp,
            int srcAddress,
            int destAdders,
            ErrorResponse  err);
}
