/*
 * Callback signature that receives a CreateTenantResponse with its device id, stream id and an
 * ErrorResponse.
 */
package com.calterex.internal.mesh.client.api.model;

public interface CreateTenantResponseListener {

    public void onAckReceived(CreateTenantResponse response, int deviceId, int streamId,
            ErrorResponse error);
}
