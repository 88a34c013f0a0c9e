package com.calterex.internal.mesh.client.api.model;

public interface BeaconSetPayloadAckListener {
	
	/**
	 * Delivers the BeaconSetPayloadResponse with its transaction ID, status code and error.
	 */
	void onAckReceived(BeaconSetPayloadResponse response, int transactionId, int statusCode, ErrorResponse error);
	
}
