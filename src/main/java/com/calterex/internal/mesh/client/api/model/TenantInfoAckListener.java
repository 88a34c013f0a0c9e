package com.calterex.internal.mesh.client.api.model;

/**
 * Callback for tenant info replies. Unlike most listeners here, it takes a status code in place of
 * a source address.
 */
public interface TenantInfoAckListener {
    /**
     * This function gets invoked with the responses destined to this 
     * application when received.
     * @param resp TenantInfo having the Tenant Info.
     * @param destAdders destination Address to which this message was sent to.
     * @param status this value represents if the request was failed or successful.
     * @param err An object of <Code>ErrorResponse</Code> containing the error 
     * information, if any.
     **/
    void onAckReceived(TenantInfo resp, int  destAdders, int status, ErrorResponse err);
}
