package com.calterex.internal.mesh_le;

/**
 * This class sends status commands to the mesh network
 */
public final class StatusCommands
{
    public static int commandCode = 0x0B;

    /**
     * Used to send a setting request
     * @param did ID to send to
     * @return the request id
     */
    public static int sendSetting(int did)
    {
        int packetWaitingReq;
        
        Packet packet = MeshCore.getInstance().createPacket(10, (byte)0x81,
                        MeshCore.getInstance().getLocalId(),
                        did);
        packet.setByte((byte)0x01,8);
        packet.setByte(MeshCore.getInstance().getNonce(),9);
        
        packetWaitingReq = MeshCore.getInstance().sendRequest(
                packet, (byte)0x81, (byte)0x02);

        return packetWaitingReq;

    }

    /**
     * Used to send the values
     * @param did ID to send to
     * @param redVal
     * @param greenVal
     * @param blueVal
     * @return the request id
     */
    public static int sendValues(int did, int redVal ,int greenVal,int blueVal)
    {
        int packetWaitingReq;
        Packet packet = MeshCore.getInstance().createPacket(16, (byte)0x81,
                        MeshCore.getInstance().getLocalId(),
                        did);
        
        packet.setByte((byte)0x00,8);
      
        packet.setInt(redVal,9,2,true);
        
        packet.setInt(greenVal,11,2,true);
        
        packet.setInt(blueVal,13,2,true);

        packet.setByte(MeshCore.getInstance().getNonce(),15);
                                                
        packetWaitingReq =  MeshCore.getInstance().sendRequest(packet, (byte)0x81, (byte)0x02);
        
        return packetWaitingReq;
    }
    
}
