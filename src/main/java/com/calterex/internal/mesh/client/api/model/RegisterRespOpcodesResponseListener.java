/*
 * Callback signature that receives a RegisterRespOpcodesResponse with its device id, stream id and
 * an ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface RegisterRespOpcodesResponseListener {

    public void onAckReceived(RegisterRespOpcodesResponse response, int deviceId, int streamId,
            ErrorResponse error);
}
