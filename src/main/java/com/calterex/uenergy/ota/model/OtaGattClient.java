package com.calterex.uenergy.ota.model;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.calterex.btsmart.BtSmartService.BtSmartUuid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The GATT client that updates a device's firmware over the air.
 * <p>
 * A device runs either its application (OTA application service) or its bootloader (OTA bootloader
 * service). In the application the client reads the device's CS keys (BT address, crystal trim,
 * identity root and encryption root: key by key through the read-CS-key characteristic, or block by
 * block through the read-CS-block characteristic), reads the OTA version, answers the device's
 * challenge with the user key and switches the device into its bootloader. In the bootloader it
 * readies the transfer control, sends the image merged with the device's CS keys block by block and
 * ends the transfer; the device then restarts its application.
 * <p>
 * Every GATT operation goes through one queue, one operation at a time. Its outcome goes to
 * HandlerHolder as a message (4 value read, 5 request failed, 11 request done, 14 no such
 * characteristic, 15 no such service) with the request id under "CLIENTREQUESTID" and a value under
 * "CVALUE"; connections, bonding and the services found go to ConnectionHandler (2, 3, 16-18).
 * <p>
 * Image and CS block layout: the image starts with the CS section of its build, laid out like the
 * device's CS block: word 0 is the build id, then the key area, with each key at its word offset
 * in the CS key database (without one, the layout of build 0 below). Key lengths are in 16-bit
 * words.
 * <p>
 * Call {@link #initialize(Context)} on the main thread; the queue and both handlers run there.
 */
public class OtaGattClient {

	private static final String TAG = "OtaGattClient";

	// Request ids, as HandlerHolder reads them. 3-6 (application CS keys) and 21-24 (bootloader CS
	// keys) come from the callers.
	private static final int REQUEST_NONE = 0;
	private static final int REQUEST_SET_MODE = 7;
	private static final int REQUEST_TRANSFER_CONTROL_NOTIFICATION = 8;
	private static final int REQUEST_DATA = 9;
	private static final int REQUEST_WRITE_RESPONSE = 10;
	private static final int REQUEST_BOOTLOADER_VERSION = 11;
	private static final int REQUEST_SET_CURRENT_APP = 12;
	private static final int REQUEST_GET_CURRENT_APP = 13;
	private static final int REQUEST_TRANSFER_CONTROL_READY = 14;
	private static final int REQUEST_TRANSFER_CONTROL_START = 15;
	private static final int REQUEST_DATA_BLOCK = 16;
	private static final int REQUEST_TRANSFER_CONTROL_COMPLETE = 17;
	private static final int REQUEST_TRANSFER_CONTROL_PAUSE = 18;
	private static final int REQUEST_TRANSFER_CONTROL_ABORT = 19;
	private static final int REQUEST_READ_CS_BLOCK = 20;
	private static final int REQUEST_TRANSFER_CONTROL_STATUS = 25;
	private static final int REQUEST_BOOTLOADER_SOFTWARE_VERSION = 27;
	private static final int REQUEST_OTA_VERSION = 28;
	private static final int REQUEST_SOFTWARE_VERSION = 29;

	// HandlerHolder messages
	private static final int MESSAGE_VALUE = 4;
	private static final int MESSAGE_FAILED = 5;
	private static final int MESSAGE_DONE = 11;
	private static final int MESSAGE_NO_CHARACTERISTIC = 14;
	private static final int MESSAGE_NO_SERVICE = 15;

	// ConnectionHandler messages
	private static final int MESSAGE_CONNECTED = 2;
	private static final int MESSAGE_DISCONNECTED = 3;
	private static final int MESSAGE_BONDING = 16;
	private static final int MESSAGE_BONDED = 17;
	private static final int MESSAGE_BOND_NONE = 18;

	// Transfer control values, written by the host and notified by the bootloader
	private static final int TRANSFER_CONTROL_READY = 1;
	private static final int TRANSFER_CONTROL_IN_PROGRESS = 2;
	private static final int TRANSFER_CONTROL_PAUSED = 3;
	private static final int TRANSFER_CONTROL_COMPLETED = 4;
	private static final int TRANSFER_CONTROL_FAILED = 5;
	private static final int TRANSFER_CONTROL_ABORTED = 6;

	// Current application values: 0 restarts the device in its bootloader
	private static final byte APP_BOOTLOADER = 0;
	private static final byte APP_NEW_IMAGE = 1;

	private static final int BLOCK_SIZE = 20;
	private static final long BLOCK_TIMEOUT_MS = 5000L;
	private static final long REBOOT_DELAY_MS = 1000L;
	private static final long WRITE_WAIT_MS = 2000L;

	// CS key ids
	private static final int KEY_BT_ADDRESS = 1;
	private static final int KEY_XTAL_TRIM = 2;
	private static final int KEY_IDENTITY_ROOT = 17;
	private static final int KEY_ENCRYPTION_ROOT = 18;

	/**
	 * The key area follows the build id word.
	 */
	private static final int KEY_AREA = 2;

	/**
	 * The CS layout of build 0, used when no CS key database was loaded.
	 */
	private static final PsKey[] DEFAULT_CSKEYS = {
			new PsKey("BT_ADDRESS", KEY_BT_ADDRESS, 0, 3),
			new PsKey("CRYSTAL_TRIM", KEY_XTAL_TRIM, 3, 1),
			new PsKey("IDENTITY_ROOT", KEY_IDENTITY_ROOT, 4, 8),
			new PsKey("ENCRYPTION_ROOT", KEY_ENCRYPTION_ROOT, 12, 8) };

	/**
	 * The last challenge answered, zero-filled; a longer challenge isn't answered.
	 */
	public static byte[] challengeBytes = new byte[16];

	/**
	 * A user key file here is used instead of the one the app carries.
	 */
	public static String userKeyPath = Environment.getExternalStorageDirectory().getPath() + "/csr/userkey.txt";

	private static OtaGattClient instance;

	private static final int READ = 0;
	private static final int WRITE = 1;
	private static final int NOTIFY = 2;
	private static final int ACTION = 3;

	/**
	 * One GATT operation of the queue. A null service means the selected OTA service.
	 */
	private static class Request {
		final int type;
		final int requestId;
		final UUID service;
		final UUID characteristic;
		final byte[] value;
		final int keyId;
		final Runnable action;
		State.OtaState stateOnIssue;

		Request(int type, int requestId, UUID service, UUID characteristic, byte[] value, int keyId,
				Runnable action) {
			this.type = type;
			this.requestId = requestId;
			this.service = service;
			this.characteristic = characteristic;
			this.value = value;
			this.keyId = keyId;
			this.action = action;
		}
	}

	private Context context;
	private final Looper looper;
	private final Handler gattHandler;
	private final ConnectionHandler connectionHandler;
	private final HandlerHolder handlerHolder;

	private volatile OtaEventListener eventListener;
	private BluetoothDevice device;
	private volatile BluetoothGatt gatt;
	private volatile boolean connected;
	private boolean bondReceiverRegistered;

	private UUID selectedService;
	private boolean bootloaderMode;

	private boolean readCsBlockSupported;
	private boolean readCsKeySupported;
	private boolean bootloaderVersionSupported;
	private boolean otaVersionSupported;
	private boolean meshOtaEnabled;

	private boolean refreshDone;
	private boolean refreshReconnect;
	private boolean refreshed;
	private boolean serviceChanged;

	private boolean otaPending;
	private boolean otaVersionRequested;
	private int otaVersion = -1;
	private boolean challengeRequested;
	private boolean csBlockReadOutstanding;
	private boolean csBlockNotifying;
	private boolean transferControlRegistered;
	private boolean transferControlRequested;
	private boolean transferCompleteRequested;
	private boolean paused;

	private ArrayList<PsKey> cskeyList;
	private final Map<Integer, PsKey> mergedCskeys = new HashMap<Integer, PsKey>();
	private final Set<Integer> readKeyIds = new HashSet<Integer>();
	private final LinkedList<int[]> csKeyReads = new LinkedList<int[]>();
	private final LinkedList<int[]> bootloaderCsKeyReads = new LinkedList<int[]>();

	private final LinkedList<Request> queue = new LinkedList<Request>();
	private Request current;

	private byte[] image;
	private int sentBytes;

	private OtaGattClient(Context context) {
		this.context = context.getApplicationContext();
		looper = Looper.getMainLooper();
		gattHandler = new Handler(looper);
		connectionHandler = new ConnectionHandler(TAG);
		handlerHolder = new HandlerHolder(TAG);
	}

	/**
	 * Creates the client once (again after the main looper changed). Call it on the main thread.
	 */
	public static synchronized void initialize(Context context) {
		if (instance == null || instance.looper != Looper.getMainLooper()) {
			instance = new OtaGattClient(context);
		} else {
			instance.context = context.getApplicationContext();
		}
	}

	public static synchronized OtaGattClient getInstance() {
		return instance;
	}

	public static String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	public static String toHexString(byte[] bytes) {
		return bytesToHex(bytes);
	}

	/**
	 * Returns null unless the text is an even number of hex digits.
	 */
	static byte[] hexToBytes(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return null;
		}
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int hi = Character.digit(hex.charAt(2 * i), 16);
			int lo = Character.digit(hex.charAt(2 * i + 1), 16);
			if (hi < 0 || lo < 0) {
				return null;
			}
			bytes[i] = (byte) (hi << 4 | lo);
		}
		return bytes;
	}

	// ---------------------------------------------------------------- connection

	/**
	 * Starts an update of the device: connects to it and reports every step to the listener.
	 */
	public void connect(BluetoothDevice device, OtaEventListener listener) {
		this.device = device;
		eventListener = listener;
		otaPending = true;
		otaVersion = -1;
		serviceChanged = false;
		mergedCskeys.clear();
		readKeyIds.clear();
		csKeyReads.clear();
		bootloaderCsKeyReads.clear();
		image = null;
		State.setReadCsBlockState(null);
		State.setOtaState(State.OtaState.STATE_OTA_IDLE);
		registerBondReceiver();
		openGatt(false);
	}

	/**
	 * Ends the update that the listener started: drops the link and every pending step.
	 */
	public void release(OtaEventListener listener) {
		if (listener != eventListener) {
			return;
		}
		eventListener = null;
		otaPending = false;
		stopTimer();
		synchronized (queue) {
			queue.clear();
			current = null;
			queue.notifyAll();
		}
		gattHandler.removeCallbacksAndMessages(null);
		connectionHandler.removeCallbacksAndMessages(null);
		handlerHolder.getHandler().removeCallbacksAndMessages(null);
		BluetoothGatt link = gatt;
		gatt = null;
		connected = false;
		if (link != null) {
			link.disconnect();
			link.close();
		}
		if (bondReceiverRegistered) {
			context.unregisterReceiver(bondReceiver);
			bondReceiverRegistered = false;
		}
		State.setConnectionState(State.ConnectionState.STATE_IDLE);
	}

	public OtaEventListener getEventListener() {
		return eventListener;
	}

	public boolean isConnected() {
		return connected && gatt != null;
	}

	public void disconnect() {
		BluetoothGatt link = gatt;
		if (link != null) {
			State.setConnectionState(State.ConnectionState.STATE_DISCONNECTING);
			link.disconnect();
		}
	}

	private void openGatt(boolean refresh) {
		if (device == null) {
			return;
		}
		refreshReconnect = refresh;
		refreshed = false;
		State.setConnectionState(State.ConnectionState.STATE_CONNECTING);
		gatt = device.connectGatt(context, false, gattCallback);
	}

	/**
	 * Called by ConnectionHandler when the services of a new link are known.
	 */
	public void handleConnected() {
		Log.d(TAG, "connected to " + device.getAddress() + ", refresh reconnect = " + refreshReconnect);
		otaVersionSupported = false;
		otaVersionRequested = false;
		challengeRequested = false;
		csBlockReadOutstanding = false;
		csBlockNotifying = false;
		transferControlRegistered = false;
		transferControlRequested = false;
		paused = false;
	}

	/**
	 * Called by ConnectionHandler when the link is gone: the operation in flight fails, the rest is
	 * dropped.
	 */
	public void handleDisconnect() {
		connected = false;
		stopTimer();
		Request failed;
		synchronized (queue) {
			failed = current;
			current = null;
			queue.clear();
			queue.notifyAll();
		}
		if (failed != null && failed.type != ACTION) {
			postToHolder(MESSAGE_FAILED, failed.requestId, null);
		}
		BluetoothGatt link = gatt;
		gatt = null;
		if (link != null) {
			link.close();
		}
		State.setConnectionState(State.ConnectionState.STATE_IDLE);
	}

	/**
	 * The device restarted in its bootloader: connect again once it is up. A bonded device may
	 * show its old table from the cache, so its attributes are refreshed.
	 */
	public void reconnectInBootMode() {
		State.setOtaState(State.OtaState.STATE_OTA_RECONNECT_GATT);
		OtaEventListener listener = eventListener;
		if (listener != null) {
			listener.onOtaStateChanged(State.OtaState.STATE_OTA_RECONNECT_GATT);
		}
		final boolean refresh = serviceChanged || device.getBondState() == BluetoothDevice.BOND_BONDED;
		gattHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				openGatt(refresh);
			}
		}, REBOOT_DELAY_MS);
	}

	public void reconnect(final boolean refresh) {
		gattHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				openGatt(refresh || serviceChanged);
			}
		}, REBOOT_DELAY_MS);
	}

	/**
	 * After an update the device is reconnected to read its new version, unless it is a mesh
	 * device, which rejoins the mesh instead.
	 */
	public boolean shouldReconnectForRefresh() {
		return !meshOtaEnabled;
	}

	public boolean isRefreshReconnect() {
		return refreshReconnect;
	}

	public boolean isRefreshDone() {
		return refreshDone;
	}

	public void setRefreshDone(boolean refreshDone) {
		this.refreshDone = refreshDone;
	}

	/**
	 * Drops the cached attributes of the link and discovers them again; ConnectionHandler then
	 * hears of the link a second time, with REFRESH_ATTRIBUTE_DONE.
	 */
	public void handleAttributeRefresh() {
		final BluetoothGatt link = gatt;
		if (link == null) {
			return;
		}
		refreshed = true;
		State.setOtaState(State.OtaState.STATE_OTA_REFRESH_ATTRIBUTES);
		try {
			// BluetoothGatt.refresh() is not public API
			link.getClass().getMethod("refresh").invoke(link);
		} catch (Exception e) {
			Log.w(TAG, "refresh of the attribute cache: " + e);
		}
		gattHandler.post(new Runnable() {
			@Override
			public void run() {
				if (link == gatt && !link.discoverServices()) {
					Log.e(TAG, "discoverServices failed after refresh");
				}
			}
		});
	}

	public void setMeshOtaEnabled(boolean enabled) {
		meshOtaEnabled = enabled;
	}

	private final BroadcastReceiver bondReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			BluetoothDevice bonded = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (device == null || bonded == null || !device.getAddress().equals(bonded.getAddress())) {
				return;
			}
			int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
			int what = bondState == BluetoothDevice.BOND_BONDED ? MESSAGE_BONDED
					: bondState == BluetoothDevice.BOND_BONDING ? MESSAGE_BONDING : MESSAGE_BOND_NONE;
			connectionHandler.obtainMessage(what).sendToTarget();
		}
	};

	private void registerBondReceiver() {
		if (!bondReceiverRegistered) {
			context.registerReceiver(bondReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
			bondReceiverRegistered = true;
		}
	}

	// ---------------------------------------------------------------- GATT callbacks

	private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(final BluetoothGatt g, int status, int newState) {
			if (g != gatt) {
				return;
			}
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				connected = true;
				gattHandler.post(new Runnable() {
					@Override
					public void run() {
						if (g == gatt && !g.discoverServices()) {
							Log.e(TAG, "discoverServices failed");
						}
					}
				});
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				connected = false;
				connectionHandler.obtainMessage(MESSAGE_DISCONNECTED).sendToTarget();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			if (g == gatt) {
				postServices(g);
			}
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			deliver(c, c.getValue(), status, true);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
			deliver(c, value, status, true);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			deliver(c, null, status, false);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			deliver(d.getCharacteristic(), null, status, false);
		}

		@Override
		@SuppressWarnings("deprecation")
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			notified(c, c.getValue());
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value) {
			notified(c, value);
		}
	};

	/**
	 * Tells ConnectionHandler which services the device has, and the characteristics of its OTA
	 * service. The first OTA service found becomes the selected one.
	 */
	private void postServices(BluetoothGatt g) {
		List<BluetoothGattService> services = g.getServices();
		ParcelUuid[] serviceUuids = new ParcelUuid[services.size()];
		List<ParcelUuid> charaUuids = new ArrayList<ParcelUuid>();
		UUID app = BtSmartUuid.OTAU_APPLICATION_SERVICE.getUuid();
		UUID boot = BtSmartUuid.OTAU_BOOTLOADER_SERVICE.getUuid();
		UUID ota = null;
		for (int i = 0; i < services.size(); i++) {
			BluetoothGattService service = services.get(i);
			serviceUuids[i] = new ParcelUuid(service.getUuid());
			if (ota == null && (app.equals(service.getUuid()) || boot.equals(service.getUuid()))) {
				ota = service.getUuid();
				for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
					charaUuids.add(new ParcelUuid(c.getUuid()));
				}
			}
		}
		if (ota != null) {
			selectService(ota);
		}
		Bundle data = new Bundle();
		data.putParcelableArray("SERVUUID_ARRAY", serviceUuids);
		data.putParcelableArray("CHARAUUID_ARRAY", charaUuids.toArray(new ParcelUuid[charaUuids.size()]));
		// The first discovery of a refresh reconnect asks for the refresh; the one after it reports
		// it done.
		data.putBoolean("REFRESH_ATTRIBUTE", refreshReconnect && !refreshed);
		data.putBoolean("REFRESH_ATTRIBUTE_DONE", refreshReconnect && refreshed);
		Message msg = connectionHandler.obtainMessage(MESSAGE_CONNECTED);
		msg.setData(data);
		msg.sendToTarget();
	}

	private void deliver(BluetoothGattCharacteristic c, byte[] value, int status, boolean read) {
		Request r;
		synchronized (queue) {
			r = current;
			if (r == null || !r.characteristic.equals(c.getUuid())) {
				Log.w(TAG, "unexpected answer from " + c.getUuid());
				return;
			}
			current = null;
			queue.notifyAll();
		}
		if (status != BluetoothGatt.GATT_SUCCESS) {
			Log.w(TAG, "request " + r.requestId + " failed, status " + status);
			if (r.requestId == REQUEST_DATA_BLOCK || r.requestId == REQUEST_TRANSFER_CONTROL_COMPLETE) {
				stopTimer();
			}
			postToHolder(MESSAGE_FAILED, r.requestId, null);
		} else if (read) {
			valueRead(r, value);
		} else {
			if (r.requestId == REQUEST_TRANSFER_CONTROL_COMPLETE) {
				otaPending = false;
			}
			postToHolder(MESSAGE_DONE, r.requestId, null);
		}
		scheduleNext();
	}

	private void valueRead(Request r, byte[] value) {
		if (r.keyId != 0) {
			readKeyIds.add(r.keyId);
		}
		if (r.requestId == REQUEST_OTA_VERSION && value != null && value.length > 0) {
			otaVersion = value[0] & 0xff;
		}
		postToHolder(MESSAGE_VALUE, r.requestId, value);
		if (r.requestId == REQUEST_GET_CURRENT_APP
				&& State.getOtaState() == State.OtaState.STATE_OTA_REFRESH_ATTRIBUTES) {
			gattHandler.post(new Runnable() {
				@Override
				public void run() {
					OtaEventListener listener = eventListener;
					if (listener != null) {
						listener.onRefreshComplete(refreshReconnect);
					}
				}
			});
		}
	}

	private void notified(BluetoothGattCharacteristic c, byte[] value) {
		UUID uuid = c.getUuid();
		if (BtSmartUuid.OTAU_BOOTLOADER_TRANSFER_CONTROL.getUuid().equals(uuid)) {
			postToHolder(MESSAGE_VALUE, REQUEST_TRANSFER_CONTROL_STATUS, value);
			if (value != null && value.length > 0 && image != null
					&& (value[0] == TRANSFER_CONTROL_FAILED || value[0] == TRANSFER_CONTROL_ABORTED)) {
				// the device refused the image
				pauseTransfer();
				postToHolder(MESSAGE_FAILED, REQUEST_DATA_BLOCK, null);
			}
		} else if (BtSmartUuid.OTAU_APPLICATION_DATA_TRANSFER.getUuid().equals(uuid)) {
			if (!csBlockReadOutstanding) {
				Log.w(TAG, "data notification without a CS block request");
				return;
			}
			csBlockReadOutstanding = false;
			State.ReadCsBlockState block = State.getReadCsBlockState();
			if (block != null) {
				readKeyIds.add(block.valueOf());
			}
			postToHolder(MESSAGE_VALUE, REQUEST_NONE, value);
		} else if (BtSmartUuid.SERVICE_CHANGED.getUuid().equals(uuid)) {
			Log.i(TAG, "service changed: the attributes are refreshed on the next connection");
			serviceChanged = true;
		}
	}

	private void postToHolder(int what, int requestId, byte[] value) {
		Message msg = handlerHolder.getHandler().obtainMessage(what);
		Bundle data = new Bundle();
		data.putInt("CLIENTREQUESTID", requestId);
		if (value != null) {
			data.putByteArray("CVALUE", value);
		}
		msg.setData(data);
		msg.sendToTarget();
	}

	// ---------------------------------------------------------------- the queue

	private void submit(Request request) {
		synchronized (queue) {
			queue.add(request);
		}
		scheduleNext();
	}

	private void read(int requestId, UUID service, BtSmartUuid characteristic, int keyId) {
		submit(new Request(READ, requestId, service, characteristic.getUuid(), null, keyId, null));
	}

	private void write(int requestId, UUID service, BtSmartUuid characteristic, byte[] value) {
		submit(new Request(WRITE, requestId, service, characteristic.getUuid(), value, 0, null));
	}

	private void then(Runnable action) {
		submit(new Request(ACTION, REQUEST_NONE, null, null, null, 0, action));
	}

	private final Runnable processQueue = new Runnable() {
		@Override
		public void run() {
			processQueue();
		}
	};

	/**
	 * The next request goes out after every message already posted for the last one, so
	 * HandlerHolder has seen each answer before the next request is sent.
	 */
	private void scheduleNext() {
		gattHandler.removeCallbacks(processQueue);
		gattHandler.post(processQueue);
	}

	private void processQueue() {
		Request r;
		BluetoothGatt link = gatt;
		synchronized (queue) {
			if (current != null || !connected || link == null) {
				return;
			}
			r = queue.poll();
			if (r == null) {
				queue.notifyAll();
				return;
			}
			current = r;
		}
		if (r.type == ACTION) {
			synchronized (queue) {
				current = null;
			}
			r.action.run();
			scheduleNext();
			return;
		}
		if (r.stateOnIssue != null) {
			State.setOtaState(r.stateOnIssue);
		}
		BluetoothGattService service = link.getService(r.service != null ? r.service : selectedService);
		BluetoothGattCharacteristic c = service == null ? null : service.getCharacteristic(r.characteristic);
		if (c == null) {
			synchronized (queue) {
				current = null;
			}
			Log.w(TAG, "request " + r.requestId + ": no " + (service == null ? "service" : r.characteristic));
			postToHolder(service == null ? MESSAGE_NO_SERVICE : MESSAGE_NO_CHARACTERISTIC, r.requestId, null);
			scheduleNext();
			return;
		}
		boolean sent;
		if (r.type == READ) {
			sent = link.readCharacteristic(c);
		} else if (r.type == WRITE) {
			c.setValue(r.value);
			c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			sent = link.writeCharacteristic(c);
		} else {
			BluetoothGattDescriptor cccd = c.getDescriptor(BtSmartUuid.CLIENT_CHARACTERISTIC_CONFIG.getUuid());
			sent = cccd != null && link.setCharacteristicNotification(c, true);
			if (sent) {
				boolean indicate = (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
				cccd.setValue(indicate ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
						: BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
				sent = link.writeDescriptor(cccd);
			}
		}
		if (!sent) {
			boolean failed;
			synchronized (queue) {
				failed = current == r;
				if (failed) {
					current = null;
				}
			}
			if (failed) {
				Log.w(TAG, "request " + r.requestId + " could not be sent");
				postToHolder(MESSAGE_FAILED, r.requestId, null);
				scheduleNext();
			}
		}
	}

	/**
	 * Writes are queued and go out one after another; off the queue's thread this waits until the
	 * queue has sent them.
	 */
	public void waitForWrite() {
		if (Looper.myLooper() == looper) {
			return;
		}
		long end = System.currentTimeMillis() + WRITE_WAIT_MS;
		synchronized (queue) {
			long left;
			while ((current != null || !queue.isEmpty()) && (left = end - System.currentTimeMillis()) > 0) {
				try {
					queue.wait(left);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	/**
	 * Sends the next queued request: a pending bootloader CS key read first.
	 */
	public void sendNextRequest() {
		if (isCsKeyReadPending()) {
			readBootloaderCsKey();
		} else {
			scheduleNext();
		}
	}

	// ---------------------------------------------------------------- services and versions

	public void selectService(UUID service) {
		selectedService = service;
		bootloaderMode = BtSmartUuid.OTAU_BOOTLOADER_SERVICE.getUuid().equals(service);
	}

	public boolean isBootloaderMode() {
		return bootloaderMode;
	}

	public boolean isReadCsBlockSupported() {
		return readCsBlockSupported;
	}

	public void setReadCsBlockSupported(boolean supported) {
		readCsBlockSupported = supported;
	}

	public boolean isReadCsKeySupported() {
		return readCsKeySupported;
	}

	public void setReadCsKeySupported(boolean supported) {
		readCsKeySupported = supported;
	}

	public void setBootloaderVersionSupported(boolean supported) {
		bootloaderVersionSupported = supported;
	}

	public void setOtaVersionSupported(boolean supported) {
		otaVersionSupported = supported;
	}

	/**
	 * Reads the application's software revision from the device information service, if it has
	 * one.
	 */
	public void getSoftwareVersion() {
		BluetoothGatt link = gatt;
		UUID dis = BtSmartUuid.DEVICE_INFORMATION_SERVICE.getUuid();
		if (link != null && link.getService(dis) != null) {
			read(REQUEST_SOFTWARE_VERSION, dis, BtSmartUuid.SOFTWARE_REVISION, 0);
		}
	}

	/**
	 * Reads the current application, a characteristic that needs an encrypted link: an unbonded
	 * device is bonded first.
	 */
	public void readAuthenticatedCharacteristicInApp() {
		if (device.getBondState() == BluetoothDevice.BOND_NONE && !device.createBond()) {
			Log.w(TAG, "createBond failed");
		}
		read(REQUEST_GET_CURRENT_APP, BtSmartUuid.OTAU_APPLICATION_SERVICE.getUuid(),
				BtSmartUuid.OTAU_APPLICATION_CURRENT_APP, 0);
	}

	public void registerServiceChangedIndication() {
		BluetoothGatt link = gatt;
		UUID gattService = BtSmartUuid.GATT_SERVICE.getUuid();
		if (link != null && link.getService(gattService) != null
				&& link.getService(gattService).getCharacteristic(BtSmartUuid.SERVICE_CHANGED.getUuid()) != null) {
			submit(new Request(NOTIFY, REQUEST_NONE, gattService, BtSmartUuid.SERVICE_CHANGED.getUuid(), null, 0, null));
		}
	}

	// ---------------------------------------------------------------- CS keys

	public void setCskeyList(ArrayList<PsKey> list) {
		cskeyList = list;
	}

	public ArrayList<PsKey> getCskeyList() {
		return cskeyList;
	}

	/**
	 * A key value read from the device, merged into the image in place of the one mergeImage is
	 * given.
	 */
	public void setMergedCskeyValue(PsKey key) {
		mergedCskeys.put(key.id, key);
	}

	private PsKey findKey(int id) {
		List<PsKey> keys = cskeyList != null ? cskeyList : Arrays.asList(DEFAULT_CSKEYS);
		for (PsKey key : keys) {
			if (key.id == id) {
				return key;
			}
		}
		return null;
	}

	public void queueCsKeyRead(int requestId, int keyId) {
		csKeyReads.add(new int[] { requestId, keyId });
	}

	/**
	 * Reads the queued keys of the application: the key id is written, then the value read, both
	 * under the request's id. The next step follows.
	 */
	public void readCsKeys() {
		for (int[] key : csKeyReads) {
			write(key[0], null, BtSmartUuid.OTAU_APPLICATION_READCSKEY, new byte[] { (byte) key[1] });
			read(key[0], null, BtSmartUuid.OTAU_APPLICATION_READCSKEY, key[1]);
		}
		csKeyReads.clear();
		then(new Runnable() {
			@Override
			public void run() {
				runNextStep();
			}
		});
	}

	/**
	 * Starts reading the CS block with its build id.
	 */
	public void readNextCsBlock() {
		State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_CS_BLOCK);
		State.setReadCsBlockState(State.ReadCsBlockState.READ_CS_BLOCK_BUILD_ID);
		readCsBlock();
	}

	/**
	 * Asks the device for the CS block part of the current read state: two bytes of offset and one
	 * of length, both in bytes. The part comes back as a data transfer notification.
	 */
	public void readCsBlock() {
		State.ReadCsBlockState block = State.getReadCsBlockState();
		if (block == null) {
			return;
		}
		int offset = 0;
		int length = 2;
		if (block != State.ReadCsBlockState.READ_CS_BLOCK_BUILD_ID) {
			PsKey key = findKey(block.valueOf());
			if (key == null) {
				Log.e(TAG, "no CS key " + block.valueOf() + " in the CS key database");
				return;
			}
			offset = KEY_AREA + key.offset * 2;
			length = key.length * 2;
		}
		if (!csBlockNotifying) {
			csBlockNotifying = true;
			submit(new Request(NOTIFY, REQUEST_NONE, null, BtSmartUuid.OTAU_APPLICATION_DATA_TRANSFER.getUuid(), null,
					0, null));
		}
		csBlockReadOutstanding = true;
		write(REQUEST_READ_CS_BLOCK, null, BtSmartUuid.OTAU_APPLICATION_READCSBLOCK,
				new byte[] { (byte) offset, (byte) (offset >> 8), (byte) length });
	}

	/**
	 * Moves the CS block read on to the next key.
	 */
	public void advanceState() {
		State.ReadCsBlockState block = State.getReadCsBlockState();
		State.setReadCsBlockState(block == null ? null : block.getNext());
	}

	/**
	 * Goes on with the application steps: the next CS block, the OTA version, then the challenge.
	 * A step already asked for isn't asked again.
	 */
	public void runNextStep() {
		if (!isConnected()) {
			return;
		}
		if (bootloaderMode) {
			sendNextRequest();
			return;
		}
		if (readCsBlockSupported && State.getReadCsBlockState() != null) {
			if (!csBlockReadOutstanding) {
				readCsBlock();
			}
			return;
		}
		if (otaVersionSupported && otaVersion < 0) {
			if (!otaVersionRequested) {
				otaVersionRequested = true;
				Request r = new Request(READ, REQUEST_OTA_VERSION, null, BtSmartUuid.OTAU_CSR_OTA_VERSION.getUuid(),
						null, 0, null);
				r.stateOnIssue = State.OtaState.STATE_OTA_INIT_READ_VERSION;
				submit(r);
			}
			return;
		}
		if (!challengeRequested) {
			challengeRequested = true;
			read(REQUEST_DATA, null, BtSmartUuid.OTAU_APPLICATION_DATA_TRANSFER, 0);
		}
	}

	/**
	 * The bootloader has the read-CS-key characteristic and the BT address or the crystal trim is
	 * still unknown.
	 */
	public boolean isCsKeyReadRequired() {
		return readCsKeySupported && !(readKeyIds.contains(KEY_BT_ADDRESS) && readKeyIds.contains(KEY_XTAL_TRIM));
	}

	public boolean isVersionCheck() {
		return bootloaderMode && isCsKeyReadRequired();
	}

	public boolean isCsKeyReadPending() {
		return !bootloaderCsKeyReads.isEmpty();
	}

	public void queueBootloaderCsKeyRead(int requestId, int keyId) {
		bootloaderCsKeyReads.add(new int[] { requestId, keyId });
	}

	public void readCsKeysFromBootloaderService(int requestId, int keyId) {
		queueBootloaderCsKeyRead(requestId, keyId);
	}

	/**
	 * Reads the next queued bootloader key: its id is written to the read-CS-key characteristic
	 * under the request's id, and the value read from the data transfer characteristic.
	 */
	public void readBootloaderCsKey() {
		int[] key = bootloaderCsKeyReads.poll();
		if (key == null) {
			return;
		}
		write(key[0], null, BtSmartUuid.OTAU_APPLICATION_READCSKEY, new byte[] { (byte) key[1] });
		read(REQUEST_DATA, null, BtSmartUuid.OTAU_BOOTLOADER_DATA_TRANSFER, key[1]);
	}

	public void writeAttribute(int requestId, int keyId) {
		queueBootloaderCsKeyRead(requestId, keyId);
		readBootloaderCsKey();
	}

	// ---------------------------------------------------------------- challenge

	/**
	 * The answer to the device's challenge: the challenge, zero-filled to 16 bytes, encrypted with
	 * AES-128 under the user key. Null without a user key.
	 */
	public byte[] computeResponse(byte[] challenge) {
		OtaConfig config = OtaConfig.lastLoaded;
		byte[] key = config == null ? null : config.getUserKey();
		if (key == null) {
			Log.e(TAG, "no user key loaded, the challenge stays unanswered");
			return null;
		}
		Arrays.fill(challengeBytes, (byte) 0);
		System.arraycopy(challenge, 0, challengeBytes, 0, challenge.length);
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			return cipher.doFinal(challengeBytes);
		} catch (Exception e) {
			Log.e(TAG, "computeResponse", e);
			return null;
		}
	}

	public void sendResponse(byte[] response) {
		write(REQUEST_WRITE_RESPONSE, null, BtSmartUuid.OTAU_APPLICATION_DATA_TRANSFER, response);
	}

	// ---------------------------------------------------------------- bootloader

	public void initBootloader() {
		selectService(BtSmartUuid.OTAU_BOOTLOADER_SERVICE.getUuid());
		if (!transferControlRegistered) {
			registerTransferControl();
		}
	}

	public void readBootloaderInfo() {
		readBootloaderVersion();
		if (bootloaderVersionSupported) {
			readBootloaderSoftwareVersion();
		}
	}

	public void readBootloaderVersion() {
		read(REQUEST_BOOTLOADER_VERSION, BtSmartUuid.OTAU_BOOTLOADER_SERVICE.getUuid(),
				BtSmartUuid.OTAU_BOOTLOADER_VERSION, 0);
	}

	public void readBootloaderSoftwareVersion() {
		read(REQUEST_BOOTLOADER_SOFTWARE_VERSION, BtSmartUuid.OTAU_BOOTLOADER_SERVICE.getUuid(),
				BtSmartUuid.OTAU_BOOTLOADER_SOFTWARE_VERSION, 0);
	}

	public boolean isTransferControlRegistered() {
		return transferControlRegistered;
	}

	public void registerTransferControl() {
		transferControlRegistered = true;
		submit(new Request(NOTIFY, REQUEST_TRANSFER_CONTROL_NOTIFICATION, BtSmartUuid.OTAU_BOOTLOADER_SERVICE.getUuid(),
				BtSmartUuid.OTAU_BOOTLOADER_TRANSFER_CONTROL.getUuid(), null, 0, null));
	}

	public void registerBootloaderTransferControlNotification() {
		if (!transferControlRegistered) {
			registerTransferControl();
		}
	}

	public void readTransferControlStatus() {
		read(REQUEST_TRANSFER_CONTROL_STATUS, BtSmartUuid.OTAU_BOOTLOADER_SERVICE.getUuid(),
				BtSmartUuid.OTAU_BOOTLOADER_TRANSFER_CONTROL, 0);
	}

	/**
	 * Writes the bootloader's transfer control: 1 ready, 2 start, 3 pause, 4 complete, 6 abort.
	 */
	public void writeTransferControl(int value) {
		int requestId;
		switch (value) {
		case TRANSFER_CONTROL_READY:
			requestId = REQUEST_TRANSFER_CONTROL_READY;
			break;
		case TRANSFER_CONTROL_PAUSED:
			requestId = REQUEST_TRANSFER_CONTROL_PAUSE;
			break;
		case TRANSFER_CONTROL_COMPLETED:
			requestId = REQUEST_TRANSFER_CONTROL_COMPLETE;
			break;
		case TRANSFER_CONTROL_ABORTED:
			requestId = REQUEST_TRANSFER_CONTROL_ABORT;
			break;
		default:
			requestId = REQUEST_TRANSFER_CONTROL_START;
			break;
		}
		if (bootloaderMode && (value == TRANSFER_CONTROL_READY || value == TRANSFER_CONTROL_IN_PROGRESS)) {
			transferControlRequested = true;
		}
		write(requestId, null, BtSmartUuid.OTAU_BOOTLOADER_TRANSFER_CONTROL, new byte[] { (byte) value });
	}

	/**
	 * The application steps left out after a refresh, while an update is pending.
	 */
	public void startOta() {
		if (!otaPending || !isConnected()) {
			Log.i(TAG, "no update pending");
			return;
		}
		if (bootloaderMode) {
			startDataTransfer();
			return;
		}
		registerServiceChangedIndication();
		selectService(BtSmartUuid.OTAU_APPLICATION_SERVICE.getUuid());
		if (!readCsBlockSupported) {
			queueCsKeyRead(3, KEY_BT_ADDRESS);
			queueCsKeyRead(4, KEY_XTAL_TRIM);
			queueCsKeyRead(5, KEY_IDENTITY_ROOT);
			queueCsKeyRead(6, KEY_ENCRYPTION_ROOT);
			readCsKeys();
		} else {
			readNextCsBlock();
		}
	}

	/**
	 * In the application: restart the device in its bootloader. In the bootloader: name the new
	 * image the current application and start the transfer control, unless it was started already.
	 */
	public void startDataTransfer() {
		if (!bootloaderMode) {
			write(REQUEST_SET_MODE, null, BtSmartUuid.OTAU_APPLICATION_CURRENT_APP, new byte[] { APP_BOOTLOADER });
			return;
		}
		if (transferControlRequested) {
			return;
		}
		transferControlRequested = true;
		write(REQUEST_SET_CURRENT_APP, null, BtSmartUuid.OTAU_BOOTLOADER_CURRENT_APP, new byte[] { APP_NEW_IMAGE });
		write(REQUEST_TRANSFER_CONTROL_START, null, BtSmartUuid.OTAU_BOOTLOADER_TRANSFER_CONTROL,
				new byte[] { TRANSFER_CONTROL_IN_PROGRESS });
	}

	// ---------------------------------------------------------------- image transfer

	public void resetTransfer() {
		stopTimer();
		paused = false;
		transferControlRequested = false;
	}

	public void prepareTransfer() {
		image = null;
		sentBytes = 0;
		transferCompleteRequested = false;
		paused = false;
	}

	/**
	 * Puts the device's own keys into the image's CS section: a key value read from the device
	 * (setMergedCskeyValue) or else the one given here. The BT address is given as printed, last
	 * byte first; the roots as hex in byte order and may be null, leaving the image's own.
	 */
	public synchronized boolean mergeImage(byte[] data, String btAddress, int xtalTrim, String identityRoot,
			String encryptionRoot) {
		if (data == null) {
			return false;
		}
		byte[] merged = data.clone();
		int[] ids = { KEY_BT_ADDRESS, KEY_XTAL_TRIM, KEY_IDENTITY_ROOT, KEY_ENCRYPTION_ROOT };
		for (int id : ids) {
			PsKey layout = findKey(id);
			if (layout == null) {
				Log.e(TAG, "no CS key " + id + " in the layout");
				return false;
			}
			PsKey read = mergedCskeys.get(id);
			byte[] value = read != null ? read.data : keyValue(id, btAddress, xtalTrim, identityRoot, encryptionRoot);
			if (value == null) {
				if (id == KEY_BT_ADDRESS || id == KEY_XTAL_TRIM) {
					Log.e(TAG, "no value for CS key " + id);
					return false;
				}
				continue;
			}
			int at = KEY_AREA + layout.offset * 2;
			if (value.length != layout.length * 2 || at + value.length > merged.length) {
				Log.e(TAG, "CS key " + id + " doesn't fit the image");
				return false;
			}
			System.arraycopy(value, 0, merged, at, value.length);
		}
		image = merged;
		sentBytes = 0;
		transferCompleteRequested = false;
		return true;
	}

	private static byte[] keyValue(int id, String btAddress, int xtalTrim, String identityRoot, String encryptionRoot) {
		switch (id) {
		case KEY_BT_ADDRESS:
			byte[] printed = btAddress == null ? null : hexToBytes(btAddress.replace(":", ""));
			if (printed == null) {
				return null;
			}
			byte[] address = new byte[printed.length];
			for (int i = 0; i < printed.length; i++) {
				address[i] = printed[printed.length - 1 - i];
			}
			return address;
		case KEY_XTAL_TRIM:
			return xtalTrim < 0 ? null : new byte[] { (byte) xtalTrim, (byte) (xtalTrim >> 8) };
		case KEY_IDENTITY_ROOT:
			return hexToBytes(identityRoot);
		default:
			return hexToBytes(encryptionRoot);
		}
	}

	/**
	 * Sends the merged image, one block after another, each acknowledged before the next.
	 */
	public void writeImage() {
		if (image == null) {
			Log.e(TAG, "writeImage: no merged image");
			return;
		}
		sentBytes = 0;
		sendNextBlock();
		startTimer();
	}

	/**
	 * Sends the next block, or ends the transfer once all are sent.
	 */
	public void sendNextBlock() {
		byte[] data = image;
		if (paused || data == null || !isConnected()) {
			return;
		}
		if (sentBytes >= data.length) {
			if (!transferCompleteRequested) {
				transferCompleteRequested = true;
				writeTransferControl(TRANSFER_CONTROL_COMPLETED);
			}
			return;
		}
		int n = Math.min(BLOCK_SIZE, data.length - sentBytes);
		write(REQUEST_DATA_BLOCK, BtSmartUuid.OTAU_BOOTLOADER_SERVICE.getUuid(), BtSmartUuid.OTAU_BOOTLOADER_DATA_TRANSFER,
				Arrays.copyOfRange(data, sentBytes, sentBytes + n));
		sentBytes += n;
		OtaEventListener listener = eventListener;
		if (listener != null) {
			listener.onBlockInfo((int) (sentBytes * 100L / data.length), data.length, sentBytes);
		}
	}

	public void pauseTransfer() {
		stopTimer();
		paused = true;
	}

	private final Runnable transferTimeout = new Runnable() {
		@Override
		public void run() {
			Request late;
			synchronized (queue) {
				late = current;
				current = null;
				queue.notifyAll();
			}
			Log.e(TAG, "no answer from the device within " + BLOCK_TIMEOUT_MS + " ms");
			pauseTransfer();
			postToHolder(MESSAGE_FAILED, late != null ? late.requestId : REQUEST_DATA_BLOCK, null);
		}
	};

	public void startTimer() {
		gattHandler.removeCallbacks(transferTimeout);
		gattHandler.postDelayed(transferTimeout, BLOCK_TIMEOUT_MS);
	}

	public void stopTimer() {
		gattHandler.removeCallbacks(transferTimeout);
	}
}
