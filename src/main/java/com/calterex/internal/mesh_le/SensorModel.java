/*
 * Builds sensor model messages, each an opcode followed by two-byte sensor types and their values,
 * and sends them to one device. Simple requests go through MeshCore.send with the expected answer
 * opcode. The type list, value reads and acknowledged writes go through sendWithState instead. It
 * splits the message into opcode and payload and runs it in a given state of the MCP machine that
 * ends with a given client message.
 */
package com.calterex.internal.mesh_le;

import com.calterex.csrmesh2.SensorValue.SensorType;

/**
 * Sensor model sender. Opcodes (0x20 family): 0x20 get types (0x21 answers, state 9, message
 * 218), 0x22 set state, 0x23 get state (0x24 answers, message 219), 0x25/0x26 write value (no
 * ack/ack), 0x27 read value (0x28 answers, state 8, message 217). Types are 2 bytes.
 */
public final class SensorModel {
    public static final int MODEL_NUMBER = 4;

    private SensorModel() {
    }

    public static byte[] getTypesMessage(SensorType firstType) {
        return MeshCore.message(0x20, firstType.ordinal(), 2);
    }

    public static byte[] getStateMessage(SensorType type) {
        return MeshCore.message(0x23, type.ordinal(), 2);
    }

    public static byte[] setStateMessage(SensorType type, int repeatInterval) {
        return MeshCore.message(0x22, type.ordinal(), 2, repeatInterval, 1);
    }

    public static byte[] getValueMessage(SensorType type1, SensorType type2) {
        // A null second type sends a one-type read; otherwise both types follow the opcode.
        return type2 == null ? MeshCore.message(0x27, type1.ordinal(), 2)
                : MeshCore.message(0x27, type1.ordinal(), 2, type2.ordinal(), 2);
    }

    public static byte[] setValueMessage(int type1, byte[] value1, Integer type2, byte[] value2, boolean ack) {
        // value1 is appended raw after the two-byte type, so matching its length to the sensor
        // type is left to the caller.
        byte[] message = MeshCore.append(MeshCore.message(ack ? 0x26 : 0x25, type1, 2), value1);
        // The second pair is added only when both its type and its value are given; if either is
        // null, the pair is dropped.
        if (type2 != null && value2 != null) {
            byte[] type = new byte[2];
            // Written with rev set, so the type goes little-endian: 0x0102 becomes 02 01.
            ByteUtil.putInt(type2, type, 0, 2, true);
            message = MeshCore.append(MeshCore.append(message, type), value2);
        }
        return message;
    }

    public static int getTypes(int deviceId, SensorType firstType) {
        return sendWithState(deviceId, getTypesMessage(firstType), 9, 218);
    }

    public static int getState(int deviceId, SensorType type) {
        return MeshCore.send(deviceId, getStateMessage(type), 0x24);
    }

    public static int setState(int deviceId, SensorType type, int repeatInterval) {
        return MeshCore.send(deviceId, setStateMessage(type, repeatInterval), 0x24);
    }

    public static int getValue(int deviceId, SensorType type1, SensorType type2) {
        return sendWithState(deviceId, getValueMessage(type1, type2), 8, 217);
    }

    public static int setValue(int deviceId, int type1, byte[] value1, Integer type2, byte[] value2, boolean ack) {
        byte[] message = setValueMessage(type1, value1, type2, value2, ack);
        return ack ? sendWithState(deviceId, message, 8, 217) : MeshCore.send(deviceId, message, 0);
    }

    /** Sends and waits in a state of the MCP machine that ends with the client message. */
    static int sendWithState(int deviceId, byte[] message, int state, int clientMessage) {
        MeshCore core = MeshCore.getInstance();
        // The opcode is read big-endian over one or two bytes and is stripped from the payload.
        int opLength = MeshCore.isExtendedOpcode(message[0]) ? 2 : 1;
        Packet packet = core.createModelPacket(ByteUtil.toInt(message, 0, opLength, false),
                java.util.Arrays.copyOfRange(message, opLength, message.length), deviceId);
        android.os.Bundle extras = new android.os.Bundle();
        extras.putInt("DeviceIdSrc", deviceId);
        return core.sendRequestWithState(packet, state, extras, clientMessage);
    }
}
