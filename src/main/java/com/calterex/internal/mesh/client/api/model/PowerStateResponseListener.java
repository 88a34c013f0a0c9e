/*
 * Callback signature that receives a PowerStateResponse with its device id, stream id and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface PowerStateResponseListener {

    public void onAckReceived(PowerStateResponse response, int deviceId, int streamId,
            ErrorResponse error);
}
