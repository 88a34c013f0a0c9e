/*
 * Queries a device's battery state over the active bearer. On BLUETOOTH it calls
 * ConnectionCommands.sendQuery. On CLOUD it calls the shared BatteryApi and posts the first ack
 * entry on the MeshService handler as message 222, the same code used for errors.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.BatteryApi;
import com.calterex.internal.mesh.client.api.model.BatteryStateCallback;
import com.calterex.internal.mesh.client.api.model.BatteryStateResponse;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.ConnectionCommands;

/**
 * A default instance of the Battery model.
 */
public class BatteryModelApi {
	
	/** Model Number. **/
    public static final int MODEL_NUMBER = ConnectionCommands.commandCode;

    /**
     * One static client is shared by every cloud call.
     */
    private static final BatteryApi  batteryApi = new BatteryApi();

    /**
     * Sends a message to the mesh that queries the battery state of the given device.
     * @param deviceId destination identifier.
     * @return the handle of a queued message.
     */
    public static int getState(final int deviceId)
    {
        // Only the device id is validated before the bearer is chosen.
        MeshChecks.checkDeviceId(deviceId);

        switch (MeshService.getInstance().getActiveBearer()) {
			case BLUETOOTH:
				// The Bluetooth path goes through ConnectionCommands, which also supplies
				// MODEL_NUMBER, and returns its handle.
				return ConnectionCommands.sendQuery(deviceId);
				
			case CLOUD:
				// This runs before the ids for the REST path are read.
				MeshService.getInstance().validateRestParams();
				try {
					return batteryApi.getBatteryState(
							String.valueOf(MeshService.getInstance()
									.getTenantId()),
							String.valueOf(MeshService.getInstance()
									.getSiteId()),
							String.valueOf(MeshService.getInstance()
									.getMeshId()),
							String.valueOf(deviceId),
							MeshService.getInstance().getApplicationCode(),
							"csrmesh", 1,
							1,
							new RequestSentListener() {
								@Override
								public void onRequestSent(int status,
										int meshRequestId, ErrorResponse err) {
									if (err != null) {
										// Send failures are reported under 222, the same code as
										// the success message.
										MeshChecks.sendResult(
												deviceId,
												222,
												meshRequestId,
												err.getStatusCode());
									}
								}
							}, new BatteryStateCallback() {
								@Override
								public void onAckReceived(
										BatteryStateResponse batteryStateAck,
										int status, int meshttid, ErrorResponse err) {
									// An error takes precedence; a null ack without an error posts
									// nothing.
									if (err != null) {
										MeshChecks.sendResult(
												deviceId,
												222,
												meshttid, err.getStatusCode());
									} else if (batteryStateAck != null) {
										// Send broadcast message indicating
										// result
										Message msg = MeshService
												.getInstance()
												.getHandler()
												.obtainMessage(
														222);
										Bundle data = new Bundle();
										// Only the first state entry is read, so the ack must hold
										// at least one entry.
										data.putInt("DeviceIdSrc",
												batteryStateAck.getState()
														.get(0).getDeviceId());
										data.putInt("MESHREQUESTID", meshttid);
										// byteValue narrows each Integer to a signed byte, so 100
										// stays 100 but 200 becomes -56.
										data.putByte(
												"BatteryLevel",
												batteryStateAck.getState()
														.get(0)
														.getBatteryLevel()
														.byteValue());
										data.putByte(
												"BatteryState",
												batteryStateAck.getState()
														.get(0)
														.getBatteryState()
														.byteValue());
										msg.setData(data);
										msg.sendToTarget();
									}
								}
							});
				} catch (ApiException e) {
					throw new CloudApiException(e.getMessage());
				}
			// Reached only for a bearer other than the two handled above, since CLOUD always
			// returns or throws.
			default:
                throw new IllegalStateException("No bearer selected.");
        }

    }
}
