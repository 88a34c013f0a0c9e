/*
 * Callback signature that receives an AttentionStateResponse with its device id, stream id and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface AttentionStateResponseListener {

    public void onAckReceived(AttentionStateResponse response, int deviceId, int streamId,
            ErrorResponse error);
}
