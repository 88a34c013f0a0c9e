package com.calterex.internal.mesh.client.api.model;

/**
 * Callback signature that receives an AssociationStatusLink with its device id, stream id and an
 * ErrorResponse.
 */
public interface AssociationStatusLinkListener {

    public void onAckReceived(AssociationStatusLink response, int deviceId, int streamId,
            ErrorResponse error);
}
