package com.calterex.internal.mesh.client.api.model;

/**
 * Callback for action delete acknowledgements. resp tells whether the delete succeeded, and err
 * carries error details, if any.
 */
public interface ActionDeleteAckListener {
    /**
     * This function gets invoked with the responses destined to this 
     * application when received.
     * @param resp ActionDeleteAckResponse to know if deletion of Action 
     * is successful or not.
     * @param srcAddress source address of the proxy node.
     * @param destAdders destination Address to which this message was sent to.
     * @param err An object of <Code>ErrorResponse</Code> containing the error 
     * information, if any.
     **/
    void onAckReceived(ActionDeleteAckResponse resp,
            int srcAddress,
            int destAdders,
            ErrorResponse err);
}
