package com.calterex.internal.mesh_le;

import android.os.Bundle;

import com.calterex.csrmesh2.MeshAction;

/**
 * Action model sender. An action travels as [0] 0, [1] length of the model message, [2..3]
 * target device, the model message (opcode and parameters), time type (2 absolute, 3 absolute
 * recurring, 4 relative, 5 relative recurring), 4-byte start time, and for recurring types a
 * 3-byte repeat time and a 2-byte repeat count. It is cut into 8-byte segments sent with opcode
 * 0x50 (flags: segment number << 6, 0x20 on the last one, action id); 0x51 acknowledges each.
 * Opcodes 0x52/0x53 read the action status, 0x54/0x55 delete, 0x56 reads an action back (the
 * device answers with 0x50 segments). Mesh time counts seconds from 2000-01-01 00:00 UTC.
 */
public final class ActionTime {
    public static final int MODEL_NUMBER = 21;
    /** Flag of the last segment. */
    static int actionFlag = 0x20;
    /** Segments an action may use. */
    static int maxIndex = 4;

    private static final long MESH_EPOCH = 946684800L;

    private ActionTime() {
    }

    public static long toUnixTime(long meshTime) {
        return meshTime + MESH_EPOCH;
    }

    public static long toMeshTime(long unixTime) {
        return unixTime - MESH_EPOCH;
    }

    static long decodeStartTime(int meshTime) {
        return toUnixTime(meshTime & 0xFFFFFFFFL);
    }

    public static int getStatus(int deviceId) {
        return MeshCore.request(deviceId, 0x52, 0x53);
    }

    public static int deleteAction(int deviceId, int actionIdMask) {
        return MeshCore.request(deviceId, 0x54, 0x55, actionIdMask, 4);
    }

    public static int getAction(int deviceId, int actionId) {
        MeshCore core = MeshCore.getInstance();
        Packet packet = core.createModelPacket(0x56, new byte[] {(byte) actionId}, deviceId);
        return core.sendRequestWithState(packet, 13, null, 234);
    }

    public static int setActionRelative(int deviceId, int actionId, MeshAction action, int relativeSeconds,
                                        int recurringSeconds, int numRepeats) {
        return setAction(deviceId, actionId, action, recurringSeconds == 0 ? 4 : 5, relativeSeconds,
                recurringSeconds, numRepeats);
    }

    public static int setActionAbsolute(int deviceId, int actionId, MeshAction action, long timestamp,
                                        int recurringSeconds, int numRepeats) {
        return setAction(deviceId, actionId, action, recurringSeconds == 0 ? 2 : 3, toMeshTime(timestamp),
                recurringSeconds, numRepeats);
    }

    private static int setAction(int deviceId, int actionId, MeshAction action, int timeType, long startTime,
                                 int recurringSeconds, int numRepeats) {
        MeshCore core = MeshCore.getInstance();
        byte[] message = core.getActionPayloadProvider().getPayloadFromAction(action);
        boolean recurring = timeType == 3 || timeType == 5;
        byte[] payload = new byte[2 + 2 + message.length + 1 + 4 + (recurring ? 5 : 0)];
        payload[1] = (byte) message.length;
        ByteUtil.putInt(deviceId, payload, 2, 2, true);
        System.arraycopy(message, 0, payload, 4, message.length);
        int index = 4 + message.length;
        payload[index++] = (byte) timeType;
        ByteUtil.putLong(startTime, payload, index, 4, true);
        index += 4;
        if (recurring) {
            ByteUtil.putInt(recurringSeconds, payload, index, 3, true);
            ByteUtil.putInt(numRepeats, payload, index + 3, 2, true);
        }
        if (payload.length > 8 * maxIndex) {
            throw new IllegalArgumentException("Action too long.");
        }
        int first = Math.min(8, payload.length);
        byte tid = core.getNonce();
        Packet packet = core.createPacket(10 + first, (byte) 0x50, core.getLocalId(), deviceId);
        packet.setByte((byte) ((first == payload.length ? actionFlag : 0) | (actionId & 0x1F)), 8);
        packet.setBytes(payload, 0, 9, first, false);
        packet.setByte(tid, 9 + first);
        Bundle extras = new Bundle();
        extras.putByteArray("Payload", payload);
        extras.putInt("ActionID", actionId & 0x1F);
        extras.putInt("TID", tid);
        extras.putInt("DeviceIdSrc", deviceId);
        return core.sendRequestFull(packet, 12, extras, 235, true);
    }
}
