/*
 * Callback signature that receives an AuthSeedResponse with its device id, stream id and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface AuthSeedResponseListener {

    public void onAckReceived(AuthSeedResponse response, int deviceId, int streamId,
            ErrorResponse error);
}
