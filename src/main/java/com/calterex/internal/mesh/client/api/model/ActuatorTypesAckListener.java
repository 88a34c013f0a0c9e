/*
 * Callback that receives an ActuatorTypesResponse with its transaction id, status code and
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface ActuatorTypesAckListener {
	
	void onAckReceived(ActuatorTypesResponse response, int transactionId, int statusCode, ErrorResponse error);
	
}
