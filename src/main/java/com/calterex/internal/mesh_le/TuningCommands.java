package com.calterex.internal.mesh_le;

/**
 * Tuning model sender. Opcodes: 0xEF02 get stats (4-byte mask of missing parts; 0xEF03 parts
 * answer, message 233), 0xEF04 set configuration (0xEF05 acknowledges, message 238).
 */
public final class TuningCommands {
    public static int modelNumber = 28;

    private TuningCommands() {
    }

    public static void getStats(int deviceId, int missingParts) {
        MeshCore.send(deviceId, MeshCore.message(0xEF02, missingParts, 4), 0);
    }

    public static int setConfig(int deviceId, int numeratorHigh, int numeratorNormal, int denominator,
                                int normalGoal, int highGoal, int scanDutyCycle, boolean ack) {
        byte[] message = MeshCore.message(0xEF04, numeratorHigh, 1, numeratorNormal, 1, denominator, 1,
                normalGoal, 1, highGoal, 1, scanDutyCycle, 1);
        return MeshCore.send(deviceId, message, ack ? 0xEF05 : 0);
    }
}
