package com.calterex.internal.mesh_le;

/**
 * Extension model sender. 0xEF10 proposes an opcode range for a provider hash (6-byte hash,
 * opcode, range); 0xEF11 reports a conflict (hash, opcode, reason). Registered response opcodes
 * are passed on as datagrams (message 265).
 */
public final class BluetoothExtensionModel {
    private BluetoothExtensionModel() {
    }

    public static byte[] requestMessage(byte[] hash, int opcode, int range) {
        return MeshCore.append(MeshCore.message(0xEF10), MeshCore.append(ByteUtil.reversedCopy(hash),
                littleEndian(opcode, 2, range, 1)));
    }

    public static void request(byte[] hash, int opcode, int range) {
        MeshCore.send(0, requestMessage(hash, opcode, range), 0);
    }

    public static void conflict(int deviceId, String providerCode, int proposedOpcode, int reason) {
        byte[] hash = java.util.Arrays.copyOfRange(KeyStore.computeHash(providerCode), 26, 32);
        MeshCore.send(deviceId, MeshCore.append(MeshCore.message(0xEF11), MeshCore.append(ByteUtil.reversedCopy(hash),
                littleEndian(proposedOpcode, 2, reason, 1))), 0);
    }

    public static void registerForResponseOpcode(int opcode, int range) {
        MeshCore.getInstance().registerDatagramOpcodes(opcode, range);
    }

    /** A message with any one- or two-byte opcode. */
    public static void sendMessage(int deviceId, int opcode, byte[] data) {
        MeshCore.send(deviceId, MeshCore.append(MeshCore.message(opcode), data), 0);
    }

    /** (value, size) pairs as little-endian bytes. */
    private static byte[] littleEndian(long... valuesAndSizes) {
        byte[] withOpcode = MeshCore.message(0, valuesAndSizes);
        return java.util.Arrays.copyOfRange(withOpcode, 1, withOpcode.length);
    }
}
