package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.BearerMessageApi;
import com.calterex.internal.mesh.client.api.model.BearerSetStateRequest;
import com.calterex.internal.mesh.client.api.model.BearerStateResponse;
import com.calterex.internal.mesh.client.api.model.BearerStateResponseListener;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.StatusCommands;

/**
 * <p>
 * Provides interface methods that can be used to interact with the mesh device Bearer.
 * 
 * <p/>
 * All methods create a non-blocking command that is sent over the active bearer, and a unique mesh request Id is returned to enable
 * tracking of the request.
 * 
 * <p/>
 * This token must be cached by the application and the response handled within the {@link Handler#handleMessage(Message)}. The expected return
 * message and any parameters are documented on the command.
 * 
 * <p/>
 * The Bearer Model provides the ability to disable the bearer ability of a node.
 * 
 * @see MeshService
 * @see Handler
 * 
 */
public class BearerModelApi {

	/**
	 * The Bearer Model Number.
	 */
	static public final int MODEL_NUMBER = StatusCommands.commandCode;

	/**
	 * One client instance is shared by both getState and setState.
	 */
	private static final BearerMessageApi bearerClient = new BearerMessageApi();

	/*
	 * Bearer message get state request.
	 */

	/**
	 * This method is used to get the bearer state for the device.
	 * 
	 * @param deviceId
	 *            the unique target {@linkplain MeshDevice device} Id.
	 * @return request id / client token that correlates the response with the request in client code.
	 * 
	 * @see Handler
	 * 
	 */
	public static int getState(final int deviceId) {

		/*
		 * Check the parameters.
		 */
		MeshChecks.checkDeviceId(deviceId);

		/*
		 * Check if bearer is in cloud mode.
		 */
		switch (MeshService.getInstance().getActiveBearer()) {

		// Cloud mode needs valid REST parameters before any request is built.
		case CLOUD:
			MeshService.getInstance().validateRestParams();

			/*
			 * Construct the Response callback to listen for the response on the Cloud interface
			 */

			try {

				/*
				 * Now call the bearer cloud interface to send the message.
				 */
				return bearerClient.getBearerState(String.valueOf(MeshService.getInstance().getTenantId()),
						String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId),
						MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1,
						new RequestSentListener() {

							@Override
							public void onRequestSent(int transid, int request_id, ErrorResponse error) {

								if (error != null) {
									MeshChecks.sendResult(deviceId, 205, request_id, error.getStatusCode());
								}
							}
						}, new BearerStateResponseListener() {

							@Override
							public void onAckReceived(BearerStateResponse response, int transid, int request_id, ErrorResponse error) {

								// An error is checked first. If both error and response are null,
								// no message is posted and the handler never hears about this
								// request.
								if (error != null) {
									MeshChecks.sendResult(deviceId, 205, request_id, error.getStatusCode());
								} else if (response != null) {
									Message msg = MeshService.getInstance().getHandler()
											.obtainMessage(205);

									Bundle extras = new Bundle();
									// The source id comes from the first state entry, not from the
									// requested deviceId. At least one state entry is assumed,
									// because get(0) on an empty list throws.
									extras.putInt("DeviceIdSrc", response.getState().get(0).getDeviceId());
									extras.putInt("MESHREQUESTID", request_id);
									extras.putInt("BearerRelayActive", response.getState().get(0)
											.getBearerRelayActive());
									extras.putInt("BearerEnabled", response.getState().get(0)
											.getBearerEnabled());
									extras.putInt("BearerPromiscuous", response.getState().get(0)
											.getBearerPromiscuous());

									msg.setData(extras);

									msg.sendToTarget();
								}
							}
						});
			} catch (ApiException e) {
				// The try either returns or throws, so the BLUETOOTH case is never reached from
				// CLOUD.
				throw new CloudApiException(e.getMessage());
			}

			// Should never get here!

		case BLUETOOTH:
			// Direct BLE connection
			return StatusCommands.sendSetting(deviceId);

		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Bearer message set state request.
	 * 
	 * @param deviceId
	 *            the unique target {@linkplain MeshDevice device} Id.
	 * @param bearerRelayActive
	 *            16-bit relay active field.
	 * @param bearerEnabled
	 *            16-bit bearer enabled field.
	 * @param bearerPromiscuous
	 *            16-bit promiscuous field.
	 * @return request id / client token that correlates the response with the request in client code.
	 * 
	 */
	public static int setState(final int deviceId, int bearerRelayActive, int bearerEnabled, int bearerPromiscuous) {

		/*
		 * Check the parameters.
		 */
		MeshChecks.checkDeviceId(deviceId);

		/*
		 * Check the 16-bit fields.
		 */
		if (bearerRelayActive < 0x00 || bearerRelayActive > 0xffff) {
			// Each field must fit in 16 unsigned bits, 0 to 0xFFFF inclusive. For example, -1 and
			// 65536 are rejected before either bearer is used.
			throw new IllegalArgumentException("bearerRelayActive is a 16-bit field.");
		}
		if (bearerEnabled < 0x00 || bearerEnabled > 0xffff) {
			throw new IllegalArgumentException("bearerEnabled is a 16-bit field.");
		}
		if (bearerPromiscuous < 0x00 || bearerPromiscuous > 0xffff) {
			throw new IllegalArgumentException("promiscuous is a 16-bit field.");
		}

		/*
		 * Check if bearer is in cloud mode.
		 */
		switch (MeshService.getInstance().getActiveBearer()) {

		case CLOUD:
			MeshService.getInstance().validateRestParams();

			// Construct the Request object to accompany the message on the Cloud interface
			BearerSetStateRequest reqObj = new BearerSetStateRequest();

			// The field order here does not matter, because the request object carries named
			// fields.
			reqObj.setBearerEnabled(bearerEnabled);
			reqObj.setBearerRelayActive(bearerRelayActive);
			reqObj.setBearerPromiscuous(bearerPromiscuous);

			try {

				/*
				 * Now call the bearer cloud interface to send the message.
				 */
				return bearerClient.setBearerState(String.valueOf(MeshService.getInstance().getTenantId()),
						String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId),
						MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1,
						reqObj, new RequestSentListener() {

							@Override
							public void onRequestSent(int transid, int request_id, ErrorResponse error) {

								if (error != null) {
									MeshChecks.sendResult(deviceId, 205, request_id, error.getStatusCode());
								}
							}

						}, new BearerStateResponseListener() {

							@Override
							public void onAckReceived(BearerStateResponse response, int statusInt, int request_id,
									ErrorResponse errorResponse) {

								// Same reporting rule as getState: a failure goes through
								// sendResult with message 205, and a success posts 205 with the
								// first state entry.
								if (errorResponse != null) {
									MeshChecks.sendResult(deviceId, 205, request_id, errorResponse.getStatusCode());
								} else if (response != null) {
									Message msg = MeshService.getInstance().getHandler()
											.obtainMessage(205);

									Bundle extras = new Bundle();
									extras.putInt("DeviceIdSrc", response.getState().get(0).getDeviceId());
									extras.putInt("MESHREQUESTID", request_id);
									extras.putInt("BearerRelayActive", response.getState().get(0)
											.getBearerRelayActive());
									extras.putInt("BearerEnabled", response.getState().get(0)
											.getBearerEnabled());
									extras.putInt("BearerPromiscuous", response.getState().get(0)
											.getBearerPromiscuous());

									msg.setData(extras);

									msg.sendToTarget();
								}
							}
						});
			}

			catch (ApiException e) {
				// Control cannot fall into BLUETOOTH, because the try returns and the catch
				// throws.
				throw new CloudApiException(e.getMessage());
			}
		// Over Bluetooth, the three values are passed to the mesh layer in relay, enabled,
		// promiscuous order.
		case BLUETOOTH:
			// Direct BLE connection
			return StatusCommands.sendValues(deviceId, bearerRelayActive, bearerEnabled, bearerPromiscuous);
		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}
}
