package com.calterex.internal.mesh.client.api.model;

/**
 * <class>ConfigInfoAckListener</class> interface provides the 
 * event interface for receiving response messages for Get 
 * configuration information of devices.
 **/
public interface ConfigInfoAckListener {
    /**
     * This function gets invoked with the responses destined to this 
     * application when received.
     * @param resp ConfigInfoResponse having the configuration 
     * information of devices.
     * @param srcAddress source address of the proxy node.
     * @param destAdders destination Address to which this message was sent to.
     * @param err An object of <Code>ErrorResponse</Code> containing 
     * the error information, if any.
     **/
    void onAckReceived(ConfigInfoResponse resp, int srcAddress, int destAdders, 
            ErrorResponse err);
}
