package com.calterex.internal.mesh_le;

import android.os.Bundle;

/**
 * Beacon model sender. Opcodes (0x60 family): 0x60 set status (type, interval, mesh interval,
 * mesh time, TX power), 0x62 get status (0x63 answers), 0x64 get types (0x65 answers), 0x66
 * payload fragments (byte 8: last fragment << 4 | fragment; the first carries id, type and
 * offset), 0x67 acknowledges them (state 0xE, message 240), 0x68 get payload (state 0xF,
 * message 243).
 */
public final class LeBeaconModel {

    public enum LeBeaconType {
        CSR, IBEACON, EDDYSTONE_URL, EDDYSTONE_UID, LTE_DIRECT, LUMICAST;

        public static LeBeaconType fromValue(int value) {
            return values()[value];
        }
    }

    private LeBeaconModel() {
    }

    public static int getPayload(int deviceId, LeBeaconType type) {
        return SensorModel.sendWithState(deviceId, MeshCore.message(0x68, type.ordinal(), 1), 0xF, 243);
    }

    public static int getTypes(int deviceId) {
        return MeshCore.send(deviceId, MeshCore.message(0x64), 0x65);
    }

    public static int getStatus(int deviceId, LeBeaconType type) {
        return MeshCore.send(deviceId, MeshCore.message(0x62, type.ordinal(), 1), 0x63);
    }

    public static int setStatus(int deviceId, LeBeaconType type, byte interval, int meshInterval, byte meshTime, int txPower) {
        return MeshCore.send(deviceId, MeshCore.message(0x60, type.ordinal(), 1, interval, 1, meshInterval, 2,
                meshTime, 1, txPower, 1), 0x63);
    }

    public static int setPayload(int deviceId, int payloadId, LeBeaconType type, int offset, byte[] payload) {
        MeshCore core = MeshCore.getInstance();
        int rest = Math.max(0, payload.length - 4);
        int count = 1 + (rest + 8) / 9;
        if (count > 16) {
            throw new IllegalArgumentException("Payload too long.");
        }
        Packet[] packets = new Packet[count];
        int position = 0;
        for (int i = 0; i < count; i++) {
            int header = i == 0 ? 14 : 9;
            int length = Math.min(payload.length - position, 18 - header);
            Packet packet = core.createPacket(header + length, (byte) 0x66, core.getLocalId(), deviceId);
            packet.setByte((byte) (((count - 1) << 4) | i), 8);
            if (i == 0) {
                packet.setInt(payloadId, 9, 2, true);
                packet.setByte((byte) type.ordinal(), 11);
                packet.setInt(offset, 12, 2, true);
            }
            packet.setBytes(payload, position, header, length, false);
            position += length;
            packets[i] = packet;
        }
        Bundle extras = new Bundle();
        extras.putInt("DeviceIdSrc", deviceId);
        return core.sendMultipleRequest(packets, 0xE, extras, 240, true);
    }
}
