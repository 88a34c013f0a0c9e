/*
 * Collects nearby BLE devices from an LE scan and hands one of them to the mesh library to connect
 * to. Each scan result is posted to callbackHandler, filtered by name and signal strength, then
 * given to addDevice, which keeps one entry per MAC address in foundDevices. The first new entry
 * seen while connectState is 0 triggers connectDevice. connectDevice picks an entry, calls
 * MeshLibraryManager.connect with its address and sets connectState to 1. addDevice, the pick in
 * connectDevice and scanTimeoutRunnable all synchronize on this object.
 */
package com.ralrolin.yade.ui.activity.other;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.squareup.otto.Subscribe;

import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.api.MeshLibraryManager;
import com.calterex.csrmeshdemo2.events.MeshSystemEvent;
import com.ralrolin.yade.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Picks up named BLE devices from an LE scan and asks the mesh library to connect to one of them.
 * The constructor passes this object to App.mainBridge.register, and unregister passes it to
 * App.mainBridge.unregister, so call them as a pair.
 */
public class BluetoothScanner {
    /**
     * Must be set before scanTimeoutRunnable runs, because that runnable stops the scan through
     * it.
     */
    public BluetoothAdapter adapter = null;
    /**
     * Bound to the Looper of the thread that constructs the scanner, so filtering and list updates
     * run there rather than on the scan callback's thread.
     */
    Handler callbackHandler = new Handler();
    final Condition condition;
    public Context context;
    BluetoothDevice device;
    /**
     * Ten seconds, expressed in nanoseconds.
     */
    long connectTimeoutNs = 10000000000L;
    /**
     * At 0, addDevice may start a connection. connectDevice sets it to 1. At 2,
     * scanTimeoutRunnable makes no isConnected call.
     */
    int connectState = 0;
    String address = "";
    String name = "";
    Handler scanHandler = new Handler();
    Handler timeoutHandler = new Handler();
    private static Handler handler = new Handler();
    /**
     * Holds at most one entry per device address, in discovery order. connectDevice indexes into
     * it.
     */
    List<BluetoothDeviceInfo> foundDevices = new ArrayList();
    /**
     * Five seconds, expressed in nanoseconds.
     */
    long scanPeriodNs = 5000000000L;
    boolean stopped = false;
    protected long timeoutMs = 20000;
    private boolean connecting = false;
    private Runnable retryRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            BluetoothScanner.this.isConnected();
        }
    };
    String logTag = "BluetoothScan";
    private Runnable scanTimeoutRunnable = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            BluetoothScanner bluetoothScanner = BluetoothScanner.this;
            // stopLeScan must receive the same callback object the scan was started with, which is
            // why leScanCallback is kept as a field.
            bluetoothScanner.adapter.stopLeScan(bluetoothScanner.leScanCallback);
            Log.w(BluetoothScanner.this.logTag, "scanTimeout:connect_state=" + BluetoothScanner.this.connectState);
            synchronized (BluetoothScanner.this) {
                if (BluetoothScanner.this.connectState != 2) {
                    BluetoothScanner.this.isConnected();
                }
            }
        }
    };
    final Lock lock;
    int bondState = -1;
    int lastIndex = -1;
    boolean scanning = false;
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override // android.bluetooth.BluetoothAdapter.LeScanCallback
        public void onLeScan(final BluetoothDevice bluetoothDevice, final int i, byte[] bArr) {
            BluetoothScanner.this.callbackHandler.post(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    // Only named devices whose negated RSSI is at most 80 are kept
                    if (bluetoothDevice.getName() == null || -i > 80) {
                        return;
                    }
                    BluetoothDeviceInfo bluetoothDeviceInfo = new BluetoothDeviceInfo();
                    bluetoothDeviceInfo.setDevice(bluetoothDevice);
                    // The RSSI is stored positive. A reading of -60 dBm is stored as 60 and kept;
                    // -85 dBm becomes 85 and was dropped above.
                    bluetoothDeviceInfo.setRssi(-i);
                    BluetoothScanner.this.addDevice(bluetoothDeviceInfo);
                }
            });
        }
    };

    void addDevice(BluetoothDeviceInfo bluetoothDeviceInfo) {
        // Matching by MAC address drops repeated advertisements from one device before they are
        // logged or added.
        synchronized (this) {
            Iterator<BluetoothDeviceInfo> it = this.foundDevices.iterator();
            while (it.hasNext()) {
                if (it.next().getDevice().getAddress().equals(bluetoothDeviceInfo.getDevice().getAddress())) {
                    return;
                }
            }
            LogUtils.warn(this.logTag, "scan device:" + bluetoothDeviceInfo.getDevice().getAddress() + "name:" + bluetoothDeviceInfo.getDevice().getName() + "rssi:" + bluetoothDeviceInfo.getRssi());
            this.foundDevices.add(bluetoothDeviceInfo);
            // Only an idle scanner connects. Once connectDevice sets state 1, later devices are
            // only recorded.
            if (this.connectState == 0) {
                connectDevice();
            }
        }
    }

    void containsDevice(BluetoothDeviceInfo bluetoothDeviceInfo) {
        synchronized (this) {
            Iterator<BluetoothDeviceInfo> it = this.foundDevices.iterator();
            while (it.hasNext()) {
                if (it.next().getDevice().getAddress().equals(bluetoothDeviceInfo.getDevice().getAddress())) {
                    return;
                }
            }
        }
    }

    /**
     * Registering on App.mainBridge lets Otto deliver MeshSystemEvent posts to onEvent.
     */
    public BluetoothScanner() {
        this.lock = new ReentrantLock();
        this.condition = this.lock.newCondition();
        App.mainBridge.register(this);
    }

    public void unregister() {
        App.mainBridge.unregister(this);
    }

    void connectDevice() {
        BluetoothDeviceInfo bluetoothDeviceInfo;
        if (this.foundDevices.size() > 0) {
            synchronized (this) {
                int size = this.foundDevices.size();
                int i = 0;
                // With one device the index is 0. With more, NewDeviceActivity.randomInRange is
                // asked for an index between 0 and size-1, so three devices give bounds 0 and 2.
                if (size > 1) {
                    i = NewDeviceActivity.randomInRange(0, this.foundDevices.size() - 1);
                }
                bluetoothDeviceInfo = this.foundDevices.get(i);
                containsDevice(bluetoothDeviceInfo);
            }
            if (bluetoothDeviceInfo != null) {
                bluetoothDeviceInfo.getDevice().getAddress().replace("00", "01");
                String address = bluetoothDeviceInfo.getDevice().getAddress();
                // The device's own address string is the one passed to the mesh library.
                MeshLibraryManager.getInstance().connect(address);
                // Set after connect returns. This state is what stops addDevice from starting a
                // second connection.
                this.connectState = 1;
                LogUtils.warn(this.logTag, "connectDevice device:" + bluetoothDeviceInfo.getDevice().getAddress());
            }
        }
    }

    @Subscribe
    public void onEvent(MeshSystemEvent meshSystemEvent) {
        switch (meshSystemEvent.type) {
        }
    }

    /**
     * Returns false in every case.
     */
    public boolean isConnected() {
        return false;
    }
}
