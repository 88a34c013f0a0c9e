package com.calterex.internal.mesh_le;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

/**
 * Turns a model response frame into the client message the app waits for. Each entry names the
 * opcode, the message code and the fields after the opcode, in order (little-endian; a size of
 * 8 is read as a long, a negative size as that many raw bytes). The opcodes are the ones the
 * model senders in this package use.
 */
final class MessageDispatcher {

    /** One response: its message code and fields. */
    static final class Response {
        private final int id;
        private final Object[] fields;

        Response(int id, Object... fields) {
            this.id = id;
            this.fields = fields;
        }

        int getId() {
            return id;
        }
    }

    @SuppressLint({"UseSparseArrays"})
    private static final HashMap<Integer, Response> RESPONSES = new HashMap<>();

    static {
        RESPONSES.put(0x8301, new Response(222, "BatteryLevel", 1, "BatteryState", 1));
        RESPONSES.put(0x8102, new Response(205, "BearerRelayActive", 2, "BearerEnabled", 2, "BearerPromiscuous", 2));
        RESPONSES.put(0x6B, new Response(245, "ProxyStatus", 1));
        RESPONSES.put(0x77, new Response(232, "TimeInterval", 2));
        RESPONSES.put(0x0A, new Response(202, "DeviceHash", 8));
        RESPONSES.put(0x08, new Response(227, "TxInterval", 2, "TxDuration", 2, "RxDutyCycle", 1, "TxPower", 1, "TTL", 1));
        RESPONSES.put(0x14, new Response(227, "TxQueueSize", 1, "TxRelayRepeatCount", 1, "TxDeviceRepeatCount", 1));
        RESPONSES.put(0x0E, new Response(203, "Model", 1, "NumGroups", 1));
        RESPONSES.put(0x11, new Response(204, "Model", 1, "GroupIndex", 1, "Instance", 1, "GroupID", 2));
        RESPONSES.put(0x24, new Response(219, "Type", 2, "RepeatInterval", 1));
        RESPONSES.put(0x43, new Response(250, "AssetDeviceId", 2, "TrackerRssi", 1, "TrackerZone", 1, "TrackerAge", 2, "TrackerSideEffects", 1));
        RESPONSES.put(0x44, new Response(252, "AssetDeviceId", 2, "TrackerRssi", 1, "TrackerZone", 1, "TrackerAge", 2, "TrackerSideEffects", 1));
        RESPONSES.put(0x53, new Response(236, "ActionIds", 4));
        RESPONSES.put(0x55, new Response(237, "ActionIds", 4));
        RESPONSES.put(0x63, new Response(242, "BeaconType", 1, "BeaconInterval", 1, "MeshInterval", 2, "MeshTime", 1, "TxPower", 1));
        RESPONSES.put(0x65, new Response(239, "BeaconTypes", 2));
        RESPONSES.put(0x7A, new Response(202, "Interval", 2, "SideEffects", 1, "ToDestinationId", 2, "TxPower", 1, "NumAnnounces", 1, "AnnounceInterval", 2));
        RESPONSES.put(0x02, new Response(261, "Interval", 2, "ActiveAfter", 2));
        RESPONSES.put(0x8201, new Response(210, "ArbitaryData", -4, "TTLAtRx", 1, "RSSIAtRx", 1));
        RESPONSES.put(0x8402, new Response(206, "Major", 2, "Minor", 2));
        RESPONSES.put(0x8905, new Response(208, "Power", 1));
        RESPONSES.put(0x8A08, new Response(207, "Power", 1, "Level", 1, "Red", 1, "Green", 1, "Blue", 1, "ColorTemperature", 2, "Supports", 1));
        RESPONSES.put(0x8A0B, new Response(231, "White", 1));
        RESPONSES.put(0x8B01, new Response(211, "AttractAttention", 1, "Duration", 2));
        RESPONSES.put(0xEF05, new Response(238, "NumeratorHighTrafficNeighRatio", 1, "NumeratorNormalTrafficNeighRatio", 1,
                "DenominatorTrafficNeighRatio", 1, "NormalGoalValue", 1, "HighGoalValue", 1, "DutyCycleCurrentlyAssociated", 1));
    }

    private MessageDispatcher() {
    }

    /** The entry for the opcode, or null. */
    static Response find(int op) {
        return RESPONSES.get(op & 0xFFFF);
    }

    /**
     * Posts the decoded response to the handler; false when the opcode is not a known response or
     * the frame is too short for its fields.
     */
    static boolean dispatch(int op, Handler handler, int requestId, Packet packet) {
        Response response = find(op);
        if (response == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("MESHREQUESTID", requestId);
        bundle.putInt("DeviceIdSrc", packet.readInt(3, 2, true));
        int offset = (op & 0xFFFF) > 0xFF ? 9 : 8;
        for (int i = 0; i < response.fields.length; i += 2) {
            String key = (String) response.fields[i];
            int size = (Integer) response.fields[i + 1];
            if (offset + Math.abs(size) > packet.length()) {
                return false;
            }
            if (size < 0) {
                bundle.putByteArray(key, packet.readBytes(offset, -size, false));
            } else if (size > 4) {
                bundle.putLong(key, packet.readLong(offset, size, true));
            } else {
                bundle.putInt(key, packet.readInt(offset, size, true));
            }
            offset += Math.abs(size);
        }
        Message message = Message.obtain(handler, response.getId());
        message.setData(bundle);
        message.sendToTarget();
        return true;
    }
}
