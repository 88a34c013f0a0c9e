/*
 * Builds asset state messages and sends them with MeshCore.send, waiting for the 0x7A state answer
 * for both the read and the write.
 */
package com.calterex.internal.mesh_le;

/**
 * Asset model sender. Opcodes (0x78 family): 0x78 get state, 0x79 set state, 0x7A state.
 */
public final class AssetModel {
    private AssetModel() {
    }

    public static byte[] getStateMessage() {
        return MeshCore.message(0x78);
    }

    public static byte[] setStateMessage(int interval, int sideEffects, int toDestinationId, int txPower,
                                         int numAnnounces, int announceInterval) {
        // After the opcode come (value, byte width) pairs: interval 2, side effects 1, destination
        // 2, TX power 1, announce count 1 and announce interval 2, nine parameter bytes in all.
        return MeshCore.message(0x79, interval, 2, sideEffects, 1, toDestinationId, 2, txPower, 1,
                numAnnounces, 1, announceInterval, 2);
    }

    public static int getState(int deviceId) {
        return MeshCore.send(deviceId, getStateMessage(), 0x7A);
    }

    public static int setState(int deviceId, int interval, int sideEffects, int toDestinationId, int txPower,
                               int numAnnounces, int announceInterval) {
        return MeshCore.send(deviceId, setStateMessage(interval, sideEffects, toDestinationId, txPower,
                numAnnounces, announceInterval), 0x7A);
    }
}
