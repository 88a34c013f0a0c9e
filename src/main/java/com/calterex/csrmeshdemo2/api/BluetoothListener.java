package com.calterex.csrmeshdemo2.api;

import com.calterex.csrmesh2.AdvertType;

/**
 * What BluetoothHandler reports to its owner: data and adverts heard, the state of the link to the
 * bridge, and the timeouts its state machine asks for.
 */
public interface BluetoothListener {
    void onDataReceived(byte[] data);

    void onConnected(String address);

    void onDisconnected();

    void onConnectFailed();

    AdvertType getAdvertType(byte[] scanRecord);

    void onAdvertReceived(byte[] scanRecord, int rssi);

    /** Calls BluetoothHandler.postTimeout() after delayMs unless cancelled first. */
    void startTimeout(long delayMs);

    void cancelTimeout();
}
