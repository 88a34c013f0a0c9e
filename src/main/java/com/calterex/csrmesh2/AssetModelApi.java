/*
 * Reads or writes a device's asset announce settings over the active bearer. On BLUETOOTH it
 * delegates to AssetModel. On CLOUD it sends through one shared AssetApi and gets its results
 * through two listeners. Errors from either listener are reported with MeshChecks.sendResult under
 * code 248. Successful acks are posted on the MeshService handler as message 202. Both methods
 * build the same bundle: the ack status, its status URL, a copy of every state entry and the
 * request id.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.AssetApi;
import com.calterex.internal.mesh.client.api.model.AssetSetStateRequest;
import com.calterex.internal.mesh.client.api.model.AssetState;
import com.calterex.internal.mesh.client.api.model.AssetStateResponse;
import com.calterex.internal.mesh.client.api.model.AssetStateResponseListener;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.AssetModel;

import java.util.ArrayList;

/**
 * A default instance of the Asset model.
 */
public class AssetModelApi {

	/** Model Number: 6 **/
	public static final int MODEL_NUMBER = 6;

	/**
	 * One static client serves both methods' cloud paths.
	 */
	private static final AssetApi assetApi = new AssetApi();

	/**
	 * Send a message over the Mesh that retrieves the configuration of the
	 * advertiser
	 * 
	 * @param deviceId
	 *            device identifier or GroupAddress.
	 * @return the handle of a queued message.
	 * @see #setState(int, int, int, int, int, int, int)
	 */
	public static int getState(final int deviceId) {

		MeshChecks.checkDeviceId(deviceId);
        // Only the device id is validated; each case returns a handle or throws.
        switch (MeshService.getInstance().getActiveBearer()) {
			case BLUETOOTH:
				return AssetModel.getState(deviceId);

			case CLOUD:
				// This runs before the ids for the REST path are read.
				MeshService.getInstance().validateRestParams();
				try {
					// The get request carries no body; the device is named only in the path.
					return assetApi.getAssetState(
							String.valueOf(MeshService.getInstance()
									.getTenantId()),
							String.valueOf(MeshService.getInstance()
									.getSiteId()),
							String.valueOf(MeshService.getInstance()
									.getMeshId()),
							String.valueOf(deviceId),
							MeshService.getInstance().getApplicationCode(),
							"csrmesh", 1, 1,
							new RequestSentListener() {
								@Override
								public void onRequestSent(int status,
										int meshRequestId, ErrorResponse err) {
									if (err != null) {
										// Send failures use 248, while the success message below
										// uses 202, so a receiver must watch both codes.
										MeshChecks.sendResult(
												deviceId,
												248,
												meshRequestId,
												err.getStatusCode());
									}
								}
							}, new AssetStateResponseListener() {
								@Override
								public void onAckReceived(
										AssetStateResponse assetStateAck,
										int status, int meshttid, ErrorResponse err) {
									// An error takes precedence; a null ack without an error posts
									// nothing.
									if (err != null) {
										MeshChecks.sendResult(
												deviceId,
												248,
												meshttid, err.getStatusCode());
									} else if (assetStateAck != null) {
										// Send broadcast message indicating
										// result
										Message msg = MeshService
												.getInstance()
												.getHandler()
												.obtainMessage(
														202);
										Bundle data = new Bundle();
										// AssetStateStatus holds the status argument passed to the
										// ack callback, not a field of the ack body.
										data.putInt("AssetStateStatus", status);
										data.putString("AssetStateStatusUrl",
												assetStateAck.getStatusUrl());
										ArrayList<AssetState> values = new ArrayList<>();
										// Every entry is copied field by field into a new
										// AssetState, all seven fields of it. An empty state list
										// gives an empty AssetStateList.
										for (int i = 0; i < assetStateAck.getState()
												.size(); i++) {
											AssetState temp = new AssetState();
											temp.setDeviceId(assetStateAck.getState().get(i).getDeviceId());
											temp.setTxPower(assetStateAck.getState().get(i).getTxPower());
											temp.setInterval(assetStateAck.getState().get(i).getInterval());
											temp.setSideEffects(assetStateAck.getState().get(i).getSideEffects());
											temp.setAnnounceInterval(assetStateAck.getState().get(i).getAnnounceInterval());
											temp.setNumAnnounces(assetStateAck.getState().get(i).getNumAnnounces());
											temp.setToDestinationId(assetStateAck.getState().get(i).getToDestinationId());
											values.add(temp);
										}
										// The list travels as a Serializable extra under
										// AssetStateList.
										data.putSerializable("AssetStateList",
												values);
										data.putInt("MESHREQUESTID", meshttid);
										msg.setData(data);
										msg.sendToTarget();
									}
								}
							});
				} catch (ApiException e) {
					throw new CloudApiException(e.getMessage());
				}
			default:
                throw new IllegalStateException("No bearer selected.");
		}
	}


    /**
     * Send a message over the Mesh that sets the configuration of the
     * advertiser
     * @param deviceId device identifier or GroupAddress.
     * @param interval minimum delay between announce.
     * @param sideEffects determines the Announce side effect.
     * @param toDestinationId contains the Group address or Device Id to use
     * for announces.
     * @param txPower power used to transmit the announce.
     * @param numAnnounces number of times the announce is re-transmitted.
     *
     * @param announceInterval time between the announcement of the different
     * announce messages.
     * @return the handle of a queued message.
     * @see #getState(int)
     */
    public static int setState(final int deviceId, int interval, int sideEffects, int toDestinationId, int txPower, int numAnnounces, int announceInterval) {

        MeshChecks.checkDeviceId(deviceId);
    	// None of the six settings is range-checked here; they are passed on unchanged to either
    	// bearer.
    	switch (MeshService.getInstance().getActiveBearer()) {
			case BLUETOOTH:
				return AssetModel.setState(deviceId, interval, sideEffects, toDestinationId, txPower, numAnnounces, announceInterval);
			
			case CLOUD:
				MeshService.getInstance().validateRestParams();
				// All six settings go into the body, and the device id goes only into the path.
				AssetSetStateRequest body = new AssetSetStateRequest();
                
                body.setInterval(interval);
                body.setNumAnnounces(numAnnounces);
                body.setToDestinationId(toDestinationId);
                body.setTxPower(txPower);
                body.setSideEffects(sideEffects);
                body.setAnnounceInterval(announceInterval);
												
				try {
					// Unlike getState, this call sends the body between the fixed 1, 1 arguments
					// and the listeners.
					return assetApi.setAssetState(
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
							body,
							new RequestSentListener() {
								@Override
								public void onRequestSent(int status,
										int meshRequestId, ErrorResponse err) {
									if (err != null) {
										// Send failures again use 248, matching getState.
										MeshChecks.sendResult(
												deviceId,
												248,
												meshRequestId,
												err.getStatusCode());
									}
								}
							}, new AssetStateResponseListener() {
								@Override
								public void onAckReceived(
										AssetStateResponse assetStateAck,
										int status, int meshttid, ErrorResponse err) {
									if (err != null) {
										MeshChecks.sendResult(
												deviceId,
												248,
												meshttid, err.getStatusCode());
									} else if (assetStateAck != null) {
										// Send broadcast message indicating
										// result
										Message msg = MeshService
												.getInstance()
												.getHandler()
												.obtainMessage(
														202);
										// The bundle layout matches getState exactly, so one
										// receiver can handle both results.
										Bundle data = new Bundle();
										data.putInt("AssetStateStatus", status);
										data.putString("AssetStateStatusUrl",
												assetStateAck.getStatusUrl());
										ArrayList<AssetState> values = new ArrayList<>();
										for (int i = 0; i < assetStateAck.getState()
												.size(); i++) {
											AssetState temp = new AssetState();
											temp.setDeviceId(assetStateAck.getState().get(i).getDeviceId());
											temp.setTxPower(assetStateAck.getState().get(i).getTxPower());
											temp.setInterval(assetStateAck.getState().get(i).getInterval());
											temp.setSideEffects(assetStateAck.getState().get(i).getSideEffects());
											temp.setAnnounceInterval(assetStateAck.getState().get(i).getAnnounceInterval());
											temp.setNumAnnounces(assetStateAck.getState().get(i).getNumAnnounces());
											temp.setToDestinationId(assetStateAck.getState().get(i).getToDestinationId());
											values.add(temp);
										}
										data.putSerializable("AssetStateList",
												values);
										data.putInt("MESHREQUESTID", meshttid);
										msg.setData(data);
										msg.sendToTarget();
									}					
								}
							});
				} catch (ApiException e) {
					// The message is kept; the checked ApiException becomes the unchecked
					// CloudApiException.
					throw new CloudApiException(e.getMessage());
				}
			default:
                throw new IllegalStateException("No bearer selected.");
		}
    }
}
