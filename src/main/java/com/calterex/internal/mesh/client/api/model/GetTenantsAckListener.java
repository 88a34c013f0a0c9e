/*
 * Callback that receives a GetTenantsResponse with its transaction id, status code and
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface GetTenantsAckListener {
	
	void onAckReceived(GetTenantsResponse response, int transactionId, int statusCode, ErrorResponse error);
	
}
