/*
 * Callback that receives an ActuatorValueAckResponse with its transaction id, status code and
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface ActuatorValueAckListener {
	
	void onAckReceived(ActuatorValueAckResponse response, int transactionId, int statusCode, ErrorResponse error);
	
}
