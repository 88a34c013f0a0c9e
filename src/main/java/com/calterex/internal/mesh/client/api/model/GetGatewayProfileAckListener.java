package com.calterex.internal.mesh.client.api.model;

/**
 * <class>GetGatewayProfileAckListener</class> interface provides 
 * the event interface for receiving response messages for Get 
 * Gateway profile information.
 **/
public interface GetGatewayProfileAckListener {
    /**
     * This function gets invoked with the responses destined to this 
     * application when received.
     * @param resp GetGatewayProfileResponse having gateway profile 
     * information.
     * @param srcAddress source address of the proxy node.
     * @param destAdders destination Address to which this message was sent to.
     * @param err An object of <Code>ErrorResponse</Code> containing 
     * the error information, if any.
     **/ 
    void onAckReceived(GetGatewayProfileResponse resp, 
            int srcAddress,
            int destAdders,
            ErrorResponse  err);
}
