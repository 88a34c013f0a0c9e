/*
 * Callback signature that receives a CreateSiteResponse with its device id, stream id and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface CreateSiteResponseListener {

    public void onAckReceived(CreateSiteResponse response, int deviceId, int streamId,
            ErrorResponse error);
}
