package com.calterex.internal.mesh.client.api.model;

/**
 * <class>LightStateAckListener</class> interface provides the event 
 * interface for receiving response messages for light status request.
 **/

public interface LightStateAckListener {
    /**
     * This function gets invoked with the responses destined to this 
     * application when received.
     * @param resp LightStateResponse having light status details.
     * @param srcAddress source address of the proxy node.
     * @param destAdders destination Address to which this message was sent to.
     * @param err An object of <Code>ErrorResponse</Code> containing 
     * the error information, if any.
     **/
    void onAckReceived(LightStateResponse resp, 
            int srcAddress,
            int destAdders,
            ErrorResponse err);
}
