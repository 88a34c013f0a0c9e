/*
 * Callback signature that receives a BearerStateResponse with its device id, stream id and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface BearerStateResponseListener {

    public void onAckReceived(BearerStateResponse response, int deviceId, int streamId,
            ErrorResponse error);
}
