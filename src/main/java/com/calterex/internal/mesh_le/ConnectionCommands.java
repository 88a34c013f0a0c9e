/*
 * Builds a 10-byte query packet for a destination, with 0x00 at offset 8 and the nonce at offset
 * 9, and returns the request id MeshCore.sendRequest gives for the expected response bytes 0x83
 * and 0x01.
 */
package com.calterex.internal.mesh_le;

public final class ConnectionCommands
{
    public static int commandCode = 0x0D;
    
    public ConnectionCommands()
    {

    }
    
    public static int sendQuery(int did)
    {
        int packetWaitingReq;
        Packet packet = MeshCore.getInstance().createPacket(10, (byte)0x83,
                        MeshCore.getInstance().getLocalId(),
                        did);
        packet.setByte((byte)0x00,8);
        packet.setByte(MeshCore.getInstance().getNonce(),9);
        packetWaitingReq = MeshCore.getInstance().sendRequest(packet, (byte)0x83, (byte)0x01);
        return packetWaitingReq;
    }
}
