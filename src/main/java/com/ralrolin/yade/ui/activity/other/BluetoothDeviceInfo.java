/*
 * Pairs a Bluetooth device with an RSSI value through plain getters and setters, with no checks;
 * unset fields stay zero and null.
 */
package com.ralrolin.yade.ui.activity.other;

import android.bluetooth.BluetoothDevice;

public class BluetoothDeviceInfo {

    private int rssi;
    private BluetoothDevice device;

    public int getRssi() {
        return rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }
}
