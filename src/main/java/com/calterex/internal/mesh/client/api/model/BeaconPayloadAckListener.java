package com.calterex.internal.mesh.client.api.model;

/**
 * <class>BeaconPayloadAckListener</class> interface provides the 
 * event interface for receiving the response message for Get Raw 
 * Values For Provisioned Beacon.
 **/

public interface BeaconPayloadAckListener {
    /**
     * This function gets invoked with the responses destined to this 
     * application when received. 
     * @param resp BeaconPayloadAckResponse having Raw Data for Beacon.
     * @param srcAddress source address of the proxy node.
     * @param destAdders destination Address to which this message was sent to.
     * @param err An object of <Code>ErrorResponse</Code> containing the error 
     * information, if any.
     **/
    void onAckReceived(BeaconPayloadAckResponse resp, 
    		int srcAddress,
    		int destAdders,
    		ErrorResponse  err);
}
