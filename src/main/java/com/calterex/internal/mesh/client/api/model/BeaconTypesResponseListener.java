/*
 * Callback signature that receives a BeaconTypesResponse with its device id, stream id and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface BeaconTypesResponseListener {

    public void onAckReceived(BeaconTypesResponse response, int deviceId, int streamId,
            ErrorResponse error);
}
