package com.calterex.internal.mesh.client.api.model;

/**
 * Callback for the status of a set of devices and groups. srcAddress is the proxy node, and err
 * holds any error details.
 */
public interface BeaconProxyCommandStatusDevicesAckListener {
    /**
     * This function gets invoked with the responses destined to this 
     * application when received.
     * @param resp BeaconProxyCommandStatusDevicesResponse having status of 
     * set of devices and groups.
     * @param srcAddress source address of the proxy node.
     * @param destAdders destination Address to which this message was sent to.
     * @param err An object of <Code>ErrorResponse</Code> containing 
     * the error information, if any.
     **/
    public void onAckReceived(BeaconProxyCommandStatusDevicesResponse resp,
                              int srcAddress,
                              int destAdders,
                              ErrorResponse err);
}
