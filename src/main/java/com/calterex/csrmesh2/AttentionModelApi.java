/*
 * Turns a device's attention signal on or off for a given duration over the active bearer. On
 * BLUETOOTH it delegates to AttentionModel. On CLOUD it sends a REST body through a shared
 * AttentionApi. Both send errors and ack errors are reported under code 211. A successful ack is
 * posted under the same code, carrying the first entry's device id and attention flag.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.AttentionApi;
import com.calterex.internal.mesh.client.api.model.AttentionSetStateRequest;
import com.calterex.internal.mesh.client.api.model.AttentionState;
import com.calterex.internal.mesh.client.api.model.AttentionStateResponse;
import com.calterex.internal.mesh.client.api.model.AttentionStateResponseListener;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.AttentionModel;

/**
 * A default instance of the Attention model.
 */
public class AttentionModelApi {

    /** Duration value for an indefinite amount of time. */
    public static final int DURATION_INFINITE = 0xFFFF;

    /** Model Number: 14 **/
    public static final int MODEL_NUMBER = 14;

    /**
     * A single static client is shared by every cloud call.
     */
    private static final AttentionApi attentionApi = new AttentionApi();

    /**
     * Send a message over the Mesh that attract the attention of a device
     * through any kind of visual, graphical or audible mean.
     *
     * @param deviceId device identifier or GroupAddress.
     * @param enable the attention enables or not.
     * @param duration duration of the attention, at most 65535 (DURATION_INFINITE).
     * @return the handle of a queued message.
     */
    public static int setState(final int deviceId, boolean enable, int duration)
    {

        MeshChecks.checkDeviceId(deviceId);

        // Only the upper bound is checked, and 65535 itself passes. No lower bound is checked
        // here.
        if (duration > DURATION_INFINITE) {
            throw new IllegalArgumentException("Duration cannot be larger than 65535");
        }
        switch (MeshService.getInstance().getActiveBearer()) {
            case BLUETOOTH:
                return AttentionModel.setState(deviceId, enable, duration);

            case CLOUD:
                MeshService.getInstance().validateRestParams();
                AttentionSetStateRequest body = new AttentionSetStateRequest();

                // The boolean becomes the enum constant True or False that the REST body requires.
                body.setAttractAttention(enable? AttentionSetStateRequest.AttractAttentionEnum.True : AttentionSetStateRequest.AttractAttentionEnum.False);
                body.setDuration(duration);

                try {
                    // The handle is returned at once; the listeners run later.
                    return attentionApi.setAttentionState(String.valueOf(MeshService.getInstance().getTenantId()), String.valueOf(MeshService.getInstance().getSiteId()),String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1, body, new RequestSentListener() {
                        @Override
                        public void onRequestSent(int status, int meshRequestId, ErrorResponse err) {
                            if (err != null) {
                                MeshChecks.sendResult(deviceId, 211, meshRequestId, err.getStatusCode());
                            }
                        }
                    }, new AttentionStateResponseListener() {
                        @Override
                        public void onAckReceived(AttentionStateResponse attentionStateAck, int status, int meshttid, ErrorResponse err) {
                            if (err != null) {
                                // An ack error is reported under 211 and takes precedence over the
                                // ack body.
                                MeshChecks.sendResult(deviceId, 211, meshttid, err.getStatusCode());
                            } else if (attentionStateAck != null) {
                                // Send broadcast message indicating result
                                Message msg = MeshService.getInstance().getHandler().obtainMessage(211);
                                Bundle data = new Bundle();
                                // Only the first state entry is read, so the ack must hold at
                                // least one entry.
                                data.putInt("DeviceIdSrc", attentionStateAck.getState().get(0).getDeviceId());
                                data.putInt("MESHREQUESTID", meshttid);
                                // The flag is true only when the entry's enum equals True; any
                                // other value gives false.
                                data.putBoolean( "AttractAttention", attentionStateAck.getState().get(0).getAttractAttention() == AttentionState.AttractAttentionEnum.True);

                                msg.setData(data);
                                msg.sendToTarget();
                            }
                        }
                    });
                } catch (ApiException e) {
                    throw new CloudApiException(e.getMessage());
                }
            default:
                // Reached only when the active bearer is neither BLUETOOTH nor CLOUD.
                throw new IllegalStateException("No bearer selected.");
        }
    }
}
