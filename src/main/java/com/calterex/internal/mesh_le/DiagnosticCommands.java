package com.calterex.internal.mesh_le;

/**
 * Diagnostic model sender. Opcodes: 0xEF40 set statistics flags, 0xEF41 get statistics (0xEF42
 * answers: type, 7 data bytes; state 0x11, message 259).
 */
public final class DiagnosticCommands {
    private DiagnosticCommands() {
    }

    public static void setStats(int deviceId, int statsId, byte valueA, byte valueB, byte valueC) {
        MeshCore.send(deviceId, MeshCore.message(0xEF40, statsId, 2, valueA, 1, valueB, 1, valueC, 1), 0);
    }

    public static int getStats(int deviceId, int statsId) {
        return SensorModel.sendWithState(deviceId, MeshCore.message(0xEF41, statsId, 2), 0x11, 259);
    }
}
