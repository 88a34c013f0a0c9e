package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.MeshGatewayApi;
import com.calterex.internal.mesh.client.api.model.AssociationStatusLink;
import com.calterex.internal.mesh.client.api.model.AssociationStatusLinkListener;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.GetGatewayProfileAckListener;
import com.calterex.internal.mesh.client.api.model.GetGatewayProfileResponse;
import com.calterex.internal.mesh.client.api.model.NewDeviceBroadCastStatusAckListener;
import com.calterex.internal.mesh.client.api.model.NewDeviceBroadCastStatusResponse;
import com.calterex.internal.mesh.client.api.model.RequestCompletionListener;

/**
 * <p>
 * Interface to the mesh gateway API. It requests the gateway profile, sends new device broadcasts, queries their status and
 * removes the mesh network from the gateway.
 * 
 * <p/>
 * All methods create a non-blocking request and a unique mesh request Id is returned to enable tracking of the request.
 * 
 * <p/>
 * This token must be cached by the application and the response handled within the {@link Handler#handleMessage(Message)}. The expected return
 * message and any parameters are documented on the command.
 * 
 * @see MeshService
 * @see Handler
 * 
 */

public class ConfigGatewayApi {

	/**
	 * One client instance is shared by all gateway requests.
	 */
	private static final MeshGatewayApi gatewayClient = new MeshGatewayApi();

	/**
	 * Requests the gateway profile.
	 * 
	 * @return request id / client token that correlates the response with the request in client code.
	 * 
	 * @see Handler
	 * 
	 */
	public static int gatewayProfile() {

		// There is no bearer switch: these requests always go to the cloud, whatever bearer is
		// active.
		MeshService.getInstance().validateRestParams();
		try {

			return gatewayClient.getGatewayProfile(MeshService.getInstance().getApplicationCode(),
					new GetGatewayProfileAckListener() {

						@Override
						public void onAckReceived(GetGatewayProfileResponse response, int statusCode, int clientToken,
								ErrorResponse error) {

							if (error != null) {
								// Gateway requests have no target device, so failures are reported
								// against device id 0.
								MeshChecks.sendResult(0, 512, clientToken, error.getStatusCode());
							} else if (response != null) {
								// The success message carries MESHREQUESTID along with the gateway
								// fields.
								Bundle extras = new Bundle();

								extras.putInt("MESHREQUESTID", clientToken);

								extras.putString("GWUUID", response.getGwUuid());
								extras.putString("GWBPATH", response.getGwCgiBasepath());

								Message msg = MeshService.getInstance().getHandler()
										.obtainMessage(512);

								msg.setData(extras);

								msg.sendToTarget();
							}
						}
					});
		} catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * Sends a new device broadcast request to the gateway.
	 * 
	 * @param assocToken
	 *            the association token sent with the request.
	 * 
	 * @return client token that correlates the response with the request in client code.
	 * 
	 * @see Handler
	 * 
	 */
	public static int newDeviceBroadcast(final String assocToken) {

		MeshService.getInstance().validateRestParams();

		try {
			// Send the request to cloud
			return gatewayClient.sendNewDeviceBroadcast(assocToken, new AssociationStatusLinkListener() {

				@Override
				public void onAckReceived(AssociationStatusLink response, int statusCode, int clientToken,
						ErrorResponse error) {

					if (error != null) {
						// Failures are reported as message 521, the same number used for success.
						MeshChecks.sendResult(0, 521, clientToken,
								error.getStatusCode());
					} else if (response != null) {
						Bundle extras = new Bundle();

						extras.putInt("MESHREQUESTID", clientToken);

						// The status URL is passed on as returned. A null value is stored as null.
						extras.putString("assStatusUrl", response.getStatusUrl());

						Message msg = MeshService.getInstance().getHandler()
								.obtainMessage(521);

						msg.setData(extras);

						msg.sendToTarget();
					}
				}
			});
		}  catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * This request removes the mesh network from the gateway.
	 * 
	 * @return request id / client token that correlates the response with the request in client code.
	 * 
	 */
	public static int removeNetwork() {
		MeshService.getInstance().validateRestParams();

		try {
			// Send the request to cloud
			return gatewayClient.deleteMesh(MeshService.getInstance().getApplicationCode(), MeshService
					.getInstance().getMeshId(), new RequestCompletionListener() {

				@Override
				public void onRequestCompleted(int statusCode, int clientToken, ErrorResponse error) {

					// Any completion without an error counts as success. The HTTP status is
					// forwarded in GWSTATUS.
					if (error != null) {
						MeshChecks.sendResult(0, 513, clientToken, error.getStatusCode());
					} else {
						Bundle extras = new Bundle();

						extras.putInt("MESHREQUESTID", clientToken);
						extras.putInt("GWSTATUS", statusCode);

						// Message.obtain(handler, what) yields the same message as
						// handler.obtainMessage(what).
						Message msg = Message.obtain(MeshService.getInstance().getHandler(),
								513);

						msg.setData(extras);
						msg.sendToTarget();
					}
				}
			});
		}  catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

	/**
	 * This method returns the status of a device association request.
	 * 
	 * @param assocToken
	 *            the association token sent with the request.
	 * 
	 * @return client token that correlates the response with the request in client code.
	 * 
	 * @see Handler
	 * 
	 */
	public static int statusNewDeviceBroadcast(final String assocToken) {

		MeshService.getInstance().validateRestParams();

		try {
			// Send the request to cloud
			return gatewayClient.getNewDeviceBroadcastStatus(assocToken, new NewDeviceBroadCastStatusAckListener() {

				@Override
				public void onAckReceived(NewDeviceBroadCastStatusResponse response, int statusCode, int clientToken,
						ErrorResponse error) {

					if (error != null) {
						MeshChecks.sendResult(0, 522,
								clientToken, error.getStatusCode());
					} else if (response != null) {
						Bundle extras = new Bundle();

						extras.putInt("MESHREQUESTID", clientToken);

						// The flow state is sent as its enum ordinal, so reordering the enum
						// constants changes the numbers the handler sees.
						extras.putInt("assFlowState", response.getAssocFlowState().ordinal());

						Message msg = MeshService.getInstance().getHandler()
								.obtainMessage(522);

						msg.setData(extras);

						msg.sendToTarget();
					}
				}
			});
		}  catch (ApiException e) {
			throw new CloudApiException(e.getMessage());
		}
	}

}
