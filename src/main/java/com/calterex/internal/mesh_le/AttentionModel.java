package com.calterex.internal.mesh_le;

/**
 * Attention model sender. Opcodes: 0x8B00 set state (on/off, duration), 0x8B01 state (message
 * 211).
 */
public final class AttentionModel {
    private AttentionModel() {
    }

    public static byte[] setStateMessage(boolean attractAttention, int duration) {
        return MeshCore.message(0x8B00, attractAttention ? 1 : 0, 1, duration, 2);
    }

    public static int setState(int deviceId, boolean attractAttention, int duration) {
        return MeshCore.send(deviceId, setStateMessage(attractAttention, duration), 0x8B01);
    }
}
