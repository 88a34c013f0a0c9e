/*
 * Scans for Bluetooth LE devices whose names are on a fixed list, reports each new one on RxBus,
 * and connects to one on request. startScan clears the found list, starts a scan and starts a
 * Timer that stops and restarts the scan every 12 seconds. Scan results are handled on
 * mainHandler, filtered by advertised service UUID and the last manufacturer-data byte, and kept
 * in devices. connectSelected takes a device off that list, arms a 10 second timeout and opens
 * GATT; once connected, service discovery and a characteristic lookup follow, and success cancels
 * the timeout. Outcomes go out as TAG_NOTIFY_NEW_BLUETOOTHDEVICE_RESULT events with codes 0, 2, 3,
 * 4 and 5, and release ends scanning, the timer and the GATT link.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;

import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.DeviceLabels;
import com.ralrolin.yade.utils.HexUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BleClient {
    static String TAG = "BlebluetoothManager";
    Context context = null;
    BluetoothAdapter adapter = null;
    /**
     * Both handlers are created with the no-argument constructor, so they post to the looper of
     * the thread that built this client.
     */
    Handler scanHandler= new Handler();
    Handler mainHandler = new Handler();

    /**
     * Tracks whether startLeScan is in effect, so that scanLeDevice(false) only calls stopLeScan
     * after a scan was started.
     */
    boolean scanning = false;
    int scanPeriod = 60000;

    /**
     * Set by connectDevice and cleared by release; the write methods and the GATT callback use it
     * without a null check, so they assume a connection has been opened.
     */
    BluetoothGatt gatt = null;
    /**
     * Written first from the advertised service UUID and later replaced inside
     * sendServiceCharacteristic.
     */
    UUID serviceUuid = null;
    List<BluetoothDevice> devices = new ArrayList<>();
    /**
     * Address of the device being connected, or empty when no connection attempt is under way;
     * scan results compare against it.
     */
    String connectingAddress = "";

    Timer timer = new Timer();
    /**
     * Runs on the Timer's thread and restarts the scan by stopping and then starting it again,
     * which also drops the pending 60 second stop.
     */
    Runnable scanTask=new Runnable() {
        @Override
        public void run() {
            scanLeDevice(false);
            scanLeDevice(true);
        }
    };

    /**
     * The UUID written in text, or null for an empty text: the gadget's service and characteristic
     * UUIDs are blank in this copy, and a lookup by null finds nothing.
     */
    static UUID uuidOf(String text) {
        return text.isEmpty() ? null : UUID.fromString(text);
    }

    public BleClient(Context ctx) {
        this.context = ctx;
        // The adapter comes from the system BluetoothManager service and is used for every scan
        // start and stop.
        adapter = ((BluetoothManager)ctx.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    private BluetoothAdapter.LeScanCallback leScanCallback =
            new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(final BluetoothDevice device, int rssi,
                                     final byte[] scanRecord) {
                    // Hands each result to mainHandler, so the device list and RxBus events are
                    // handled on that handler's thread rather than on the scan callback's thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (device.getName() != null) {
                                Log.w(TAG, "scan:" + device.getName());
                                // Only devices whose name equals one of these listed names go on;
                                // a null name was already skipped above.
                                if (device.getName().equals("") ||device.getName().equals("") ||device.getName().equals("") ||
                                        device.getName().equals("") || device.getName().equals("") || device.getName().equals("") ||
                                        device.getName().equals("RGB") || device.getName().equals("") ||
                                        device.getName().equals("") || device.getName().equals("") || device.getName().equals("") || device.getName().equals("")) {
                                    AdvertisingRecord adData = AdvertisingRecord.parse(scanRecord);
                                    // Devices advertising no service UUID are ignored, and
                                    // otherwise the first UUID listed is kept.
                                    if (adData.getServiceUuids() != null && adData.getServiceUuids().size() > 0) {
                                        serviceUuid = adData.getServiceUuids().get(0).getUuid();
                                        Log.w(TAG, "data:" + adData.toString());
                                        SparseArray<byte[]> mMdata = adData.getManufacturerData();
                                        if (mMdata != null && mMdata.size() > 0) {
                                            // Only the last manufacturer-data entry is read, and
                                            // only its last byte decides the case below.
                                            byte[] fdata = mMdata.valueAt(mMdata.size() - 1);
                                            if (fdata == null || fdata.length == 0) return;
                                            byte data = fdata[fdata.length - 1];
                                            if(data!=0) {
                                                Log.w(TAG, "found device address:" + device.getAddress());
                                                Log.w(TAG, "name:" + device.getName());
                                                Log.w(TAG, "getBondState:" + device.getBondState());
                                                //去重
                                                if (findDevice(device.getAddress()) != null) return;
                                                synchronized (this) {
                                                    devices.add(device);
                                                }
                                                DeviceLabels labels = new DeviceLabels();
                                                labels.setName(device.getName());
                                                labels.setSubName(device.getAddress());
                                                // The byte is appended as a signed decimal after a
                                                // literal 0; for example, address 12:34:56:78:9A:BC
                                                // with byte 0x12 gives 123456789ABC018, and byte
                                                // 0xFF gives 123456789ABC0-1.
                                                labels.setTypeName(device.getAddress().replace(":", "") + "0" + data);
                                                RxBus.INSTANCE.send(new BaseEvent("TAG_NOTIFY_NEW_BLUETOOTHDEVICE", labels));
                                            }else
                                            {
                                                // A zero byte from the very device being connected
                                                // ends the attempt: everything is released and
                                                // result 2 is sent with that address.
                                                if(!HexUtil.isEmpty(connectingAddress)&&connectingAddress.equals(device.getAddress())) {
                                                    release();
                                                    RxBus.INSTANCE.send(new BaseEvent("TAG_NOTIFY_NEW_BLUETOOTHDEVICE_RESULT", 2, device.getAddress()));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            };

    /**
     * connect Bluetooth device
     */
    private void connectDevice(BluetoothDevice device){
        Log.w(TAG, "connectBluetoothDevice name:" + device.getName());
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23 on, the LE transport is requested explicitly; autoConnect is false in
            // both branches, so this is a direct connection attempt.
            gatt = device.connectGatt(context, false, gattCallback,BluetoothDevice.TRANSPORT_LE);
        }else {
            gatt = device.connectGatt(context, false, gattCallback);
        }
    }

    /**
     * Needs an open gatt; it sends an empty value, and the result comes back in
     * onCharacteristicWrite.
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic){
        byte[] value=new byte[]{};
        characteristic.setValue(value);
        gatt.writeCharacteristic(characteristic);
    }

    /**
     * Fires 10 seconds after connectSelected unless sendServiceCharacteristic removes it first; it
     * reports result 0 and tears everything down.
     */
    private Runnable connectTimeoutTask = new Runnable() {
        @Override
        public void run() {
            RxBus.INSTANCE.send(new BaseEvent("TAG_NOTIFY_NEW_BLUETOOTHDEVICE_RESULT", 0));
            release();
        }
    };

    public void stop() {
        scanLeDevice(false);
        // A cancelled Timer accepts no more tasks, so scanning only resumes through startScan,
        // which creates a new one.
        timer.cancel();
    }

    void connect(final BluetoothDevice device) {
        mainHandler.post(() -> connectDevice(device));
    }

    public void connectSelected(DeviceLabels labels) {
        connectingAddress = labels.getSubName();
        // Clears a timeout left from an earlier attempt, so only the newest attempt can time out.
        mainHandler.removeCallbacks(connectTimeoutTask);
        BluetoothDevice device = findDevice(labels.getSubName());
        if (device != null) {
            // The device is taken off the list, so a later scan can add it again, and a second
            // selection of it before that reaches the else branch.
            devices.remove(device);
            mainHandler.postDelayed(connectTimeoutTask, 10000);
            connect(device);
        } else {
            // Unknown, e.g. taken off the list by an earlier try: report the failure the screen waits for.
            RxBus.INSTANCE.send(new BaseEvent("TAG_NOTIFY_NEW_BLUETOOTHDEVICE_RESULT", 0));
        }
    }

    /**
     * Locks on the client while it walks the list; if several entries share the address, the last
     * one is returned, and null means none matches.
     */
    public  BluetoothDevice findDevice(final String address) {
        synchronized (this){
            BluetoothDevice ret=null;
            for (BluetoothDevice device : devices) {
                if (device.getAddress().equals(address)){
                    ret=device;
                }
            }
            return ret;
        }
    }

    public void release() {
        Log.i(TAG, "release");
        // Cleared first, so a later scan result with a zero byte no longer counts as the
        // connecting device.
        connectingAddress = "";
        stop();
        if(gatt != null) {
            // disconnect ends the link and close frees the GATT client; the field is then nulled
            // so the next connection starts from a fresh object.
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Same steps as writeCharacteristic: it needs an open gatt and writes an empty value.
     */
    public void writeEmptyCharacteristic(BluetoothGattCharacteristic characteristic){
        byte[] value=new byte[]{};
        characteristic.setValue(value);
        gatt.writeCharacteristic(characteristic);
    }

    private final BluetoothGattCallback gattCallback =
            new BluetoothGattCallback() {

                // Runs on mainHandler after a successful discovery; only when both the service and
                // the characteristic are found does it send result 3 with the characteristic and
                // cancel the timeout.
                private void sendServiceCharacteristic(){
                    serviceUuid = uuidOf("");
                    BluetoothGattService service = gatt.getService(serviceUuid);
                    if (service != null) {
                        serviceUuid = uuidOf("");
                        BluetoothGattCharacteristic characteristic = service.getCharacteristic(serviceUuid);
                        if (characteristic != null) {
                            RxBus.INSTANCE.send(new BaseEvent("TAG_NOTIFY_NEW_BLUETOOTHDEVICE_RESULT", 3, characteristic));
                            //连接成功
                            mainHandler.removeCallbacks(connectTimeoutTask);
                        }
                    }
                }

                @Override
                //连接状态改变的回调，连接成功后开始发现服务
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                    // Only the connected state is acted on; other state changes are ignored here.
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        Log.w(TAG, "onConnectionStateChange status:"+status);
                        // Uses the client's field rather than the callback's parameter, so the
                        // field must still hold this connection.
                        BleClient.this.gatt.discoverServices();
                    }
                }

                //发现新服务
                @Override

                public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        Log.d(TAG, "onServicesDiscovered--ACTION_GATT_SERVICES_DISCOVERED");
                        // Posting moves the lookup and the RxBus event off the Binder callback
                        // thread onto mainHandler's thread.
                        mainHandler.post(() -> {
                            sendServiceCharacteristic();
                        });
                    }
                }

                //读操作的回调
                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    Log.w("nian", "onCharacteristicRead");
                }


                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
                    if (characteristic.getValue() != null) {
                        // Printed as a string decoded from offset 0 of the notified value.
                        System.out.println(characteristic.getStringValue(0));
                    }
                    Log.w("nian", "--------onCharacteristicChanged-----");
                }

                //写操作的回调
                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                    // The value read back is the one that was written, and its second byte picks
                    // the result: 0xBB sends 4 with the characteristic, 0xAA sends 5, and any
                    // other value sends nothing.
                    byte[] data = characteristic.getValue();
                    // A value under two bytes is neither case below: the gadget's bytes are blank in this copy, so both write methods set an empty one.
                    int value=data.length > 1 ? (data[1] & 0xff) : 0;
                    if(value==0xBB){
                        RxBus.INSTANCE.send(new BaseEvent("TAG_NOTIFY_NEW_BLUETOOTHDEVICE_RESULT", 4, characteristic));
                    }else if(value==0xAA){
                        RxBus.INSTANCE.send(new BaseEvent("TAG_NOTIFY_NEW_BLUETOOTHDEVICE_RESULT", 5));
                    }
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                    Log.w("nian", "onDescriptorWriteonDescriptorWrite = " + status + ", descriptor =" + descriptor.getUuid().toString());
                }

                @Override
                public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
                    Log.w("nian", "rssi = " + rssi);
                }
            };

    void scanLeDevice(final boolean enable) {
        Log.i(TAG, "scanLeDevice:" + enable);
        if (enable) {
            // Schedules a stop after scanPeriod of 60 seconds as a limit; each restart through
            // scanLeDevice(false) removes it, so while the 12 second timer runs this limit is
            // reset on every cycle.
            scanHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scanning = false;
                    adapter.stopLeScan(leScanCallback);
                }
            }, scanPeriod);
            scanning = true;
            Log.i(TAG, "startLeScan:");
            adapter.startLeScan(leScanCallback);
        } else {
            scanHandler.removeMessages(0);
            // A null token removes every pending callback and message, including the scheduled
            // stop, so it also covers the removeMessages(0) call above.
            scanHandler.removeCallbacksAndMessages(null);
            if (scanning) {
                scanning = false;
                Log.i(TAG, "stopLeScan:");
                adapter.stopLeScan(leScanCallback);
            }
        }
    }

    public void startScan() {
        this.connectingAddress = "";
        synchronized (this){
            // Locks on the client, as findDevice does, so the list is not walked while it is being
            // emptied.
            devices.clear();
        }
        scanLeDevice(true);
        // A cancelled Timer and a scheduled TimerTask cannot be used again, so each start takes new ones.
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                scanTask.run();
            }
        }, 0, 60 / 5 * 1000);
    }
}
