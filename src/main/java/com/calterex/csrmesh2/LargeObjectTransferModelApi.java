/*
 * Routes large-object-transfer requests to one of two transports, chosen by the active bearer
 * reported by MeshService. announce and interest go to the Bluetooth LargeObjectTransferModel and
 * throw for the cloud. objectTransfer builds an ObjectTransferRequest for the REST MeshCommandApi
 * and throws for Bluetooth. Cloud outcomes arrive later through two listeners: an error goes out
 * through MeshChecks.sendResult, and a success goes out as a filled Bundle posted to the
 * MeshService handler, both tagged with message code 523 and the mesh request id. The two static
 * byte helpers keep no state.
 */
package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.MeshCommandApi;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.ObjectTransfer;
import com.calterex.internal.mesh.client.api.model.ObjectTransferRequest;
import com.calterex.internal.mesh.client.api.model.ObjectTransferedAckListener;
import com.calterex.internal.mesh.client.api.model.ObjectTransferedResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.LargeObjectTransferModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Provide methods to communicate with the large object transfer model.
 * <br />announce and interest only support Bluetooth; objectTransfer only supports Cloud.
 */
public class LargeObjectTransferModelApi {
	/**
	 * Public model number that callers can read for this model.
	 */
	public static final int MODEL_NUMBER = 30;

	/**
	 * Single REST client shared by all objectTransfer calls, created when the class loads.
	 */
	private final static MeshCommandApi transferApi = new MeshCommandApi();

	// Packs the low bits of the first three bytes into a single index.
	private static int toDeviceIndex(byte[] dest) {
		// Moves bits 0-5 of dest[0] into bits 10-15, bits 0-3 of dest[1] into bits 6-9 and bits
		// 0-5 of dest[2] into bits 0-5. The fields don't overlap, so the additions act as ORs.
		// Example: {0x01, 0x02, 0x03} gives 1024 + 128 + 3 = 1155. The masks clear any sign
		// extension from the int cast, and an array shorter than three bytes throws
		// ArrayIndexOutOfBoundsException.
		return (((int) dest[0] & 0x3F) << 10) +
				(((int) dest[1] & 0xF) << 6) +
				(((int) dest[2] & 0x3F));
	}

	/**
	 * Sends an announce over Bluetooth and returns the map that LargeObjectTransferModel produces;
	 * the fileName bytes are reduced to an index rather than passed on.
	 */
	public static Map<byte[], byte[]> announce(int deviceId, int instanceId, int groupId, int result, int length, int size, byte[] fileName, final int meshId) {
		MeshChecks.checkDeviceId(deviceId);
		MeshService mshSvc = MeshService.getInstance();
		// Computed before the bearer check, so a fileName with fewer than three bytes fails even
		// when the cloud bearer is active.
		int deviceIndex = toDeviceIndex(fileName);
		switch (mshSvc.getActiveBearer()) {
		case BLUETOOTH:
			return LargeObjectTransferModel.announce(deviceId, instanceId, groupId, result, length, size, deviceIndex, meshId);
		case CLOUD:
			throw new IllegalStateException("REST does not support this method.");
		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Concatenates modelIdentifier followed by proto into a new array. For example, a 2-byte
	 * identifier and a 3-byte proto give 5 bytes, with the identifier at offsets 0-1. Neither
	 * input is modified, and a null argument throws NullPointerException when its length is read.
	 */
	public static byte[] computeServiceUUID( byte[] modelIdentifier , byte[] proto) {

		int length = modelIdentifier.length + proto.length;
		byte[] result = new byte[length];
		System.arraycopy( modelIdentifier , 0 , result , 0 , modelIdentifier.length );
		System.arraycopy( proto , 0 , result , modelIdentifier.length , proto.length );
		return result;
	}
	
	/**
	 * Sends an interest for numPackets over Bluetooth only; the device id is validated before the
	 * bearer is consulted.
	 */
	public static void interest(int destinationId, long numPackets) {
		MeshChecks.checkDeviceId(destinationId);
		MeshService mshSvc = MeshService.getInstance();
		switch (mshSvc.getActiveBearer()) {
		case BLUETOOTH:
			LargeObjectTransferModel.interest(destinationId, numPackets);
			return;
		case CLOUD:
			throw new IllegalStateException("REST does not support this method.");
		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * Starts a cloud transfer of the named bundle to one device and returns the int from
	 * transferObject; the transfer's outcome is delivered later through the listeners.
	 */
	public static int objectTransfer(final String bundleId,
	                                 final int deviceId,
	                                 int companyId,
	                                 ObjectTransferRequest.FileTypeEnum fileType,
	                                 int loMajorVersion,
	                                 int loMinorVersion,
	                                 int timeout) {
		MeshService msh = MeshService.getInstance();
		// REST parameters are validated and the tenant, site and mesh ids are read before the
		// bearer switch, so this work runs even when Bluetooth is active and the call then throws.
		msh.validateRestParams();
		String t = String.valueOf(msh.getTenantId());
		String s = msh.getSiteId();
		String m = msh.getMeshId();
		switch (msh.getActiveBearer()) {
			case BLUETOOTH:
				throw new IllegalStateException("objectTransfer not supported for Bluetooth.");
			case CLOUD:
				try {
					ObjectTransferRequest req = new ObjectTransferRequest();
					List<Integer> lstDevice = new ArrayList<>();
					// The request takes a device list, but this call always sends exactly one
					// device.
					lstDevice.add(deviceId);
					req.setFileName(bundleId);
					req.setDevices(lstDevice);
					req.setCompanyCode(companyId);
					req.setFileType(fileType);
					req.setMajorVersion(loMajorVersion);
					req.setMinorVersion(loMinorVersion);
					req.setTimeout(timeout);

					return transferApi.transferObject(msh.getApplicationCode(), t, s, m, req,
							new RequestSentListener() {
								@Override
								public void onRequestSent(int appKeyCode, int meshReq, ErrorResponse error) {
									// Only send failures are reported here; a successful send
									// posts nothing, and the outcome waits for the
									// acknowledgement.
									if(error!=null) {
										MeshChecks.sendResult(deviceId, 523, meshReq,
												error.getStatusCode());
									}
								}},new ObjectTransferedAckListener() {

								@Override
								public void onAckReceived(
										ObjectTransferedResponse response,
										int appKeyCode, int meshReq, ErrorResponse error) {
									if(error != null){
										MeshChecks.sendResult(deviceId, 523,
												meshReq, error.getStatusCode());
									}
									else{
										Bundle extras = new Bundle();
										Message msg;
										extras.putInt("MESHREQUESTID", meshReq);
										extras.putInt("DeviceIdSrc", deviceId);/* EventData */
										// Statuses travel as enum ordinals, so receivers depend on
										// the declaration order of the status enums.
										extras.putInt("LOTOBJECTTRANSFEREDREQUESTSTATUS", response.getStatus().ordinal());/* EventData */
										extras.putString("LOTOBJECTTRANSFEREDREQUESTSTATUSURL", response.getStatusUrl());/* EventData */
										List<Integer> lstTransferResponse = new ArrayList<>();
										for (ObjectTransfer objTransfer:response.getTransfer()) {
											lstTransferResponse.add(objTransfer.getStatus().ordinal());
										}
										// The cast holds because the list was created as an
										// ArrayList, which putIntegerArrayList requires.
										extras.putIntegerArrayList("LOTOBJECTTRANSFEREDLISTACTUALSTATUS", (ArrayList<Integer>) lstTransferResponse);/* EventData */

										// Uses the same code 523 as sendResult above, so receivers
										// see errors and results under one message code.
										msg = msh.getHandler().obtainMessage(523);
										msg.setData(extras);
										msg.sendToTarget();
									}
								}
							});
				} catch (ApiException ex) {
					// The checked ApiException is rethrown as CloudApiException built from its
					// message.
					throw new CloudApiException(ex.getMessage());
				}

			default:
				throw new IllegalStateException("No bearer selected.");
		}
	}
}
