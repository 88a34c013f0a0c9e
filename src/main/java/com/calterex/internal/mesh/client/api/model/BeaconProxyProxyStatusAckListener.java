package com.calterex.internal.mesh.client.api.model;

public interface BeaconProxyProxyStatusAckListener {
	
	/**
	 * Receives the BeaconProxyProxyStatusResponse with its transaction ID, status code and error.
	 */
	void onAckReceived(BeaconProxyProxyStatusResponse response, int transactionId, int statusCode, ErrorResponse error);
	
}
