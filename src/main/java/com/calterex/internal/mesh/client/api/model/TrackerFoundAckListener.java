/*
 * Callback that receives a TrackerFoundResponse with its transaction id, status code and
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface TrackerFoundAckListener {
	
	void onAckReceived(TrackerFoundResponse response, int transactionId, int statusCode, ErrorResponse error);
	
}
