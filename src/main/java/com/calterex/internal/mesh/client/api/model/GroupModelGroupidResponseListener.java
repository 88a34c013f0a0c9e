package com.calterex.internal.mesh.client.api.model;

public interface GroupModelGroupidResponseListener {

    /**
     * Called with the group reply, the device and stream ids, and an ErrorResponse.
     */
    public void onAckReceived(GroupModelGroupidResponse response, int deviceId, int streamId,
            ErrorResponse error);
}
