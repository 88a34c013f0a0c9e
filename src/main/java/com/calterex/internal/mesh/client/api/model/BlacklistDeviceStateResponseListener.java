/*
 * Callback signature that receives a BlacklistDeviceStateResponse with its device id, stream id
 * and an ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface BlacklistDeviceStateResponseListener {

    public void onAckReceived(BlacklistDeviceStateResponse response, int deviceId, int streamId,
            ErrorResponse error);
}
