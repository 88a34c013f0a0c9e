package com.calterex.internal.mesh.client.api.model;

/**
 * <class>GetFileAckListener</class> interface provides the event 
 * interface for receiving response message for GetFile request.
 **/
public interface GetFileAckListener {
    /**
     * This function gets invoked with the responses destined to this 
     * application when received.
     * @param getGroupResponseAll GetFileResponse having requested File details.
     * @param srcAddress source address of the proxy node.
     * @param destAdders destination Address to which this message was sent to.
     * @param err An object of <Code>ErrorResponse</Code> containing the error 
     * information, if any.
     **/
    void onAckReceived(GetFileResponse  getGroupResponseAll,
    		int srcAddress,
    		int destAdders,
    		ErrorResponse  err);
}
