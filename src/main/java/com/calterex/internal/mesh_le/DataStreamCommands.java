package com.calterex.internal.mesh_le;

import android.os.Bundle;

/**
 * This class sends data stream messages to the mesh network
 */
public final class DataStreamCommands
{
    public static int commandCode = 0x08;

    /**
     * Sends an data stream message
     * 
     * @param did
     *            ID to send the data stream to
     * @param ds
     *            data stream to send
     * @param RTxOrNoResp
     *            if RTx or no reponse
     * @return result of the operation
     */
    public static int sendDataStream(int did, byte[] ds, boolean RTxOrNoResp)
    {
        int packetWaitingReq = 0;
        Bundle values = new Bundle();
        values.putByteArray("DATASTREAM", ds);
        values.putInt("DeviceIdSrc", did);

        // The tracked path sends a 10-byte packet with a 2-byte zero at byte 8. The data travels
        // to the worker in the state Bundle under DATASTREAM, and a busy machine id queues the
        // request.
        if (RTxOrNoResp) {
            int dsOpCode = 0x70;

            Packet packet = MeshCore.getInstance().createPacket(
                    10, (byte) dsOpCode,
                    MeshCore.getInstance().getLocalId(), did);
            packet.setInt(0, 8, 2, true);

            packetWaitingReq = MeshCore.getInstance().sendRequestFull(packet,
                    3, values, 0xD4, true);
        }
        else
        {
            int dsOpCode = 0x73;

            // Only the first 10 bytes are sent, untracked, and the result stays 0. A 25-byte
            // stream gives an 18-byte packet.
            int packetSize = Math.min(ds.length, 10);
            Packet packet = MeshCore.getInstance().createPacket(packetSize
                    + 8, (byte) dsOpCode, MeshCore
                    .getInstance().getLocalId(), did);
            packet.setBytes(ds, 0, 8, packetSize, false);
            MeshCore.getInstance().forwardToGateway(packet);
        }

        return packetWaitingReq;
    }
}
