package com.calterex.internal.mesh_le;

/**
 * Watchdog model sender. Opcodes: 0x00 message (size of the wanted answer, random data; the
 * answer comes back as 0x00, state 0x12, message 262), 0x01 set interval, 0x02 interval
 * (message 261).
 */
public final class WatchdogCommands {
    private WatchdogCommands() {
    }

    public static int setInterval(int deviceId, int interval, int activeAfter) {
        return MeshCore.send(deviceId, MeshCore.message(0x01, interval, 2, activeAfter, 2), 0x02);
    }

    public static int sendMessage(int deviceId, int responseSize, byte[] data) {
        return SensorModel.sendWithState(deviceId, MeshCore.append(MeshCore.message(0x00, responseSize, 1), data), 0x12, 262);
    }
}
