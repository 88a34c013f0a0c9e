/*
 * Callback signature that receives an AssetStateResponse with its device id, stream id and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface AssetStateResponseListener {

    public void onAckReceived(AssetStateResponse response, int deviceId, int streamId,
            ErrorResponse error);
}
