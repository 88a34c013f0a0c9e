package com.calterex.internal.mesh.client.api.model;

/**
 * Callback for firmware version replies. srcAddress is the proxy node, destAdders is the address
 * the request went to, and err carries any error details.
 */
public interface FirmwareVersionAckListener {
    /**
     * This function gets invoked with the responses destined to this 
     * application when received.
     * @param resp FirmwareVersionResponse having firmware version details.
     * @param srcAddress source address of the proxy node.
     * @param destAdders destination Address to which this message was sent to.
     * @param err An object of <Code>ErrorResponse</Code> containing 
     * the error information, if any.
     **/ 
    void onAckReceived(FirmwareVersionResponse resp,
            int srcAddress,
            int destAdders,
            ErrorResponse err);
}
