/*
 * Callback signature that receives a WatchdogIntervalResponse with its device id, stream id and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface WatchdogIntervalResponseListener {

    public void onAckReceived(WatchdogIntervalResponse response, int deviceId, int streamId,
            ErrorResponse error);
}
