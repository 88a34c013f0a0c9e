package com.calterex.internal.mesh.client.api.model;

/**
 * <class>ObjectTransferedAckListener</class> interface provides 
 * the event interface for receiving response messages for Get 
 * available Objects transferred.
 **/

public interface ObjectTransferedAckListener {
    /**
     * This function gets invoked with the responses destined to this 
     * application when received.
     * @param resp ObjectTransferedResponse having 
     * available Objects transferred.
     * @param srcAddress source address of the proxy node.
     * @param destAdders destination Address to which this message was sent to.
     * @param err An object of <Code>ErrorResponse</Code> containing 
     * the error information, if any.
     **/
     void onAckReceived(ObjectTransferedResponse resp, 
    		int srcAddress,
    		int destAdders,
    		ErrorResponse  err);
}
