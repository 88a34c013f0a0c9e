package com.calterex.internal.mesh.client.api.model;

/**
 * <class>TimeStateAckListener</class> interface provides the 
 * event interface for receiving response messages for Get Time 
 * State request.
 **/

public interface TimeStateAckListener {
    /**
     * This function gets invoked with the responses destined to this 
     * application when received.
     * @param resp TimeStateResponse having Time State details.
     * @param srcAddress source address of the proxy node.
     * @param destAdders destination Address to which this message was sent to.
     * @param err An object of <Code>ErrorResponse</Code> containing the error 
     * information, if any.
     **/
    public void onAckReceived(TimeStateResponse resp,
                       int srcAddress,
                       int destAdders,
                       ErrorResponse err);
}
