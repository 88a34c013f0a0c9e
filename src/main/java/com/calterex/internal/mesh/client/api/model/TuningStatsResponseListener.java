/*
 * Callback signature that receives a TuningStatsResponse with its device id, stream id and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface TuningStatsResponseListener {

    public void onAckReceived(TuningStatsResponse response, int deviceId, int streamId,
            ErrorResponse error);
}
