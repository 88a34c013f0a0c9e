/*
 * Callback that receives a CreateFileResponse with its transaction id, status code and
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface CreateFileAckListener {
	
	void onAckReceived(CreateFileResponse response, int transactionId, int statusCode, ErrorResponse error);
	
}
