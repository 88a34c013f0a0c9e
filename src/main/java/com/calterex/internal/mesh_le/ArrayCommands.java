/*
 * Builds packets from the local id to a destination and passes them to MeshCore. The two array
 * requests put a count byte at offset 8, then one two-byte slot per device id, then a nonce, and
 * expect processor response 0x6B. sendCancel sends a bare 8-byte packet with no request id, and
 * sendStatusQuery carries only a nonce and waits on state 0x10.
 */
package com.calterex.internal.mesh_le;

public class ArrayCommands 
{

	
	
	public static int sendArrayRequest(int did, boolean isAckNeeded, boolean isResp,int[] devid) 
	{
		Packet packet = MeshCore.getInstance().createPacket(
		9 + 1 + devid.length * 2
		, (byte)0x69,
				MeshCore.getInstance().getLocalId(),did);
		
		// Low bits carry the id count, 0x40 marks an acknowledgement and 0x80 a response; for
		// example, three ids with an acknowledgement give 0x43.
		byte count = (byte) devid.length;
		if(isAckNeeded)
		{
			count |= 0x40;
		}
		if(isResp)
			count |= 0x80;
		
		packet.setByte((byte)(count),8);
		
		int placeCounter = 0;
		for(int devids : devid){
			packet.setInt((int)devids, 9 + placeCounter, 2,
					true);
			placeCounter+=2;
		}
		
		// The nonce follows the ids: with three ids the packet is 9 + 1 + 6 = 16 bytes and the
		// nonce lands at 9 + 6 = 15.
		packet.setByte(MeshCore.getInstance().getNonce(), 9 + placeCounter);
		
		return MeshCore.getInstance().sendRequestWithProcessor(packet, 0x6B);
		
	}

	public static int sendArrayRequestPlain(int did, boolean isAckNeeded,int[] devid)
    {
	    Packet packet = MeshCore.getInstance().createPacket(
    		9 + 1 + devid.length * 2
    		, (byte)0x6A,
    				    MeshCore.getInstance().getLocalId(),did);
	
	    byte count = (byte) devid.length;
	    if(isAckNeeded)
	    {
	        count |= 0x40;
	    }
	
	    packet.setByte((byte)(count),8);
	
	    int placeCounter = 0;
	    for(int devids : devid){
	        packet.setInt((int)devids, 9 + placeCounter, 2,
	                                        true);
	        placeCounter+=2;
	    }
	
	    packet.setByte(MeshCore.getInstance().getNonce(), 9 + placeCounter);
	
	    return MeshCore.getInstance().sendRequestWithProcessor(packet, 0x6B);
    }
	
	/**
	 * sets operation cancel message
	 * 
	 * @param did destination address
	 * 
	 */
	public static void sendCancel(int did) 
	{
		Packet packet = MeshCore.getInstance().createPacket(8,
				(byte) 0x6C, MeshCore.getInstance()
						.getLocalId(), did);
		
	MeshCore.getInstance().forwardToGateway(packet);
	}

	/**
	 * Send Status request
	 * 
	 * @param did destination address
	 * 
	 */
	public static int sendStatusQuery(int did) 
	{
		Packet packet = MeshCore.getInstance().createPacket(
				9
				, (byte)0x6E,
				MeshCore.getInstance().getLocalId(),did);
		
		packet.setByte((byte)MeshCore.getInstance().getNonce(), 8);
		
		return MeshCore.getInstance().sendRequestWithState(packet, 0x10,
		null, 0xF7);
	}
}
