package com.calterex.internal.mesh_le;

/**
 * Firmware model sender. Opcodes: 0x8400 update required, 0x8401 get version, 0x8402 version
 * (message 206).
 */
public final class BluetoothFirmwareModel {
    private BluetoothFirmwareModel() {
    }

    public static int getVersionInfo(int deviceId) {
        return MeshCore.send(deviceId, MeshCore.message(0x8401), 0x8402);
    }

    public static void setUpdateRequired(int deviceId) {
        MeshCore.send(deviceId, MeshCore.message(0x8400), 0);
    }
}
