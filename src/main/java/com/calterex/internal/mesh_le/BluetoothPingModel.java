package com.calterex.internal.mesh_le;

/**
 * Ping model sender. Opcodes: 0x8200 ping (4 data bytes, TTL for the answer), 0x8201 answer
 * (data, TTL and RSSI at reception; message 210).
 */
public final class BluetoothPingModel {
    private BluetoothPingModel() {
    }

    public static byte[] requestMessage(byte[] data, byte responseTtl) {
        return MeshCore.append(MeshCore.append(MeshCore.message(0x8200), java.util.Arrays.copyOf(data, 4)),
                new byte[] {responseTtl});
    }

    public static int request(int deviceId, byte[] data, byte responseTtl) {
        return MeshCore.send(deviceId, requestMessage(data, responseTtl), 0x8201);
    }
}
