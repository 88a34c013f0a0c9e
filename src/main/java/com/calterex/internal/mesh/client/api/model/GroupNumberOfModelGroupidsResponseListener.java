/*
 * Callback signature that receives a GroupNumberOfModelGroupidsResponse with its device id, stream
 * id and an ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface GroupNumberOfModelGroupidsResponseListener {

    public void onAckReceived(GroupNumberOfModelGroupidsResponse response, int deviceId,
            int streamId, ErrorResponse error);
}
