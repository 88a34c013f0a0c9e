/*
 * Builds three fixed-size MeshCore packets stamped with the local id. Two are status requests,
 * passed to sendRequestWithProcessor with response code 119, and that call's int result is
 * returned. The third is a control packet forwarded to the gateway with sequence 0.
 */
package com.calterex.internal.mesh_le;

public final class ControlCommands {
    public static int retryLimit = 16;

    public static int readStatus(int i) {
        Packet newPacket = MeshCore.getInstance().createPacket(9, (byte) 118, MeshCore.getInstance().getLocalId(), i);
        newPacket.setByte(MeshCore.getInstance().getNonce(), 8);
        return MeshCore.getInstance().sendRequestWithProcessor(newPacket, 119);
    }

    public static int writeStatus(int i, int i2) {
        Packet newPacket = MeshCore.getInstance().createPacket(11, (byte) 117, MeshCore.getInstance().getLocalId(), i);
        // The value fills bytes 8 and 9, so the nonce moves to byte 10, the last of the 11 bytes.
        newPacket.setInt(i2, 8, 2, true);
        newPacket.setByte(MeshCore.getInstance().getNonce(), 10);
        return MeshCore.getInstance().sendRequestWithProcessor(newPacket, 119);
    }

    public static void sendControl(long j, byte b, boolean z) {
        Packet newPacket = MeshCore.getInstance().createPacket(16, (byte) 127, MeshCore.getInstance().getLocalId(), 0);
        newPacket.setLong(j, 8, 6, true);
        newPacket.setByte(b, 14);
        newPacket.setByte(z ? (byte) 1 : (byte) 0, 15);
        newPacket.setSequence(0);
        MeshCore.getInstance().forwardToGateway(newPacket);
    }
}
