/*
 * Callback that receives a PingResponseResponse with its transaction id, status code and
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface PingResponseAckListener {
	
	void onAckReceived(PingResponseResponse response, int transactionId, int statusCode, ErrorResponse error);
	
}
