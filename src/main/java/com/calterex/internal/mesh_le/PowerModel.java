/*
 * Builds power model messages and sends them to one device through MeshCore, naming 0x8905, the
 * state answer, as the expected reply wherever a reply is wanted.
 */
package com.calterex.internal.mesh_le;

import com.calterex.csrmesh2.PowerState;

/**
 * Power model sender. Opcodes (0x89 family): 0x8900/01 set state (no ack/ack), 0x8902/03 toggle,
 * 0x8904 get state, 0x8905 state (message 208).
 */
public final class PowerModel {
    private PowerModel() {
    }

    public static byte[] getStateMessage() {
        return MeshCore.message(0x8904);
    }

    public static byte[] setStateMessage(PowerState state, boolean ack) {
        // The state's ordinal is the single payload byte, so the order of the PowerState constants
        // must match the device's values.
        return MeshCore.message(ack ? 0x8901 : 0x8900, state.ordinal(), 1);
    }

    public static byte[] toggleStateMessage(boolean ack) {
        return MeshCore.message(ack ? 0x8903 : 0x8902);
    }

    public static int getState(int deviceId) {
        return MeshCore.send(deviceId, getStateMessage(), 0x8905);
    }

    public static int setState(int deviceId, PowerState state, boolean ack) {
        // Without ack no reply is expected, so 0 is passed.
        return MeshCore.send(deviceId, setStateMessage(state, ack), ack ? 0x8905 : 0);
    }

    public static int toggleState(int deviceId, boolean ack) {
        return MeshCore.send(deviceId, toggleStateMessage(ack), ack ? 0x8905 : 0);
    }
}
