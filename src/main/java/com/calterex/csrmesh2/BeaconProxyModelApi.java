package com.calterex.csrmesh2;

import android.os.Bundle;
import android.os.Message;

import com.calterex.internal.mesh.client.api.ApiException;
import com.calterex.internal.mesh.client.api.BeaconProxyMessages;
import com.calterex.internal.mesh.client.api.model.BeaconProxyAddRequest;
import com.calterex.internal.mesh.client.api.model.BeaconProxyCommandStatusDevicesAckListener;
import com.calterex.internal.mesh.client.api.model.BeaconProxyCommandStatusDevicesResponse;
import com.calterex.internal.mesh.client.api.model.BeaconProxyDevices;
import com.calterex.internal.mesh.client.api.model.BeaconProxyDevicesAckListener;
import com.calterex.internal.mesh.client.api.model.BeaconProxyDevicesResponse;
import com.calterex.internal.mesh.client.api.model.BeaconProxyProxyStatus;
import com.calterex.internal.mesh.client.api.model.BeaconProxyProxyStatusAckListener;
import com.calterex.internal.mesh.client.api.model.BeaconProxyProxyStatusResponse;
import com.calterex.internal.mesh.client.api.model.BeaconProxyRemoveRequest;
import com.calterex.internal.mesh.client.api.model.ErrorResponse;
import com.calterex.internal.mesh.client.api.model.RequestSentListener;
import com.calterex.internal.mesh_le.ArrayCommands;

import java.util.ArrayList;
import java.util.List;

/**
 * <p> Provides interface to the Mesh Beacon Proxy commands, sent over the active bearer (Bluetooth or cloud).
 * 
 * <p/> All methods create a non-blocking command and a unique mesh request Id is returned to enable tracking of the request. 
 * 
 * <p/> This token must be cached by the application and the response handled within the {@link Handler#handleMessage(Message)}. 
 * The expected return message and any parameters are documented on the command.
 *
 * @see MeshService
 * @see Handler#handleMessage(Message)
 * 
 */
public class BeaconProxyModelApi {

	static public final int MODEL_NUMBER = 0x21;
	/**
	 * Bounds on how many addresses one add or remove command may carry, inclusive: 1 to 8.
	 */
	static public final int MIN_ADDRESS_LENGTH = 0x01;
	static public final int MAX_ADDRESS_LENGTH = 0x08;

	/**
	 * One client instance is shared by every cloud call in this class.
	 */
	private static final BeaconProxyMessages client = new BeaconProxyMessages();

	/*
	 * Private method to send 1 of 3 commands common to this class.
	 */

	private static int sendProxyCommand(final int deviceId, boolean addFlag, boolean clearQueueFlag, int[] deviceIds) {

		/*
		 * Check the parameters.
		 */
		MeshChecks.checkDeviceId(deviceId);

		// Both are passed to the cloud call as constant 1. The add and clear-queue choices travel
		// in the numDevices bit field instead.
		Integer queuePermissions = 1;
		Integer numFields = 1;

		// An empty array, or one with more than 8 entries, is rejected before any bearer work. A
		// null array throws NullPointerException here.
		if (deviceIds.length < MIN_ADDRESS_LENGTH || deviceIds.length > MAX_ADDRESS_LENGTH) {
			throw new IllegalArgumentException(String.format("Device Addresses array is out of range 0x%4x and 0x%4x.",
					MIN_ADDRESS_LENGTH, MAX_ADDRESS_LENGTH));
		}

		/*
		 * Check if bearer is in cloud mode.
		 */
		switch (MeshService.getInstance().getActiveBearer()) {

		case CLOUD:
			MeshService.getInstance().validateRestParams();
			BeaconProxyAddRequest request = new BeaconProxyAddRequest();
			Byte value;

			// The low bits hold the address count (1 to 8), so bits 6 and 7 are free for the
			// flags. For example, 3 addresses with the add flag give 0x03 | 0x40 = 0x43 = 67.
			value = new Byte((byte) deviceIds.length);

			/*
			 * Bit fields for command settings.
			 */
			if (addFlag) {
				value = (byte) (value | 0x40);
			}
			// The clear-queue flag sets bit 7. Both flags can be set together.
			if (clearQueueFlag) {
				value = (byte) (value | 0x80);
			}

			request.setNumDevices(new Integer(value));

			int hexValue;
			List<Integer> deviceList = new ArrayList<Integer>();

			/*
			 * Convert array to 2 Integers list.
			 */
			for (int i = 0; i < deviceIds.length; i++) {
				// Each id is cut to 16 bits and split high byte first, so the list is twice the
				// array length. For example, 0x1234 gives [0x12, 0x34] and -1 gives [0xFF, 0xFF].
				hexValue = deviceIds[i] & 0xFFFF;
				deviceList.add(((hexValue >>> 8) & 0xFF));
				deviceList.add(hexValue & 0xFF);
			}

			request.setDeviceAddresses(deviceList);

			// The cloud call either returns its request id or throws, so control never falls
			// through to the BLUETOOTH case.
			try {

				/*
				 * Now call the Beacon Proxy interface to send the message.
				 */
				return client.addMessage(String.valueOf(MeshService.getInstance().getTenantId()),
						String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()),
						String.valueOf(deviceId), MeshService.getInstance().getApplicationCode(),
						"csrmesh", queuePermissions, numFields, request,
						new RequestSentListener() {

							/**
							 * <p> Called once the request has been sent. If an ErrorResponse is available, the error is reported.
							 */
							@Override
							public void onRequestSent(int transid, int request_id, ErrorResponse error) {
								// Only send-time failures are reported here. A successful send
								// stays silent until the acknowledgement arrives.
								if (error != null) {
									MeshChecks.sendResult(deviceId, 245, request_id,
											error.getStatusCode());
								}

							}
						}, new BeaconProxyCommandStatusDevicesAckListener() {

							/**
							 * <p>Called with the response for the request. If there is no response, an error message carrying the
							 * error code or the status is sent instead.
							 */
							@Override
							public void onAckReceived(BeaconProxyCommandStatusDevicesResponse response, int statusInt,
									int request_id, ErrorResponse errorResponse) {

								// With a response, message 245 is posted carrying only the request
								// id and the target device. Without one, message 228 is posted
								// instead.
								if (response != null) {

									Message msg = MeshService.getInstance().getHandler()
											.obtainMessage(245);

									Bundle extras = new Bundle();

									extras.putInt("MESHREQUESTID", request_id);
									extras.putInt("DeviceIdSrc", deviceId);

									msg.setData(extras);

									msg.sendToTarget();
								} else {

									/*
									 * Return an error message
									 */
									Bundle extras = new Bundle();
									extras.putInt("DeviceIdSrc", deviceId);
									extras.putInt("MESHREQUESTID", request_id);
									// The failure message names the message that was expected, so
									// the handler can tell which request type failed.
									extras.putInt("_EXPECTEDMESSAGE", 245);
									// The error response status takes priority. statusInt is used
									// only when no error response is present.
									extras.putInt(
											"ERRORCODE",
											errorResponse != null ? errorResponse.getStatusCode() : statusInt);

									Message msg = MeshService.getInstance().getHandler()
											.obtainMessage(228);
									msg.setData(extras);
									msg.sendToTarget();
								}

							}
						});

			} catch (ApiException e) {
				// API failures reach the caller as CloudApiException, and only the message text is
				// kept.
				throw new CloudApiException(e.getMessage());
			}

			// Should never get here!

		case BLUETOOTH:
			// Direct BLE connection
			return ArrayCommands.sendArrayRequest(deviceId, addFlag, clearQueueFlag, deviceIds);

		// Reached when no bearer is active. Nothing has been sent at this point.
		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * This method adds devices to the proxy.
	 * 
	 * @param deviceId
	 *            the unique target device ID.
	 * 
	 * @param queuePermission
	 *            true sets the queue permission flag of the command.
	 * 
	 * @param deviceIds
	 *            An array of device Ids.
	 * 
	 * @return request id / client token that correlates the response with the request in client code.
	 * 
	 * @see Handler#handleMessage(Message)
	 * 
	 */
	public static int addProxy(int deviceId, boolean queuePermission, int[] deviceIds) {

		// queuePermission maps onto the add flag. This path never sets the clear-queue flag.
		return sendProxyCommand(deviceId, queuePermission, false, deviceIds);
	}

	/**
	 * This method clears the command queue of the device.
	 * @param deviceId
	 *            the unique target device ID.
	 *
	 * @param deviceIds
	 *            An array of device Ids.
	 * 
	 * @return request id / client token that correlates the response with the request in client code.
	 * 
	 * @see Handler#handleMessage(Message)
	 */
	public static int clearQueue(int deviceId, int[] deviceIds) {
		// Sets only the clear-queue flag. The address list is still required and must hold 1 to 8
		// entries.
		return sendProxyCommand(deviceId, false, true, deviceIds);
	}

	/**
	 * This method can be used to obtain a summary of the devices in the queue for the proxy.
	 * @param deviceId The unique target device ID.
	 * @return request id / client token that correlates the response with the request in client code.
	 *
	 * @see Handler#handleMessage(Message)
	 *
	 */
	public static int getProxyDevices(final int deviceId) {

		// Check the parameters.
		MeshChecks.checkDeviceId(deviceId);

		// Check if bearer is in cloud mode.
		switch (MeshService.getInstance().getActiveBearer()) {
		case CLOUD:
			MeshService.getInstance().validateRestParams();

			try {
				return client.getDevices(String.valueOf(MeshService.getInstance().getTenantId()),
						String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId),
						MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1,
						new RequestSentListener() {

							@Override
							public void onRequestSent(int transid, int request_id, ErrorResponse error) {

								if (error != null) {
									MeshChecks.sendResult(deviceId, 247, request_id, error.getStatusCode());
								}
							}
						}, new BeaconProxyDevicesAckListener() {

							@Override
							public void onAckReceived(BeaconProxyDevicesResponse response, int statusInt, int request_id, ErrorResponse errorResponse) {

								// Each branch assigns msg, so the single sendToTarget below always
								// posts exactly one message.
								Message msg = null;

								if (response != null) {
									msg = MeshService.getInstance().getHandler()
											.obtainMessage(247);

									Bundle extras = new Bundle();
									extras.putInt("MESHREQUESTID", request_id);
									extras.putInt("DeviceIdSrc", deviceId);
									List<BeaconProxyDevices> devices = response.getDevices();
									// Only the first device entry is read. If the list is null or
									// empty, message 247 still goes out with only the request id
									// and the device id.
									if (devices != null && devices.size() > 0) {
										extras.putInt("ProxyGroupsNumber",
												devices.get(0).getNumberOfGroups());
										List<Integer> groups = devices.get(0).getGroups();
										int index = 0;
										// The list is copied into int[] because a Bundle stores
										// primitive arrays. The array length follows the list, not
										// getNumberOfGroups.
										int[] outGroups = new int[groups.size()];
										for (Integer val : groups) {
											outGroups[index++] = val;
										}

										extras.putIntArray("ProxyGroups", outGroups);

										extras.putInt("ProxyDevicesNumber",
												devices.get(0).getNumberOfDevices());
										List<Integer> nodes = devices.get(0).getDevices();
										index = 0;
										// Sized from the returned list rather than from
										// getNumberOfDevices, so the two can differ.
										int[] outNodes = new int[nodes.size()];
										for (Integer val : nodes) {
											outNodes[index++] = val;

										}

										extras.putIntArray("ProxyDevices", outNodes);
									}
									msg.setData(extras);
								} else {
									Bundle extras = new Bundle();
									extras.putInt("DeviceIdSrc", deviceId);
									extras.putInt("MESHREQUESTID", request_id);
									extras.putInt("_EXPECTEDMESSAGE", 247);
									extras.putInt(
											"ERRORCODE",
											errorResponse != null ? errorResponse.getStatusCode() : statusInt);

									msg = MeshService.getInstance().getHandler().obtainMessage(
											228);
									msg.setData(extras);
								}

								msg.sendToTarget();
							}
						});
			} catch (ApiException e) {
				throw new CloudApiException(e.getMessage());
			}

		// Over Bluetooth the request id comes straight from the mesh layer.
		case BLUETOOTH:
			return ArrayCommands.sendStatusQuery(deviceId);

		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * This method can be used to obtain proxy status.
	 * 
	 * @param deviceId
	 * The unique target device ID.
	 * 
	 * @see Handler#handleMessage(Message)
	 * 
	 */
	public static void getProxyStatus(final int deviceId) {

		// Check the parameters.
		MeshChecks.checkDeviceId(deviceId);

		// Check if bearer is in cloud mode.
		switch (MeshService.getInstance().getActiveBearer()) {
		// This method returns void, so the caller gets no request id on either bearer.
		case CLOUD:
			MeshService.getInstance().validateRestParams();

			try {
				client.getProxyStatus(String.valueOf(MeshService.getInstance().getTenantId()),
						String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId),
						MeshService.getInstance().getApplicationCode(), "csrmesh", 1, 1,
						new RequestSentListener() {

							@Override
							public void onRequestSent(int transid, int request_id, ErrorResponse error) {

								if (error != null) {
									MeshChecks.sendResult(deviceId, 246, request_id, error.getStatusCode());
								}
							}
						}, new BeaconProxyProxyStatusAckListener() {

							@Override
							public void onAckReceived(BeaconProxyProxyStatusResponse response, int statusInt, int request_id, ErrorResponse errorResponse) {

								Message msg;

								if (response != null) {
									msg = MeshService.getInstance().getHandler().obtainMessage(246);

									Bundle extras = new Bundle();
									extras.putInt("MESHREQUESTID", request_id);
									extras.putInt("DeviceIdSrc", deviceId);
									List<BeaconProxyProxyStatus> devices = response.getProxyStatus();
									// setData is called only when a status entry exists. Otherwise
									// message 246 is posted with no extras at all.
									if (devices != null && devices.size() > 0) {
										extras.putInt("ProxyManagedNodes", devices.get(0).getNumManagedNodes());
										// Only the low 8 bits are kept, so group counts above 127
										// read back as negative bytes.
										extras.putByte("ProxyManagedGroups", devices.get(0).getNumManagedGroups().byteValue());
										extras.putInt("ProxyRxMessages", devices.get(0).getNumQueuedRxMsgs());
										extras.putInt("ProxyTxMessages", devices.get(0).getNumQueuedTxMsgs());
										extras.putInt("ProxyQueueSize", devices.get(0).getMaxQueueSize());
										msg.setData(extras);
									}
								} else {
									Bundle extras = new Bundle();
									extras.putInt("DeviceIdSrc", deviceId);
									extras.putInt("MESHREQUESTID", request_id);
									extras.putInt("_EXPECTEDMESSAGE", 246);
									extras.putInt(
											"ERRORCODE",
											errorResponse != null ? errorResponse.getStatusCode() : statusInt);

									msg = MeshService.getInstance().getHandler().obtainMessage(
											228);
									msg.setData(extras);
								}
								msg.sendToTarget();
							}
						});
			} catch (ApiException e) {
				throw new CloudApiException(e.getMessage());
			}
			// Needed because the cloud call's return value is dropped and the switch must not fall
			// into BLUETOOTH.
			break;
		case BLUETOOTH:
			ArrayCommands.sendCancel(deviceId);
			break;

		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * This method removes devices from the proxy.
	 * 
	 * @param deviceId
	 *            int the unique target device ID.
	 * @param allDevices
	 * 			  false indicates that the list of devices is used, otherwise the flag for all devices is set.
	 * @param deviceIds
	 * 			   An array of device Ids.
	 * 
	 * @return request id / client token that correlates the response with the request in client code.
	 * 
	 * @see Handler#handleMessage(Message)
	 *  
	 */
	public static int removeProxy(final int deviceId, boolean allDevices, int[] deviceIds) {
		MeshChecks.checkDeviceId(deviceId);

		// Same 1 to 8 address bound as add and clear. It applies even when allDevices is set.
		if (deviceIds.length < MIN_ADDRESS_LENGTH || deviceIds.length > MAX_ADDRESS_LENGTH) {
			throw new IllegalArgumentException(String.format("Device array is out of range 0x%4x and 0x%4x.",
					MIN_ADDRESS_LENGTH, MAX_ADDRESS_LENGTH));
		}

		/*
		 * Check if bearer is in cloud mode.
		 */
		switch (MeshService.getInstance().getActiveBearer()) {

		case CLOUD:
			MeshService.getInstance().validateRestParams();
			BeaconProxyRemoveRequest request = new BeaconProxyRemoveRequest();
			Byte value;
			// The all-devices choice uses bit 6, the same bit the add request uses for its add
			// flag. Remove has no clear-queue bit.
			value = new Byte((byte) deviceIds.length);

			if (allDevices) {
				value = (byte) (value | 0x40);
			}
			request.setNumDevices(new Integer(value));
			int hexValue;
			List<Integer> deviceList = new ArrayList<Integer>();

			for (int i = 0; i < deviceIds.length; i++) {
				// Same packing as the add request: high byte first, two list entries per address.
				hexValue = deviceIds[i] & 0xFFFF;
				deviceList.add(((hexValue >>> 8) & 0xFF));
				deviceList.add(hexValue & 0xFF);
			}

			request.setDeviceAddresses(deviceList);

			try {
				return client.removeMessage(String.valueOf(MeshService.getInstance().getTenantId()),
						String.valueOf(MeshService.getInstance().getSiteId()),
						String.valueOf(MeshService.getInstance().getMeshId()), String.valueOf(deviceId),
						MeshService.getInstance().getApplicationCode(), "csrmesh",1, 1, request,
						new RequestSentListener() {

							@Override
							public void onRequestSent(int transid, int request_id, ErrorResponse error) {

								if (error != null) {
									MeshChecks.sendResult(deviceId, 245, request_id, error.getStatusCode());
								}
							}
						}, new BeaconProxyCommandStatusDevicesAckListener() {

							@Override
							public void onAckReceived(BeaconProxyCommandStatusDevicesResponse response, int statusInt,
									int request_id, ErrorResponse error) {
								Message msg;
								if (response != null) {

									msg = MeshService.getInstance().getHandler()
											.obtainMessage(245);

									Bundle extras = new Bundle();

									extras.putInt("MESHREQUESTID", request_id);
									extras.putInt("DeviceIdSrc", deviceId);

									msg.setData(extras);
								} else {
									Bundle extras = new Bundle();
									// Unlike the add path, the error variable here is the ack's
									// ErrorResponse parameter.
									extras.putInt("MESHREQUESTID", request_id);
									extras.putInt("DeviceIdSrc", deviceId);
									extras.putInt("_EXPECTEDMESSAGE", 245);
									extras.putInt(
											"ERRORCODE",
											error != null ? error.getStatusCode() : statusInt);

									msg = MeshService.getInstance().getHandler().obtainMessage(
											228);
									msg.setData(extras);
								}

								msg.sendToTarget();
							}
						});
			} catch (ApiException e) {
				throw new CloudApiException(e.getMessage());
			}
			// Should never get here!

		case BLUETOOTH:
			// The list and flag go to the mesh layer unchanged. The count and flags are not packed
			// into a byte on this path.
			return ArrayCommands.sendArrayRequestPlain(deviceId, allDevices,deviceIds);

		default:
			throw new IllegalStateException("No bearer selected.");
		}
	}

	/**
	 * This method can be used to stop the proxy.
	 *
	 * @param deviceId
	 *            int the unique target device ID.
	 * @return returns the message Id.
	 * @see Handler#handleMessage(Message)
	 *
	 */
	public static int stopProxy(int deviceId) {
		// Sends a remove with the single address 0 and allDevices false. One entry satisfies the
		// length bound.
		return removeProxy(deviceId, false,new int[]{0x0});
	}
}
