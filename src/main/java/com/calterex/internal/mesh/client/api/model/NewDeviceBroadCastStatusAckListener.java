package com.calterex.internal.mesh.client.api.model;

/**
 * <class>NewDeviceBroadCastStatusAckListener</class> interface 
 * provides the event interface for receiving response messages 
 * for new device broadcast status.
 **/
public interface NewDeviceBroadCastStatusAckListener {
    /**
     * This function gets invoked with the responses destined to this 
     * application when received.
     * @param resp NewDeviceBroadCastStatusResponse having new 
     * device broadcast message status.
     * @param srcAddress source address of the proxy node.
     * @param destAdders destination Address to which this message was sent to.
     * @param err An object of <Code>ErrorResponse</Code> containing 
     * the error information, if any.
     **/
    void onAckReceived(NewDeviceBroadCastStatusResponse resp,
    		int srcAddress,
    		int destAdders,
    		ErrorResponse err);
}
