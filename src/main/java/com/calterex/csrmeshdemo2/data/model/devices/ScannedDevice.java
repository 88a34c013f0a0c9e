/*
 * Records one device heard advertising for association: its uuid, signal strength, uuid hash and
 * ttl in public fields, plus an optional appearance. It also keeps a last-heard time, which the
 * constructor sets and markUpdated refreshes.
 */
package com.calterex.csrmeshdemo2.data.model.devices;

/**
 * A device heard advertising for association.
 */
public class ScannedDevice {
    public String uuid;
    public int rssi;
    public int uuidHash;
    public int ttl;
    private DeviceAppearance appearance;
    private int deviceId;
    private long lastSeen;

    public ScannedDevice(String uuid, int rssi, int uuidHash, int ttl) {
        this.uuid = uuid;
        this.rssi = rssi;
        this.uuidHash = uuidHash;
        this.ttl = ttl;
        markUpdated();
    }

    public void setAppearance(DeviceAppearance appearance) {
        this.appearance = appearance;
    }

    public DeviceAppearance getAppearance() {
        return appearance;
    }

    public boolean hasAppearance() {
        return appearance != null;
    }

    public String getName() {
        // Gives an empty string, not null, until an appearance is set. After that it gives the
        // advertised short name, or the appearance in hex when there is no name.
        return appearance != null ? appearance.getShortName() : "";
    }

    /** Records that the device was heard again now. */
    public void markUpdated() {
        // This is wall-clock milliseconds, so age checks against it shift if the system clock is
        // changed.
        lastSeen = System.currentTimeMillis();
    }

    public long getLastSeen() {
        return lastSeen;
    }

    /** The mesh id, 0 until association gives one. */
    public int getDeviceId() {
        return deviceId;
    }

    public int getUuidHash() {
        return uuidHash;
    }
}
