package com.calterex.internal.mesh.client.api.model;

/**
 * <class>BeaconStatusAckListener</class> interface provides the 
 * event interface for receiving response messages for Get Status 
 * of Beacon.
 **/
public interface BeaconStatusAckListener {
    /**
     * This function gets invoked with the responses destined to this 
     * application when received.
     * @param resp BeaconBeaconStatusResponse having the Beacon Status details.
     * @param srcAddress source address of the proxy node.
     * @param destAdders destination Address to which this message was sent to.
     * @param err An object of <Code>ErrorResponse</Code> containing the error 
     * information, if any.
     **/
   void onAckReceived(BeaconBeaconStatusResponse resp, int srcAddress, int destAdders,
           ErrorResponse err);
}
