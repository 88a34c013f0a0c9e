package com.calterex.internal.mesh.client.api.model;

/**
 * <class>SiteAckListener</class> interface provides the event 
 * interface for receiving response messages for site requests.
 **/
public interface SiteAckListener {
    /**
     * This function gets invoked with the responses destined to this 
     * application when received.
     * @param resp SiteInfoResponse having the site details.
     * @param destAdders destination Address to which this message was sent to.
     * @param status this value represents if the request was 
     * failed or successful.
     * @param err An object of <Code>ErrorResponse</Code> containing the error 
     * information, if any.
     **/
    void onAckReceived(SiteInfoResponse   resp, int destAdders, int status,  ErrorResponse  err);
}
