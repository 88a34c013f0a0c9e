package com.calterex.internal.mesh_le;

/**
 * Config model sender. Opcodes (chosen to fit the lengths in {@link OpcodeLengthTable}): 0x03
 * reset device, 0x04 set device id, 0x06 set parameters, 0x07 get parameters (0x08 answers),
 * 0x09 discover device (0x0A answers with the device hash), 0x0B get info (0x0C answers, state 7,
 * message 209), 0x12 set message parameters, 0x13 get them (0x14 answers).
 */
public final class McpInfo extends ConfigInfo {

    private McpInfo() {
    }

    /** Asks every device (or one) for its 64-bit UUID hash. */
    public static void discoverDevice(int deviceId) {
        MeshCore core = MeshCore.getInstance();
        core.forwardToGateway(core.createModelPacket(0x09, new byte[0], deviceId));
    }

    public static int getInfo(int deviceId, InfoType type) {
        MeshCore core = MeshCore.getInstance();
        Packet packet = core.createModelPacket(0x0B, new byte[] {(byte) type.ordinal()}, deviceId);
        return core.sendRequestWithState(packet, 7, null, 209);
    }

    public static void resetDevice(int deviceId, byte[] signature) {
        MeshCore core = MeshCore.getInstance();
        core.forwardToGateway(core.createModelPacket(0x03, signature, deviceId));
    }

    public static int setDeviceId(int deviceId, long deviceHash, int newDeviceId) {
        return MeshCore.request(deviceId, 0x04, 0x0A, deviceHash, 8, newDeviceId, 2);
    }

    public static int setParameters(int deviceId, int advInterval, int advDuration, int scanDutyCycle, int txPower, int ttl) {
        return MeshCore.request(deviceId, 0x06, 0x08, advInterval, 2, advDuration, 2, scanDutyCycle, 1, txPower, 1, ttl, 1);
    }

    public static int getParameters(int deviceId) {
        return MeshCore.request(deviceId, 0x07, 0x08);
    }

    public static int setMessageParameters(int deviceId, int txQueueSize, int relayRepeatCount, int deviceRepeatCount) {
        return MeshCore.request(deviceId, 0x12, 0x14, txQueueSize, 1, relayRepeatCount, 1, deviceRepeatCount, 1);
    }

    public static int getMessageParameters(int deviceId) {
        return MeshCore.request(deviceId, 0x13, 0x14);
    }
}
