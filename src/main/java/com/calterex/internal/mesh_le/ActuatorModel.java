/*
 * Builds actuator messages and sends them. Requests that expect an answer go through SensorModel's
 * state-tracking send; the unacknowledged set is a plain MeshCore send. The *Message builders are
 * kept apart from the senders, so the bytes can be obtained without sending them.
 */
package com.calterex.internal.mesh_le;

import com.calterex.csrmesh2.SensorValue.SensorType;

/**
 * Actuator model sender. Opcodes (0x30 family): 0x30 get types (0x31 answers, state 11, message
 * 220), 0x32/0x33 set value (no ack/ack), 0x34 get value (0x35 answers, state 10, message 221).
 */
public final class ActuatorModel {
    public static final int MODEL_NUMBER = 5;

    private ActuatorModel() {
    }

    /**
     * The enum ordinal of the first type is the 2-byte type code, so reordering SensorType changes
     * what goes on the wire.
     */
    public static byte[] getTypesMessage(SensorType firstType) {
        return MeshCore.message(0x30, firstType.ordinal(), 2);
    }

    public static byte[] getValueMessage(SensorType type) {
        return MeshCore.message(0x34, type.ordinal(), 2);
    }

    /**
     * The type is a raw int here rather than a SensorType, and the value bytes are appended
     * unchanged after the opcode and the 2-byte type.
     */
    public static byte[] setValueMessage(int type, byte[] value, boolean ack) {
        return MeshCore.append(MeshCore.message(ack ? 0x33 : 0x32, type, 2), value);
    }

    public static int getTypes(int deviceId, SensorType firstType) {
        return SensorModel.sendWithState(deviceId, getTypesMessage(firstType), 11, 220);
    }

    public static int getValue(int deviceId, SensorType type) {
        return SensorModel.sendWithState(deviceId, getValueMessage(type), 10, 221);
    }

    public static int setValue(int deviceId, int type, byte[] value, boolean ack) {
        byte[] message = setValueMessage(type, value, ack);
        // An acknowledged set reuses state 10 and message 221 of getValue. An unacknowledged one
        // goes out with 0 as the expected answer opcode.
        return ack ? SensorModel.sendWithState(deviceId, message, 10, 221) : MeshCore.send(deviceId, message, 0);
    }
}
