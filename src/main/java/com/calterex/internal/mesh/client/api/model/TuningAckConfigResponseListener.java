/*
 * Callback signature that receives a TuningAckConfigResponse with its device id, stream id and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface TuningAckConfigResponseListener {

    public void onAckReceived(
            TuningAckConfigResponse response,
            int deviceId,
            int streamId,
            ErrorResponse error);
}
