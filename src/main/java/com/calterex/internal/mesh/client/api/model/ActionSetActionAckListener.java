/*
 * Callback that receives an ActionSetActionAckResponse with its transaction id, status code and
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface ActionSetActionAckListener {
	
	void onAckReceived(ActionSetActionAckResponse response, int transactionId, int statusCode, ErrorResponse error);
	
}
