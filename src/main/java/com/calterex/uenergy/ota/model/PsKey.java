/*
 * Holds one key's name, id, offset and length, plus a buffer of two bytes per length unit, so
 * length 4 gives 8 bytes.
 */
package com.calterex.uenergy.ota.model;

public class PsKey {
	public String name;
	public int id;
	public int offset;
	public int length;
	public byte[] data;
	
	public PsKey(String name, int id, int offset, int length) {
		this.name = name;
		this.id = id;
		this.offset = offset;
		this.length = length;
		this.data = new byte[length * 2]; //2 bytes for each unit in PSKEY
	}
}
