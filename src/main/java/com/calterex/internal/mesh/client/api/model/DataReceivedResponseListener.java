/*
 * Callback signature that receives a DataReceivedResponse with its device id, stream id and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface DataReceivedResponseListener {

    public void onAckReceived(DataReceivedResponse response, int deviceId, int streamId,
            ErrorResponse error);
}
