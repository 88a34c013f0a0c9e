/*
 * Builds light model messages and sends them with MeshCore.send, naming the answer opcode to wait
 * for. Acknowledged sets wait for the 0x8A08 state, or 0x8A0B for white, and unacknowledged ones
 * pass 0. The builders' argument order does not match the field order on the wire, so check the
 * bytes against the builder body, not the signature.
 */
package com.calterex.internal.mesh_le;

import com.calterex.csrmesh2.PowerState;

/**
 * Light model sender. Opcodes (chosen in the 0x8A family of {@link OpcodeLengthTable}): 0x8A00/01
 * set level (no ack/ack), 0x8A02/03 set RGB, 0x8A04/05 set power level, 0x8A06 set colour
 * temperature, 0x8A07 get state, 0x8A08 state (message 207), 0x8A09/0A set white, 0x8A0B white
 * (message 231), 0x8A0C get white. The *Message methods give the bytes an action stores.
 */
public final class LightModel {
    private LightModel() {
    }

    public static byte[] getStateMessage() {
        return MeshCore.message(0x8A07);
    }

    public static byte[] getWhiteMessage() {
        return MeshCore.message(0x8A0C);
    }

    public static byte[] setColorTemperatureMessage(int colorTemperature, int duration) {
        return MeshCore.message(0x8A06, colorTemperature, 2, duration, 2);
    }

    public static byte[] setLevelMessage(int level, boolean ack) {
        // Example: level 128 without ack gives opcode 0x8A00 followed by the single byte 0x80.
        return MeshCore.message(ack ? 0x8A01 : 0x8A00, level, 1);
    }

    public static byte[] setPowerLevelMessage(PowerState power, int level, int duration, int sustain, int decay, boolean ack) {
        // Wire order is the power state ordinal (1 byte), level (1), sustain (2), decay (2), then
        // duration (2), although duration comes before sustain in the arguments.
        return MeshCore.message(ack ? 0x8A05 : 0x8A04, power.ordinal(), 1, level, 1, sustain, 2, decay, 2, duration, 2);
    }

    public static byte[] setRgbMessage(int red, int green, int blue, int level, int duration, boolean ack) {
        // Level goes first, before red, green and blue (1 byte each), then a 2-byte duration.
        return MeshCore.message(ack ? 0x8A03 : 0x8A02, level, 1, red, 1, green, 1, blue, 1, duration, 2);
    }

    public static byte[] setWhiteMessage(int level, int duration, boolean ack) {
        return MeshCore.message(ack ? 0x8A0A : 0x8A09, level, 1, duration, 2);
    }

    public static int getState(int deviceId) {
        return MeshCore.send(deviceId, getStateMessage(), 0x8A08);
    }

    public static int getWhite(int deviceId) {
        return MeshCore.send(deviceId, getWhiteMessage(), 0x8A0B);
    }

    public static int setColorTemperature(int deviceId, int colorTemperature, int duration) {
        // Has no ack choice and always waits for the 0x8A08 state.
        return MeshCore.send(deviceId, setColorTemperatureMessage(colorTemperature, duration), 0x8A08);
    }

    public static int setLevel(int deviceId, int level, boolean ack) {
        return MeshCore.send(deviceId, setLevelMessage(level, ack), ack ? 0x8A08 : 0);
    }

    public static int setPowerLevel(int deviceId, PowerState power, int level, int duration, int sustain, int decay, boolean ack) {
        return MeshCore.send(deviceId, setPowerLevelMessage(power, level, duration, sustain, decay, ack), ack ? 0x8A08 : 0);
    }

    public static int setRgb(int deviceId, int red, int green, int blue, int level, int duration, boolean ack) {
        return MeshCore.send(deviceId, setRgbMessage(red, green, blue, level, duration, ack), ack ? 0x8A08 : 0);
    }

    public static int setWhite(int deviceId, int level, int duration, boolean ack) {
        // White waits for the 0x8A0B white answer rather than the general 0x8A08 state.
        return MeshCore.send(deviceId, setWhiteMessage(level, duration, ack), ack ? 0x8A0B : 0);
    }
}
