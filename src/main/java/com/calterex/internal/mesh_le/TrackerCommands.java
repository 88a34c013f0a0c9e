package com.calterex.internal.mesh_le;

/**
 * Tracker model sender. Opcodes (0x40 family): 0x40 find an asset (0x43 found, message 250),
 * 0x41 clear the cache, 0x42 set the proximity configuration.
 */
public final class TrackerCommands {
    private TrackerCommands() {
    }

    public static void clearCache(int deviceId) {
        MeshCore.send(deviceId, MeshCore.message(0x41), 0);
    }

    public static int find(int deviceId, int assetDeviceId) {
        return MeshCore.send(deviceId, MeshCore.message(0x40, assetDeviceId, 2), 0x43);
    }

    public static void setProximityConfig(int deviceId, int zone0RssiThreshold, int zone1RssiThreshold,
                                          int zone2RssiThreshold, int cacheDeleteInterval, int delayOffset,
                                          int delayFactor, int reportDestination) {
        MeshCore.send(deviceId, MeshCore.message(0x42, zone0RssiThreshold, 1, zone1RssiThreshold, 1,
                zone2RssiThreshold, 1, cacheDeleteInterval, 2, delayOffset, 1, delayFactor, 1,
                reportDestination, 2), 0);
    }
}
