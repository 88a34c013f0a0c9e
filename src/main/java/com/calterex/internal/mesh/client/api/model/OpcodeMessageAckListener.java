/*
 * Callback that receives an OpcodeMessageResponse with its transaction id, status code and
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface OpcodeMessageAckListener {
	
	void onAckReceived(OpcodeMessageResponse response, int transactionId, int statusCode, ErrorResponse error);
	
}
