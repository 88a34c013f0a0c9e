package com.calterex.internal.mesh_le;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One mesh frame before encryption or after decryption, with its send bookkeeping (retries left,
 * timeout) and receive details (source, TTL, RSSI, time). Multi-byte values are read and written
 * little-endian when "rev" is set, big-endian otherwise.
 */
public final class Packet implements Parcelable, Comparable<Packet> {

    public enum PacketType {
        MCP,
        MASP
    }

    private final PacketType type;
    private final byte[] data;
    private int sourceId;
    private int ttl = -1;
    private long timestamp;
    private int rssi;
    private int retries;
    private long timeout;
    private int index;

    /** An empty frame of the given full length, sent with the transport's retries and timeout. */
    public Packet(PacketType type, int length) {
        this.type = type;
        this.data = new byte[length];
        this.timestamp = System.currentTimeMillis();
        this.retries = PacketTransport.getInstance().getRetryCount();
        this.timeout = PacketTransport.getInstance().getTimeout();
    }

    /** A received frame; the TTL byte is kept as 0..255. */
    public Packet(PacketType type, byte[] payload, int sourceId, byte ttl, long timestamp) {
        this.type = type;
        this.data = payload.clone();
        this.sourceId = sourceId;
        this.ttl = ttl & 0xFF;
        this.timestamp = timestamp;
    }

    private Packet(Parcel in) {
        this.type = PacketType.values()[in.readInt()];
        this.data = in.createByteArray();
        this.sourceId = in.readInt();
        this.ttl = in.readInt();
        this.timestamp = in.readLong();
        this.rssi = in.readInt();
        this.retries = in.readInt();
        this.timeout = in.readLong();
        this.index = in.readInt();
    }

    public PacketType getType() {
        return type;
    }

    public int length() {
        return data.length;
    }

    /** The whole frame (not a copy). */
    public byte[] getBytes() {
        return data;
    }

    public byte[] readBytes(int offset, int len, boolean rev) {
        return ByteUtil.readBytes(data, offset, len, rev);
    }

    public void readBytes(int offset, byte[] dest, int destOffset, int len) {
        ByteUtil.copy(data, offset, dest, destOffset, len, false);
    }

    public long readLong(int offset, int len, boolean rev) {
        return ByteUtil.toLong(data, offset, len, rev);
    }

    public int readInt(int offset, int len, boolean rev) {
        return ByteUtil.toInt(data, offset, len, rev);
    }

    public byte readByte(int offset) {
        return data[offset];
    }

    public void setByte(byte value, int offset) {
        data[offset] = value;
    }

    public void setInt(int value, int offset, int len, boolean rev) {
        ByteUtil.putInt(value, data, offset, len, rev);
    }

    public void setLong(long value, int offset, int len, boolean rev) {
        ByteUtil.putLong(value, data, offset, len, rev);
    }

    public void setBytes(byte[] src, int srcOffset, int offset, int len, boolean rev) {
        ByteUtil.copy(src, srcOffset, data, offset, len, rev);
    }

    /** Writes the 24-bit sequence number into bytes 0..2. */
    public void setSequence(int sequence) {
        setLong(sequence, 0, 3, true);
    }

    public int getSourceId() {
        return sourceId;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getRetries() {
        return retries;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    /** Called each time the frame is handed to the transport: one retry is used up. */
    public void prepareSend() {
        retries--;
        timestamp = System.currentTimeMillis();
    }

    /** Sets the fragment number the frames are sorted by. */
    public void markPart(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int compareTo(Packet other) {
        return Integer.compare(index, other.index);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeByteArray(data);
        dest.writeInt(sourceId);
        dest.writeInt(ttl);
        dest.writeLong(timestamp);
        dest.writeInt(rssi);
        dest.writeInt(retries);
        dest.writeLong(timeout);
        dest.writeInt(index);
    }

    public static final Creator<Packet> CREATOR = new Creator<Packet>() {
        @Override
        public Packet createFromParcel(Parcel in) {
            return new Packet(in);
        }

        @Override
        public Packet[] newArray(int size) {
            return new Packet[size];
        }
    };
}
