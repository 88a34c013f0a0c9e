package com.calterex.internal.mesh_le;

import java.util.HashMap;
import java.util.Map;

/**
 * Large object transfer sender. 0x1A announces an object (instance, group, result, length, size,
 * device index); 0xEF30 declares interest (8 bytes, the packets wanted). announce returns the
 * object's 8-byte id (SHA-256 of the announce, top bit clear) mapped to the announce sent.
 */
public final class LargeObjectTransferModel {
    private LargeObjectTransferModel() {
    }

    public static Map<byte[], byte[]> announce(int deviceId, int instanceId, int groupId, int result, int length,
                                               int size, int deviceIndex, int meshId) {
        byte[] message = MeshCore.message(0x1A, instanceId, 1, groupId, 2, result, 1, length, 2, size, 3, deviceIndex, 1);
        MeshCore.send(deviceId, message, 0);
        byte[] id = java.util.Arrays.copyOf(KeyStore.computeHash(meshId + ":" + ByteUtil.toIntegerList(message)), 8);
        id[0] &= 0x7F;
        Map<byte[], byte[]> out = new HashMap<>();
        out.put(id, message);
        return out;
    }

    public static void interest(int deviceId, long numPackets) {
        MeshCore.send(deviceId, MeshCore.message(0xEF30, numPackets, 8), 0);
    }
}
