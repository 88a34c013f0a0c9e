package com.calterex.internal.mesh.client.api.model;

/**
 * <class>BeaconProxyDevicesAckListener</class> interface provides 
 * the event interface for receiving the response message for Proxy 
 * devices set on the network.
 **/
public interface BeaconProxyDevicesAckListener {
    /**
     * This function gets invoked with the responses destined to this 
     * application when received. 
     * @param resp BeaconProxyDevicesResponse having the proxy devices 
     * on the network.
     * @param srcAddress source address of the proxy node.
     * @param destAdders destination Address to which this message was sent to.
     * @param err An object of <Code>ErrorResponse</Code> containing the error 
     * information, if any.
     **/
    public void onAckReceived(BeaconProxyDevicesResponse resp, 
    		int srcAddress,
    		int destAdders,
                       ErrorResponse err);
}
