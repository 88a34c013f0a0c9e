/*
 * Callback that receives a GetSitesResponse with its transaction id, status code and
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface MeshResponseAckListener {
	
	void onAckReceived(GetSitesResponse response, int transactionId, int statusCode, ErrorResponse error);
	
}
