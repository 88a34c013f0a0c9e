package com.calterex.csrmeshdemo2.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.calterex.csrmesh2.AdvertType;
import com.calterex.csrmeshdemo2.api.BluetoothListener;
import com.ralrolin.yade.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The BluetoothHandler class handles all bluetooth interfaces. The class operates as a state machine
 * with states and events. All operations with the Bluetooth system happen on private events
 * in this class, processed one at a time on this thread.
 *
 * Packets longer than 20 bytes are split over two characteristics: the first part is written to
 * the first characteristic and the rest to the second one.
 */
public class BluetoothHandler extends Thread {

    // State constants.
    /**
     * The Bluetooth module can be in the following states:
     *
     * IDLE: The idle state is attained on initialisation of the class or by the user disconnecting,
     *       either explicitly or due to a bridge failure.
     *
     * BT_OFF: The Bluetooth adapter is off; we wait in this state until it comes back on again.
     *
     * SCAN_BRIDGE: Scanning for a bridge prior to connecting.
     *
     * CONNECTING: The device is in the process of establishing a GATT connection to the bridge device.
     *
     * RECONNECT: Waiting to connect again, either to the stored address or by scanning.
     *
     * USER_DISCONNECT: The device is in the process of disconnecting from the bridge device after
     *                  a request to disconnect.
     *
     * DISCONNECT_ON_ERROR: The device is disconnecting from the bridge device after an error.
     *
     * SERVICE_DISCOVERY: The device is discovering BT GATT services after establishing a connection
     *                    to the bridge device. If successful, the device enables notifications.
     *
     * ENABLE_NOTIFICATION_1: The device is sending a write command to the service descriptor for the
     *                        first characteristic to enable notifications.
     *
     * ENABLE_NOTIFICATION_2: Similar to the previous state, except applied to the second characteristic.
     *
     * READY: The device is waiting to send a packet to the embedded device.
     *
     * WRITE_CHAR_1: The device is sending data to the first characteristic. To accommodate BT packet
     *               size constraints, each packet may be split into 2 sub-packets.
     *
     * WRITE_CHAR_2: Similar to the previous state, except applied to the second characteristic.
     */
    private enum BluetoothState {BT_OFF, IDLE, SCAN_BRIDGE, CONNECTING, RECONNECT, USER_DISCONNECT,
                                 DISCONNECT_ON_ERROR, SERVICE_DISCOVERY, ENABLE_NOTIFICATION_1,
                                 ENABLE_NOTIFICATION_2, READY, WRITE_CHAR_1, WRITE_CHAR_2}

    // UUID constants.
    private static final UUID serviceUuid = UUID.fromString("0000FEF1-0000-1000-8000-00805f9b34fb");
    private static final UUID descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final UUID charUuid1 = UUID.fromString("C4EDC000-9DAF-11E3-8003-00025B000B00");
    private static final UUID charUuid2 = UUID.fromString("C4EDC000-9DAF-11E3-8004-00025B000B00");

    // Private fields.
    private BluetoothState state = BluetoothState.IDLE;
    /**
     * The listener is held weakly, so this thread does not keep it alive. Each call fetches it and
     * skips the call if it has been collected.
     */
    private WeakReference<BluetoothListener> listenerRef;
    private Context context;
    /**
     * Events come out in the order BluetoothEvent compares them, not strictly by arrival. A
     * SendPacketMessage, which reports LOW priority, may be taken after events that were posted
     * later.
     */
    private final PriorityBlockingQueue<BluetoothEvent> eventQueue = new PriorityBlockingQueue<>();
    private final Queue<byte[]> pendingPackets = new LinkedList<>();
    private long reconnectDelay = 1000L;
    private BluetoothGatt gatt;
    /**
     * This holds the bytes beyond the first 20 of the packet being written. It is read when the
     * write to characteristic 1 succeeds.
     */
    private byte[] remainingData;
    private int connectAttempts;
    private int disconnectRetries;
    private String reconnectAddress;

    // Write statistics.
    private long writeStartTime;
    private long packetsDeferred;
    private long minWriteTime = Long.MAX_VALUE;
    private long maxWriteTime;
    private long totalWriteTime;
    private long writeCount;

    // Last connection state reported to the listener.
    private short connectionState = 0;
    private static int scanMode = ScanSettings.SCAN_MODE_LOW_LATENCY;

    /**
     * This flag guards startScan and stopScan against starting twice or stopping a scan that is
     * not running. It is reset when the adapter turns off.
     */
    private boolean scanning = false;//采用BLE方式扫描中
    /**
     * This is typed Object so that the field does not need the API 21 ScanCallback class. It is
     * built by ensureScanCallback.
     */
    private Object scanCallback;//5.0扫描回调

    private boolean scanningLollipop = false;//采用5.0以上方式扫描中
    private Object stopScanCallback;//5.0扫描停止的回调接口
    /**
     * This is the pre-Lollipop bridge scan callback. It shares onDeviceFound with the API 21
     * callback.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                             final byte[] scanRecord) {
            onDeviceFound(device, rssi, scanRecord);
        }
    };

    /**
     * 创建一个蓝牙处理器对象
     * @param listener 蓝牙监听反馈对象，不能为空
     * @param context 当前运行上下文对象，不能为空
     */
    public BluetoothHandler(BluetoothListener listener, Context context) {
        if (listener == null || context == null) {
            throw new IllegalArgumentException("Null field in BluetoothHandler constructor.");
        }

        // It is likely that at the time of instantiation that the BT adapter is on, but possible it
        // is not. Set state accordingly.
        if (BluetoothAdapter.getDefaultAdapter() == null
                || BluetoothAdapter.getDefaultAdapter().getState() != BluetoothAdapter.STATE_ON) {
            setState(BluetoothState.BT_OFF);
        }

        this.listenerRef = new WeakReference<>(listener);
        this.context = context;
    }

    /**
     * Main method of bluetooth handler. Constantly handles messages that have arrived in the queue.
     */
    @Override
    public void run() {
        try {
            // Events are handled one at a time on this thread. GATT and scan callbacks only post
            // events, so the state fields are changed here.
            while (!Thread.currentThread().isInterrupted()) {
                BluetoothEvent event = eventQueue.take();
                logDebug("Processing event " + event.toString() + " in state " + state);
                event.execute();
            }
        } catch (InterruptedException e) {
            // Calling this will immediately terminate the connection.
            if (gatt != null) {
                gatt.close();
            }

            // Testing feedback.
            logDebug("Thread killed ================================================================");
            logDebug("Number of packets deferred: " + packetsDeferred);
            // The zero check avoids division by zero when nothing was written. For example, a
            // total of 600 ms over 4 writes gives a mean of 150 ms.
            if (writeCount != 0) {
                logDebug("Mean characteristic write time: " + (totalWriteTime / writeCount) + "ms");
                logDebug("Min characteristic write time: " + minWriteTime + "ms");
                logDebug("Max characteristic write time: " + maxWriteTime + "ms");
            }
            logDebug("==============================================================================");
        }
    }

    /**
     * Posts a packet so that it can be sent to the bridge device.
     * @param packet The packet to send, not null.
     */
    public void sendPacket(byte[] packet) {
        this.eventQueue.put(new SendPacketMessage(packet));
    }

    /**
     * 建立手机与蓝牙模块之间的连接，不管用户此前是否有设置蓝牙自动重连
     */
    public void postUserConnect() {
        this.eventQueue.put(new UserConnectRequestMessage());
    }

    /**
     * Posts an event that notifies the bluetooth handler that a timeout has occurred.
     */
    public void postTimeout() {
        this.eventQueue.put(new TimeoutMessage());
    }

    /**
     * Posts a request to disconnect.
     */
    public void postUserDisconnect() {
        this.eventQueue.put(new UserDisconnectRequestMessage());
    }

    // Bluetooth gatt callbacks.
    /**
     * GATT callback added to the bluetooth device upon connection.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {

        // Holds the first part of a notification until the second characteristic notifies.
        private byte[] cachedValue;

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {

            // An inbound message ends with a notification on the second characteristic. A first
            // part cached from characteristic 1 is prepended to it. If nothing is cached, the
            // second part alone is delivered as the whole message, which matches the sending side
            // for packets of 20 bytes or less.
            if (characteristic.getUuid().compareTo(charUuid2) == 0) {
                if (cachedValue == null) {
                    cachedValue = characteristic.getValue();
                    // Notify listener.
                    if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onDataReceived(cachedValue);
                    }
                } else {
                    byte[] value = characteristic.getValue();
                    if (value == null) {
                        // Send off what we have.
                        if (listenerRef != null && listenerRef.get() != null) {
                            listenerRef.get().onDataReceived(cachedValue);
                        }
                    } else {
                        byte[] internalValue = cachedValue;
                        // For example, a 20-byte cached part and a 7-byte second part give one
                        // 27-byte message.
                        byte[] valueToSend = new byte[internalValue.length + value.length];

                        // Concat the 2 parts, then notify listener.
                        System.arraycopy(internalValue, 0, valueToSend, 0, internalValue.length);
                        System.arraycopy(value, 0, valueToSend, cachedValue.length, value.length);
                        if (listenerRef != null && listenerRef.get() != null) {
                            listenerRef.get().onDataReceived(valueToSend);
                        }
                    }
                }

                // Flush cache.
                cachedValue = null;
            } else if (characteristic.getUuid().compareTo(charUuid1) == 0) {
                // If characteristic 1 notifies twice before characteristic 2 does, the first value
                // is kept and the second is dropped.
                if (cachedValue == null) {
                    cachedValue = characteristic.getValue();
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // A success on any other characteristic is reported as a write failure.
            if (status == BluetoothGatt.GATT_SUCCESS && (characteristic.getUuid().compareTo(charUuid1) == 0 || characteristic.getUuid().compareTo(charUuid2) == 0)) {
                postWriteCharSuccess();
            } else {
                postWriteCharFail();
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Any non-success status is routed to ConnectStateFailMessage, whatever newState it
            // reports.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                postConnectStateFail(status, newState);
            } else if (newState == BluetoothGatt.STATE_CONNECTED) {
                // We have connected. The bluetooth gatt device has now become active.
                postConnected();
            } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                // We have disconnected. The bluetooth gatt device becomes inactive.
                postDisconnected();
            } else if (newState == BluetoothGatt.STATE_DISCONNECTING) {
                postDisconnecting();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS && descriptor.getValue() == BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE) {
                // We have successfully enabled notification on the bluetooth device.
                postNotificationEnabled(gatt.getDevice().getAddress());
            } else {
                postNotificationEnableFailed();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Discovery counts as successful only if the bridge service is present. A device
            // without it is handled as a failure and disconnected.
            if (status == BluetoothGatt.GATT_SUCCESS && gatt.getService(serviceUuid) != null) {
                postServicesDiscovered(gatt.getDevice().getAddress());
            } else {
                postServicesDiscoveryFailed();
            }
        }
    };

    // Events.

    /**
     * Sent by this class on writeCharacteristic success.
     */
    private class WriteCharSuccessMessage extends BluetoothEvent {
        @Override
        void execute() {
            if (state == BluetoothState.WRITE_CHAR_1) {
                cancelTimeout();
                // Send off the remaining part of the packet to the second characteristic.
                if (remainingData != null) {
                    // This starts the second write with its own 200 ms timeout.
                    writeCharacteristic(BluetoothState.WRITE_CHAR_2, remainingData);
                } else {
                    Log.wtf(TAG, "There was no remaining data to write to second characteristic.");
                    enterReady();
                }
            } else if (state == BluetoothState.WRITE_CHAR_2) {
                cancelTimeout();
                // READY must be entered before the next queued packet is written. writePacket
                // defers anything that arrives while in a WRITE_CHAR state, so writing first would
                // put the packet straight back in the queue.
                enterReady();

                // Write time statistics.
                long elapsedTime = SystemClock.elapsedRealtime() - writeStartTime;
                minWriteTime = Math.min(minWriteTime, elapsedTime);
                maxWriteTime = Math.max(maxWriteTime, elapsedTime);
                totalWriteTime += elapsedTime;
                writeCount++;

                // Pending packets still left?
                if (!pendingPackets.isEmpty()) {
                    byte[] packetToSend = pendingPackets.remove();
                    writePacket(packetToSend);
                }
            }
        }

        @Override
        public String toString() {
            return "WriteCharSuccessMessage";
        }
    }

    /**
     * Sent by this class on writeCharacteristic failure.
     */
    private class WriteCharFailMessage extends BluetoothEvent {
        @Override
        void execute() {
            if (state == BluetoothState.WRITE_CHAR_1 || state == BluetoothState.WRITE_CHAR_2) {
                cancelTimeout();
                handleDisconnectOnError();
            }
        }

        @Override
        public String toString() {
            return "WriteCharFailMessage";
        }
    }

    /**
     * Sent by this class on its request for packet sending
     */
    private class SendPacketMessage extends BluetoothEvent {
        private byte[] payload;

        SendPacketMessage(byte[] payload) {
            this.payload = payload;
        }

        @Override
        Priority getPriority() {
            return Priority.LOW;
        }

        @Override
        void execute() {
            // Packets posted in any other state are dropped. Nothing buffers them until the link
            // is ready.
            if (state == BluetoothState.READY || state == BluetoothState.WRITE_CHAR_1
                    || state == BluetoothState.WRITE_CHAR_2) {
                writePacket(payload);
            }
        }

        @Override
        public String toString() {
            return "SendPacketMessage";
        }
    }

    /**
     * Sent by gattCallback on notification enable failure.
     */
    private class NotificationEnableFailedMessage extends BluetoothEvent {
        @Override
        void execute() {
            if (state == BluetoothState.ENABLE_NOTIFICATION_1 || state == BluetoothState.ENABLE_NOTIFICATION_2) {
                cancelTimeout();
                handleDisconnectOnError();
            }
        }

        @Override
        public String toString() {
            return "NotificationEnableFailedMessage";
        }
    }

    /**
     * Sent by gattCallback on notification enabled.
     */
    private class NotificationEnabledMessage extends BluetoothEvent {
        private String address;

        NotificationEnabledMessage(String address) {
            this.address = address;
        }

        @Override
        void execute() {
            // Notifications are enabled on characteristic 1 and then on characteristic 2. The link
            // is reported as connected, and packets are accepted, only after both succeed.
            if (state == BluetoothState.ENABLE_NOTIFICATION_1) {
                cancelTimeout();
                enableNotification(BluetoothState.ENABLE_NOTIFICATION_2);
            } else if (state == BluetoothState.ENABLE_NOTIFICATION_2) {
                cancelTimeout();
                if (listenerRef != null) {
                    notifyConnected(address);
                }
                enterReady();
            }
        }

        @Override
        public String toString() {
            return "NotificationEnabledMessage";
        }
    }

    /**
     * Sent by gattCallback on failed services discovery.
     */
    private class ServicesDiscoveryFailedMessage extends BluetoothEvent {
        @Override
        void execute() {
            if (state == BluetoothState.SERVICE_DISCOVERY) {
                cancelTimeout();
                handleDisconnectOnError();
            }
        }

        @Override
        public String toString() {
            return "ServicesDiscoveryFailedMessage";
        }
    }

    /**
     * Sent by gattCallback on successful services discovery.
     */
    private class ServicesDiscoveredMessage extends BluetoothEvent {
        private String address;

        ServicesDiscoveredMessage(String address) {
            this.address = address;
        }

        @Override
        void execute() {
            if (state == BluetoothState.SERVICE_DISCOVERY) {
                cancelTimeout();
                enableNotification(BluetoothState.ENABLE_NOTIFICATION_1);
            }
        }

        @Override
        public String toString() {
            return "ServicesDiscoveredMessage";
        }
    }

    /**
     * Sent by gattCallback on connection change error.
     */
    private class ConnectStateFailMessage extends BluetoothEvent {
        private int status;
        /**
         * This field shadows the handler's own state. Inside this class, state is the GATT
         * newState, and the machine state is reached through BluetoothHandler.this.state.
         */
        private int state;

        /**
         * One or more of the parameters are from the listeners of the BT gatt callback.
         * @param status The status parameter.
         * @param newState The new device state.
         */
        ConnectStateFailMessage(int status, int newState) {
            this.status = status;
            this.state = newState;
        }

        @Override
        void execute() {
            Log.d(TAG, "Connect state fail, state= " + state + ", status=" + status);

            // Filter the running state first.
            switch (BluetoothHandler.this.state) {
                case DISCONNECT_ON_ERROR:
                case USER_DISCONNECT:
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        Log.w(TAG, "Bluetooth disconnected but error status " + status +" reported.");
                        cancelTimeout();
                        return;
                    } else if (state == BluetoothProfile.STATE_DISCONNECTING) {
                        Log.w(TAG, "Bluetooth disconnecting but error status " + status +" reported.");
                        return;
                    } else {
                        if (BluetoothHandler.this.state == BluetoothState.DISCONNECT_ON_ERROR) {
                            // A failed disconnect on error is retried three times through
                            // handleDisconnectOnError below. The fourth failure gives up to IDLE
                            // and reports onConnectFailed. The counter is reset only by a user
                            // connect request from IDLE.
                            if (disconnectRetries < 3) {
                                disconnectRetries++;
                                break;
                            } else {
                                if (gatt != null) {
                                    gatt.close();
                                }
                                handleConnectFailure();
                                return;
                            }
                        }
                    }
                // A USER_DISCONNECT failure with any other status falls through into this return,
                // so it is ignored. Only DISCONNECT_ON_ERROR counts retries.
                case IDLE:
                case BT_OFF:
                case SCAN_BRIDGE:
                    return;

                default:
                    // If the link is not connected, handle the disconnection; otherwise try a disconnect.
                    cancelTimeout();
                    // If the link did not end up connected, it is closed and treated as a user
                    // disconnect, which rescans. If it is still connected, it breaks out to
                    // disconnect on error.
                    if (state != BluetoothGatt.STATE_CONNECTED) {
                        notifyDisconnected();
                        closeGatt();
                        return;
                    }
                    break;
            }

            // 出现连接状态变化失败，首先设置为回收错误状态，并尝试断开
            handleDisconnectOnError();
        }

        @Override
        public String toString() {
            return "ConnectStateFailMessage";
        }
    }

    /**
     * Sent by gattCallback on successful connection.
     */
    private class ConnectedMessage extends BluetoothEvent {
        @Override
        void execute() {
            switch (state) {
                case CONNECTING:
                    cancelTimeout();
                    discoverServices();
                    break;
                case IDLE:
                    // 在非连接状态下，连接已建立
                    if (gatt != null) {
                        gatt.disconnect();
                    }
                    break;
                case SCAN_BRIDGE:
                    // The link came up while a scan was still running, so the scan is stopped
                    // before discovery.
                    stopScan();
                    cancelTimeout();
                    discoverServices();
                    break;
                default:
                    break;
            }
        }

        @Override
        public String toString() {
            return "ConnectedMessage";
        }
    }

    /**
     * Sent by gattCallback on DISCONNECTING.
     */
    private class DisconnectingMessage extends BluetoothEvent {
        @Override
        void execute() {
            switch (state) {
                case DISCONNECT_ON_ERROR:
                case USER_DISCONNECT:
                case BT_OFF:
                    break;
                default:
                    // A disconnect that starts outside a requested or error disconnect is handled
                    // as an error. A 5 s timeout then covers a DISCONNECTED callback that never
                    // arrives.
                    cancelTimeout();
                    startTimeout(USER_DISCONNECT_TIMEOUT_MS);
                    setState(BluetoothState.DISCONNECT_ON_ERROR);
                    break;
            }
        }

        @Override
        public String toString() {
            return "DisconnectingMessage";
        }
    }

    /**
     * Sent by gattCallback on DISCONNECTED.
     */
    private class DisconnectedMessage extends BluetoothEvent {
        @Override
        void execute() {
            cancelTimeout();
            // The GATT is closed and dropped before the switch, so every branch below sees gatt as
            // null. Any scan that follows starts from a fresh connection. A second DISCONNECTED
            // callback finds it already dropped.
            if (gatt != null) {
                gatt.close();
            }
            gatt = null;
            // A user disconnect reports the disconnection and then rescans through
            // handleUserDisconnect. A link lost while ready or writing reports the disconnection
            // and then connect failure. A drop during setup or an error disconnect only reports
            // connect failure.
            switch (state) {
                case USER_DISCONNECT:
                    if (listenerRef != null) {
                        notifyDisconnected();
                    }
                    handleUserDisconnect();
                    break;
                case WRITE_CHAR_1:
                case WRITE_CHAR_2:
                case READY:
                    if (listenerRef != null) {
                        notifyDisconnected();
                    }
                    handleConnectFailure();
                    break;
                case IDLE:
                case BT_OFF:
                    if (listenerRef != null) {
                        notifyDisconnected();
                    }
                    break;
                default:
                    handleConnectFailure();
            }
        }

        @Override
        public String toString() {
            return "DisconnectedMessage";
        }
    }

    /**
     * Sent by any source when a user wishes to disconnect.
     */
    private class UserDisconnectRequestMessage extends BluetoothEvent {
        @Override
        void execute() {
            switch (BluetoothHandler.this.state) {

                case SCAN_BRIDGE:
                    stopScan();
                    setIdle();
                    break;
                case CONNECTING:
                case SERVICE_DISCOVERY:
                case ENABLE_NOTIFICATION_1:
                case ENABLE_NOTIFICATION_2:
                case READY:
                case WRITE_CHAR_1:
                case WRITE_CHAR_2:
                    userDisconnect();
                    break;
                default:
                    break;
            }
        }

        @Override
        public String toString() {
            return "UserDisconnectRequestMessage";
        }
    }

    /**
     * Sent by any source in need for a connection
     */
    private class UserConnectRequestMessage extends BluetoothEvent {
        @Override
        void execute() {
            // If we are IDLE begin the user connect process.
            if (state == BluetoothState.IDLE){
                // Counters are reset only here, so the retry limits apply per user connect
                // attempt. A request in any state other than IDLE is ignored.
                connectAttempts = 0;
                disconnectRetries = 0;
                reconnectDelay = AUTO_RECONNECT_TIMEOUT_MS;

                startScan();
            }
        }

        @Override
        public String toString() {
            return "UserConnectRequestMessage";
        }
    }

    /**
     * Sent when a timeout has expired.
     */
    private class TimeoutMessage extends BluetoothEvent {
        @Override
        void execute() {
            // Cancelling first means the branches below start with no timeout pending. Those that
            // need one start their own.
            cancelTimeout();

            // A timed-out connect, discovery, notification enable, write or error disconnect
            // clears pending packets and goes back to scanning. A timed-out user disconnect only
            // returns to IDLE.
            switch (state) {
                case CONNECTING:
                case SERVICE_DISCOVERY:
                case ENABLE_NOTIFICATION_1:
                case ENABLE_NOTIFICATION_2:
                case WRITE_CHAR_1:
                case WRITE_CHAR_2:
                case DISCONNECT_ON_ERROR:
                    if (gatt != null) {
                        gatt.close();
                    }
                    handleUserDisconnect();
                    break;
                case USER_DISCONNECT:
                    setIdle();
                    break;

                case RECONNECT:
                    if (reconnectAddress != null) {
                        connectToAddress(reconnectAddress);
                    } else {
                        startScan();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public String toString() {
            return "TimeoutMessage";
        }
    }

    /**
     * Sent when the Bluetooth adapter state changes.
     */
    private class BtStateChangeMessage extends BluetoothEvent {
        private boolean enabled;
        BtStateChangeMessage(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        void execute() {
            if (enabled) {
                // Turning the adapter on always returns to IDLE, whatever state came before.
                // Reconnecting waits for a user connect request.
                setState(BluetoothState.IDLE);
            } else {
                cancelTimeout();
                setState(BluetoothState.BT_OFF);
                // Scans end with the adapter, so the flags are cleared to let the next startScan
                // start a new scan.
                scanningLollipop = false;//5.0蓝牙状态停止扫描
                scanning = false;//蓝牙状态
            }
        }

        @Override
        public String toString() {
            return "BtStateChangeMessage";
        }
    }

    /**
     * Sent when a bridge device to connect to has been found.
     */
    private class BridgeFoundMessage extends BluetoothEvent {
        private BluetoothDevice device;

        /**
         * 构建一个发现桥接设备的事件对象
         * @param device 桥接设备对象信息，不能为空
         * @param setAsDefault 连接成功后是否设置为默认桥接设备
         */
        BridgeFoundMessage(BluetoothDevice device, boolean setAsDefault) {
            this.device = device;

            // This runs in the constructor, so reconnectAddress changes on the posting thread when
            // the event is created, not when it is executed. Every call shown passes false, which
            // clears any stored address.
            if (setAsDefault) {
                reconnectAddress = device.getAddress();
            } else {
                reconnectAddress = null;
            }
        }

        @Override
        void execute() {
            // Someone has found the bridge to connect to. If currently scanning, stop now.
            if ((state == BluetoothState.SCAN_BRIDGE || state == BluetoothState.IDLE
                    || state == BluetoothState.RECONNECT) && device != null) {
                stopScan();

                // Enter connecting mode.
                setState(BluetoothState.CONNECTING);
                connectGatt(context, device);
            }
        }

        @Override
        public String toString() {
            return "BridgeFoundMessage";
        }
    }

    // Constants
    private static final String TAG = "BluetoothHandler"; // Name string for logcat debugging.
    /**
     * The default ATT MTU of 23 bytes leaves 20 bytes of payload per write. Longer packets are
     * split at this size.
     */
    private static final int GATT_MAX_MTU_SIZE = 20; // Maximum size of a message sent over GATT.
    private static final long USER_DISCONNECT_TIMEOUT_MS = 5000;
    private static final long AUTO_RECONNECT_TIMEOUT_MS = 1000;
    private static final long NOTIFICATION_ENABLE_TIMEOUT_MS = 1000;
    private static final long SERVICES_DISCOVERY_TIMEOUT_MS = 5000;
    /**
     * This is the limit on a single GATT connect attempt.
     */
    private static final long RECONNECT_TIMEOUT_MS = 31000;
    /**
     * Each write to a characteristic must be confirmed within 200 ms, so a split packet has two
     * 200 ms windows.
     */
    private static final long PACKET_SEND_TIMEOUT_MS = 200;

    // Methods.

    /**
     * Send a message notifying it that the bluetooth device is disconnecting.
     */
    private void postDisconnecting() {
        this.eventQueue.put(new DisconnectingMessage());
    }

    /**
     * Send a message notifying it that the bluetooth device has disconnected.
     */
    private void postDisconnected() {
        this.eventQueue.put(new DisconnectedMessage());
    }

    /**
     * Notify listener that device has disconnected and update state.
     */
    private void notifyDisconnected() {
        if (connectionState != 2) {
            if (listenerRef.get() != null) {
                listenerRef.get().onDisconnected();
            }
            connectionState = 2;
        }
    }

    /**
     * Notify listener that no connection could be established and update state.
     */
    private void notifyReady() {
        if (connectionState != 3) {
            if (listenerRef.get() != null) {
                listenerRef.get().onConnectFailed();
            }
            connectionState = 3;
        }
    }

    /**
     * Notify listener that the bridge with the given address is connected and update state.
     */
    private void notifyConnected(String address) {
        if (connectionState != 1) {
            BluetoothListener listener = listenerRef.get();
            if (listener != null) {
                listener.onConnected(address);
            }
            connectionState = 1;
        }
    }

    /**
     * Posts a message notifying that notification has successfully enabled.
     */
    private void postNotificationEnabled(String address) {
        this.eventQueue.put(new NotificationEnabledMessage(address));
    }

    /**
     * Posts a message notifying that notification has failed to enable.
     */
    private void postNotificationEnableFailed() {
        this.eventQueue.put(new NotificationEnableFailedMessage());
    }

    /**
     * Posts a message notifying that a bridge service has been successfully discovered.
     */
    private void postServicesDiscovered(String address) {
        this.eventQueue.put(new ServicesDiscoveredMessage(address));
    }

    /**
     * Posts a message notifying that bridge service discovery failed.
     */
    private void postServicesDiscoveryFailed() {
        this.eventQueue.put(new ServicesDiscoveryFailedMessage());
    }

    /**
     * Posts a message notifying that a write to a characteristic has succeeded.
     */
    private void postWriteCharSuccess() {
        this.eventQueue.put(new WriteCharSuccessMessage());
    }

    /**
     * Posts a message notifying that a write to a characteristic has failed.
     */
    private void postWriteCharFail() {
        this.eventQueue.put(new WriteCharFailMessage());
    }

    /**
     * Posts a message requesting a connection to a bridge device. This is resultant from the user
     * or from internal components of the class.
     */
    private void postBridgeFound(BluetoothDevice device, boolean setAsDefault) {
        this.eventQueue.put(new BridgeFoundMessage(device, setAsDefault));
    }

    /**
     * Posts a connection state failure message.
     */
    private void postConnectStateFail(int status, int newState) {
        this.eventQueue.put(new ConnectStateFailMessage(status, newState));
    }

    /**
     * Posts a message notifying that a connection has successfully been established.
     */
    private void postConnected() {
        this.eventQueue.put(new ConnectedMessage());
    }

    /**
     * Posts a BT state change message.
     * @param btOn True if BT is on, false if off.
     */
    public void postBtStateChange(boolean btOn) {
        this.eventQueue.put(new BtStateChangeMessage(btOn));
    }

    /**
     * Sets the auto reconnect option. Currently has no effect.
     * @param enable True if auto reconnect is enabled, false otherwise.
     */
    public void setAutoReconnect(boolean enable) {
    }

    private void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // This runs on the scan callback thread and only posts an event. The connection itself is
        // made on the handler thread.
        BluetoothListener listener = listenerRef.get();
        if (listener != null && listener.getAdvertType(scanRecord) == AdvertType.IS_BRIDGE) {
            // If it is a mesh bridge and the signal strength is within range, let the reconnect
            // thread know that the bridge has been found.
            LogUtils.warn("BluetoothHandler", "found btdevice:" + device.getAddress() + "_rssi=" + rssi);
            // Only bridges heard at -80 dBm or stronger are used. Zero and positive RSSI values
            // are rejected.
            if (rssi < 0 && rssi >= -80) {
                LogUtils.warn("BluetoothHandler", "found bridge:" + device.getAddress() + "_rssi=" + rssi);
                // Successful response. Post connect request.
                postBridgeFound(device, false);
            }
        }
    }

    /**
     * Enters the ready state. This occurs when the device is not currently attempting to send a packet.
     */
    private void enterReady() {
        setState(BluetoothState.READY);
    }

    /**
     * Starts a scan for the appropriate bridge for connection. If found, the postBridgeFound
     * method will be called.
     */
    private void startScan() {
        setState(BluetoothState.SCAN_BRIDGE);

        // This stops the separate advert scan whose results go to onAdvertReceived before the
        // bridge scan starts.
        stopScanLollipop();
        // If a scan is already running, no new scan is started, but the state is still
        // SCAN_BRIDGE.
        if (!scanning) {//防止之前的扫描没有停止
            BluetoothAdapter adapter = getAdapter();
            if (adapter != null) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    //Android 5.0之前的扫描方式
                    adapter.startLeScan(leScanCallback);
                } else {
                    //Android 5.0以上的扫描方式
                    ensureScanCallback();
                    // The filter list is empty, so every advert is reported. Bridge selection
                    // happens in onDeviceFound.
                    ArrayList<ScanFilter> filters = new ArrayList<>();

                    //5.0以上创建scanSettings的构造器一定是要在api层21以上，否则会崩溃
                    ScanSettings settings = new ScanSettings.Builder().setScanMode(scanMode).build();
                    BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
                    if (bluetoothLeScanner != null) {
                        bluetoothLeScanner.startScan(filters, settings, (ScanCallback) scanCallback);
                        logDebug("Scan for bridge started.");
                    } else {
                        //若扫描器为空，则应当设置为未连接状态
                        logDebug("Failed to start scanning, entering IDLE state.");
                        setState(BluetoothState.IDLE);
                        return;
                    }
                }
                scanning = true;

            } else {
                logDebug("Could not get adapter.");
            }
        }
    }

    /**
     * Stops the BLE scan as a result of the bridge being found or a timeout as a result of no bridge
     * found.
     */
    public void stopScan() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null) {

            if(scanning){
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    adapter.stopLeScan(leScanCallback);

                } else {
                    //Android 5.0以上的扫描方式
                    BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
                    // 5.0以上停止扫描
                    if (bluetoothLeScanner == null)
                        return;
                    bluetoothLeScanner.stopScan((ScanCallback) scanCallback);
                }
                scanning = false;
            }
        }
    }

    /**
     * Stops the BLE scan
     */
    private void stopScanLollipop() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null&&scanningLollipop) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                adapter.stopLeScan(legacyScanCallback);

            } else {
                //Android 5.0以上的扫描方式
                BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();

                // 5.0以上停止扫描
                if (bluetoothLeScanner ==null)
                    return;
                bluetoothLeScanner.stopScan((ScanCallback) stopScanCallback);
            }
            scanningLollipop = false;
        }
    }


    /**
     * This is the pre-Lollipop advert callback used by stopScanLollipop. It forwards every advert
     * to the listener rather than filtering for bridges.
     */
    private BluetoothAdapter.LeScanCallback legacyScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi,
                             final byte[] scanRecord) {
            BluetoothListener listener = listenerRef.get();
            if (listener != null) {
                listener.onAdvertReceived(scanRecord, rssi);
            }
        }
    };

    /**
     * Called when a connection is lost or cannot be recovered.
     */
    private void handleConnectFailure() {
        handleMaxRetriesReached();
    }

    /**
     * Creates the Android 5.0+ scan callback once.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void ensureScanCallback(){
        // The field is typed Object, and the ScanCallback is only built here behind the API 21
        // checks. Pre-Lollipop devices therefore never create an instance of it.
        if(scanCallback!=null)
            return;
        scanCallback =new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                if(result.getScanRecord()!=null)
                onDeviceFound(result.getDevice(),result.getRssi(),result.getScanRecord().getBytes());
            }


            @Override
            public void onScanFailed(int errorCode) {
                super.onScanFailed(errorCode);
                Log.w(TAG,"onScanFailed errorCode:"+errorCode);
                eventQueue.put(new BluetoothEvent() {
                    @Override
                    void execute() {
                        setState(BluetoothState.IDLE);
                    }
                });
                BluetoothAdapter adapter = getAdapter();
                if (adapter != null) {
                    // A scan failure turns the Bluetooth adapter off as well as moving to IDLE.
                    adapter.disable();
                    Log.w(TAG,"onScanFailed close bluetooth");
                }
            }
        };
    }


    /**
     * Change the current state of the state machine to newState
     * @param newState State to change to.
     */
    private void setState(BluetoothState newState) {
        logDebug("Entering state " + newState.toString());
        state = newState;
    }

    /**
     * Asks the listener to start a timeout of the given length.
     * @param delayMs The length of the timeout, in ms.
     */
    private void startTimeout(long delayMs) {
        logDebug("Starting timeout of " + delayMs + "ms.");
        if (this.listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().startTimeout(delayMs);
        }
    }

    /**
     * Asks the listener to cancel the current timeout.
     */
    private void cancelTimeout() {
        logDebug("Cancelling timeout.");
        if (listenerRef != null) {
            BluetoothListener listener = listenerRef.get();
            if (listener != null) {
                listener.cancelTimeout();
            }
        }
    }

    /**
     * Writes a packet to the bridge device, split over both characteristics if it is longer than
     * 20 bytes. While a write is in progress the packet is deferred.
     * @param packet Data.
     */
    private void writePacket(byte[] packet) {
        if (packet == null) {
            Log.wtf(TAG, "There was no data to write to characteristic.");
            // No data? Just enter the ready state.
            enterReady();
            return;
        }

        BluetoothState nextState;

        // Potential that we must split packets in outgoing mode.
        byte[] partOne;
        byte[] partTwo = null;
        // For example, a 27-byte packet becomes a 20-byte part one and a 7-byte part two.
        if (packet.length > GATT_MAX_MTU_SIZE) {
            partOne = new byte[GATT_MAX_MTU_SIZE];
            partTwo = new byte[packet.length - GATT_MAX_MTU_SIZE];
            System.arraycopy(packet, 0, partOne, 0, GATT_MAX_MTU_SIZE);
            System.arraycopy(packet, GATT_MAX_MTU_SIZE, partTwo, 0, partTwo.length);
        } else {
            partOne = Arrays.copyOf(packet, packet.length);
        }

        // Now init.
        switch (state) {
            case WRITE_CHAR_1:
            case WRITE_CHAR_2:
                // We cannot send this packet at this moment. Store for later.
                Queue<byte[]> queue = pendingPackets;
                // The full unsplit packet is queued. It is split again when it is taken off the
                // queue after the current packet completes. The queue is FIFO and is cleared on
                // any disconnect.
                byte[] storedData = Arrays.copyOf(packet, packet.length);
                queue.add(storedData);
                packetsDeferred++;
                break;

            case READY:
                writeStartTime = SystemClock.elapsedRealtime();
                if (partTwo != null) {
                    remainingData = partTwo;
                    nextState = BluetoothState.WRITE_CHAR_1;
                } else {
                    // A packet of 20 bytes or less goes only to the second characteristic. The
                    // success handler then treats that one write as the whole packet. For example,
                    // 12 bytes go to char 2, while 27 bytes go as 20 to char 1 and then 7 to char
                    // 2.
                    nextState = BluetoothState.WRITE_CHAR_2;
                }
                writeCharacteristic(nextState, partOne);
                break;

            // In any state other than READY or a write state, the packet is dropped without
            // notice.
            default:
                // We are not in service and should never attempt to send a packet.
                break;
        }
    }

    /**
     * Writes a characteristic of the device and ensures that a response is expected. Once waiting
     * interval has elapsed, a timeout will occur.
     */
    private void writeCharacteristic(BluetoothState nextState, byte[] data) {

        if (data == null) {
            throw new IllegalArgumentException("Null data on writing characteristic 1.");
        }

        if (nextState != BluetoothState.WRITE_CHAR_1 && nextState != BluetoothState.WRITE_CHAR_2) {
            throw new IllegalArgumentException("Invalid next state.");
        }

        if (gatt == null) {
            // With no GATT, the write is abandoned and the handler scans for a bridge again.
            startScan();
        } else {
            BluetoothGattService service = gatt.getService(serviceUuid);
            boolean failure = true;
            if (service != null) {
                // Send this data to the chosen characteristic; the write callback confirms it.
                UUID charId = nextState == BluetoothState.WRITE_CHAR_1 ? BluetoothHandler.charUuid1 : BluetoothHandler.charUuid2;
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(charId);
                if (characteristic != null && characteristic.setValue(data)) {
                    // State and timeout are set before the write is issued. The write callback
                    // only posts an event, which is handled after this method returns and is
                    // checked against this new state. If the write call is refused, the timeout is
                    // cancelled below.
                    setState(nextState);
                    startTimeout(PACKET_SEND_TIMEOUT_MS);
                    if (gatt.writeCharacteristic(characteristic)) {
                        failure = false;
                    }
                }
            }

            // On failure cancel the timeout first, then drop the connection.
            if (failure) {
                cancelTimeout();
                handleDisconnectOnError();
            }
        }
    }


    /**
     * Disconnects the current bluetooth connection and enters the disconnecting state until we
     * know for sure that disconnection has taken place.
     */
    private void userDisconnect() {
        // With no GATT, there is nothing to wait for, so the handler goes straight to IDLE.
        if (gatt == null) {
            setIdle();
        } else {
            setState(BluetoothState.USER_DISCONNECT);
            startTimeout(USER_DISCONNECT_TIMEOUT_MS);
            // DisconnectedMessage completes this from USER_DISCONNECT. If no callback arrives
            // within 5 s, the timeout moves to IDLE.
            gatt.disconnect();
        }
    }

    /**
     * Sets this device to the IDLE state.
     */
    private void setIdle() {
        setState(BluetoothState.IDLE);
    }

    /**
     * Gives up connecting: enters the IDLE state and notifies the listener.
     */
    private void handleMaxRetriesReached() {
        // This goes to IDLE and reports onConnectFailed once. No new scan is started from here.
        setIdle();

        // Notify the listener.
        Log.e(TAG, "Failed to get connection, reached max retries.");
        if (listenerRef != null) {
            notifyReady();
        }
    }

    /**
     * Closes the present GATT connection at once and then handles it as a user disconnect.
     */
    private void closeGatt() {
        if (gatt != null) {
            gatt.close();
        }
        // The GATT is closed but not cleared here, and the handler then rescans through
        // handleUserDisconnect.
        handleUserDisconnect();
    }

    /**
     * Whether a new connection request should follow a user disconnect; currently always false.
     */
    private boolean shouldReconnect() {
        // Because this is always false, handleUserDisconnect never posts a user connect request.
        return false;
    }

    /**
     * When the user has disconnected from the bluetooth connection.
     */
    private void handleUserDisconnect() {
        // Log this and clear pending packets.
        logDebug("Users Disconnect.");
        if (pendingPackets != null) {
            pendingPackets.clear();
        }

        // Either request a new connection or scan for a bridge again.
        setIdle();

        // shouldReconnect always returns false, so a user disconnect always ends in a new scan.
        // IDLE is only passed through on the way.
        if (shouldReconnect()) {
            postUserConnect();
        } else {
            // startScan moves the state from IDLE on to SCAN_BRIDGE.
            startScan();
        }
    }

    /**
     * Handles an error by disconnecting, or by scanning again if there is no connection.
     */
    private void handleDisconnectOnError() {

        // Drop any packets waiting to be sent.
        logDebug("Disconnect on error.");
        if (pendingPackets != null) {
            pendingPackets.clear();
        }

        // Has the link dropped?
        if (gatt == null) {
            // Without a GATT there is nothing to disconnect, so the error goes straight to a new
            // scan.
            startScan();
        } else {
            // The timeout covers a disconnect callback that never arrives. If it fires, the
            // TimeoutMessage drops to a rescan.
            setState(BluetoothState.DISCONNECT_ON_ERROR);
            startTimeout(USER_DISCONNECT_TIMEOUT_MS);
            gatt.disconnect();
        }
    }

    /**
     * Initiates a discovery for compatible bridge device services. If found, it will trigger the
     * notification callback.
     */
    private void discoverServices() {
        if (gatt == null) {
            startScan();
        } else {
            setState(BluetoothState.SERVICE_DISCOVERY);
            startTimeout(SERVICES_DISCOVERY_TIMEOUT_MS);
            // If the call is refused, no callback follows, so the timeout is cancelled and the
            // link is dropped here.
            if (!gatt.discoverServices()) {
                cancelTimeout();
                // Not recoverable.
                handleDisconnectOnError();
            }
        }
    }

    /**
     * Enables notification for a characteristic and ensures that a response is expected. Once waiting
     * interval has elapsed, a timeout will occur.
     */
    private void enableNotification(BluetoothState nextState) {
        if (nextState != BluetoothState.ENABLE_NOTIFICATION_1 && nextState != BluetoothState.ENABLE_NOTIFICATION_2) {
            throw new IllegalArgumentException("Invalid next state.");
        }

        if (gatt == null) {
            startScan();
        } else {
            BluetoothGattService service = gatt.getService(serviceUuid);
            boolean failure = true;
            if (service != null) {
                UUID charId = nextState == BluetoothState.ENABLE_NOTIFICATION_1 ? BluetoothHandler.charUuid1 : BluetoothHandler.charUuid2;
                BluetoothGattCharacteristic characteristic = service.getCharacteristic(charId);

                if (characteristic != null) {
                    // 0x2902 is the standard Client Characteristic Configuration descriptor.
                    // Notifications need both the local enable and the descriptor write on the
                    // peer.
                    BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptorUuid);
                    // The conditions short-circuit. If the descriptor is missing, notifications
                    // are never enabled locally.
                    if (descriptor != null && gatt.setCharacteristicNotification(characteristic, true) && descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                        setState(nextState);
                        startTimeout(NOTIFICATION_ENABLE_TIMEOUT_MS);
                        if (gatt.writeDescriptor(descriptor)) {
                            failure = false;
                        }
                    }
                }
            }

            if (failure) {
                logDebug("Write descriptor call returned error.");
                cancelTimeout();
                // Not recoverable.
                handleDisconnectOnError();
            }
        }
    }

    /**
     * Gets the default Bluetooth adapter. We don't keep it as a private field as the adapter could
     * be removed at any time. If there is none, the state becomes BT_OFF.
     * @return The default Bluetooth adapter for this phone, or null.
     */
    private BluetoothAdapter getAdapter() {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            // If there is no adapter, the state moves to BT_OFF as a side effect. Callers then
            // skip their work because the return value is null.
            setState(BluetoothState.BT_OFF);
        }
        return btAdapter;
    }

    /**
     * Print message out to logcat.
     * @param message Message.
     */
    private void logDebug(String message) {
        Log.d(TAG, message);
    }

    /**
     * 建立手机与蓝牙模块的连接
     * @param address 手机与之连接的蓝牙对象的地址
     */
    public void connectToAddress(String address) {

        BluetoothDevice device;
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null) {
            // getRemoteDevice accepts only upper-case hex addresses and throws
            // IllegalArgumentException for malformed ones.
            device = adapter.getRemoteDevice(address.toUpperCase());
            if (device == null) {
                throw new IllegalArgumentException("Could not create device with the specified address.");
            }
            // This is called on the caller's thread. Only the posted event touches the state
            // machine, and it clears any stored reconnect address.
            postBridgeFound(device, false);
        }
    }

    /**
     * Initiate user connection process.
     * @param device The device to connect to, not null.
     */
    private void connectGatt(Context context, BluetoothDevice device) {
        setState(BluetoothState.CONNECTING);
        // If no connect callback arrives within 31 s, the TimeoutMessage abandons this attempt and
        // rescans.
        startTimeout(RECONNECT_TIMEOUT_MS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android 6.0的连接方式,设置为非自动连接并使用BLE传输
            this.gatt = device.connectGatt(context, false, this.gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else{
            this.gatt = device.connectGatt(context, false, this.gattCallback);
        }
    }


    /**
     * Starts or stops the scan that hands every advert heard to the listener's onAdvertReceived
     * (mesh adverts of devices waiting for association). A bridge scan stops it.
     */
    public void setAdvertScanning(boolean enabled) {
        if (!enabled) {
            stopScanLollipop();
            return;
        }
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null || scanningLollipop) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            adapter.startLeScan(legacyScanCallback);
        } else {
            BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
            if (bluetoothLeScanner == null) {
                return;
            }
            if (stopScanCallback == null) {
                stopScanCallback = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        BluetoothListener listener = listenerRef.get();
                        if (listener != null && result.getScanRecord() != null) {
                            listener.onAdvertReceived(result.getScanRecord().getBytes(), result.getRssi());
                        }
                    }
                };
            }
            ScanSettings settings = new ScanSettings.Builder().setScanMode(scanMode).build();
            bluetoothLeScanner.startScan(new ArrayList<ScanFilter>(), settings, (ScanCallback) stopScanCallback);
        }
        scanningLollipop = true;
    }

    /**
     * An event of the state machine. Events of higher priority are taken first; events of equal
     * priority in the order they were posted.
     */
    abstract static class BluetoothEvent implements Comparable<BluetoothEvent> {
        private static final AtomicLong counter = new AtomicLong();
        private final long sequence = counter.getAndIncrement();

        enum Priority {HIGH, NORMAL, LOW}

        abstract void execute();

        Priority getPriority() {
            return Priority.NORMAL;
        }

        @Override
        public int compareTo(BluetoothEvent other) {
            int byPriority = getPriority().compareTo(other.getPriority());
            if (byPriority != 0) {
                return byPriority;
            }
            return Long.compare(sequence, other.sequence);
        }
    }
}
