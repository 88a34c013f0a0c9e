/*
 * Converts between byte arrays and integers of 1 to 8 bytes in either byte order, copies and
 * reverses byte ranges, and maps byte arrays to and from lists of unsigned values. Readers build
 * the number by walking from the most to the least significant byte. Writers peel off the low byte
 * first and place it according to rev.
 */
package com.calterex.internal.mesh_le;

import java.util.ArrayList;
import java.util.List;

/**
 * Byte helpers shared by the mesh layers. "rev" true means little-endian: the first byte is the
 * least significant one (the order used on the wire). The alias names other callers use lead to
 * the one implementation of each helper.
 */
public final class ByteUtil {

    private ByteUtil() {
    }

    /**
     * Each step shifts in one more byte at the low end. Example: {0x34, 0x12}, offset 0, length 2,
     * rev true reads index 1 then 0, giving 0x1234; rev false gives 0x3412. Beyond 8 bytes the
     * earliest bytes are shifted out.
     */
    public static long toLong(byte[] data, int offset, int length, boolean rev) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            int index = rev ? offset + length - 1 - i : offset + i;
            value = (value << 8) | (data[index] & 0xFF);
        }
        return value;
    }

    /**
     * Keeps the low 32 bits, so a 4-byte value with its top bit set comes back negative.
     */
    public static int toInt(byte[] data, int offset, int length, boolean rev) {
        return (int) toLong(data, offset, length, rev);
    }

    public static int readInt(byte[] data, int offset, int length, boolean rev) {
        return toInt(data, offset, length, rev);
    }

    public static int getInt(byte[] data, int offset, int length, boolean rev) {
        return toInt(data, offset, length, rev);
    }

    public static int bytesToInt(byte[] data, int offset, int length, boolean rev) {
        return toInt(data, offset, length, rev);
    }

    public static long getLong(byte[] data, int offset, int length, boolean rev) {
        return toLong(data, offset, length, rev);
    }

    public static long bytesToLong(byte[] data, int offset, int length, boolean rev) {
        return toLong(data, offset, length, rev);
    }

    /**
     * Byte i holds bits 8i to 8i+7. With rev it goes to offset+i, otherwise to the mirrored
     * position. Example: 0x1234, length 2, rev true writes 0x34 then 0x12.
     */
    public static void putLong(long value, byte[] dest, int offset, int length, boolean rev) {
        for (int i = 0; i < length; i++) {
            int index = rev ? offset + i : offset + length - 1 - i;
            dest[index] = (byte) (value >>> (8 * i));
        }
    }

    public static void putInt(int value, byte[] dest, int offset, int length, boolean rev) {
        // The value is masked to unsigned first, so bytes past the fourth come out 0, not sign
        // copies: -1 with length 5 and rev set writes FF FF FF FF 00.
        putLong(value & 0xFFFFFFFFL, dest, offset, length, rev);
    }

    public static void writeLong(long value, byte[] dest, int offset, int length, boolean rev) {
        putLong(value, dest, offset, length, rev);
    }

    public static void longToBytes(long value, byte[] dest, int offset, int length, boolean rev) {
        putLong(value, dest, offset, length, rev);
    }

    /** Copies len bytes from src to dst, reversed when rev is set. */
    public static void copy(byte[] src, int srcOffset, byte[] dst, int dstOffset, int len, boolean rev) {
        for (int i = 0; i < len; i++) {
            dst[dstOffset + i] = src[rev ? srcOffset + len - 1 - i : srcOffset + i];
        }
    }

    public static byte[] readBytes(byte[] data, int offset, int len, boolean rev) {
        byte[] out = new byte[len];
        copy(data, offset, out, 0, len, rev);
        return out;
    }

    public static byte[] toEncodedValue(byte[] data, int offset, int len, boolean rev) {
        return readBytes(data, offset, len, rev);
    }

    public static byte[] readEncodedValue(byte[] data, int offset, int len, boolean rev) {
        return readBytes(data, offset, len, rev);
    }

    /** Reverses the array in place. */
    public static void reverse(byte[] data) {
        // Reads from a clone because copy writes dst while still reading src, and reversing within
        // one array would otherwise read bytes already overwritten.
        copy(data.clone(), 0, data, 0, data.length, true);
    }

    public static byte[] reversedCopy(byte[] data) {
        return readBytes(data, 0, data.length, true);
    }

    public static byte[] toByteArray(List<Integer> values) {
        byte[] out = new byte[values.size()];
        for (int i = 0; i < out.length; i++) {
            // Keeps only the low 8 bits of each value, so 255 and -1 both become 0xFF and 256
            // becomes 0.
            out[i] = (byte) values.get(i).intValue();
        }
        return out;
    }

    /** Each byte as an unsigned value 0..255. */
    public static List<Integer> toIntegerList(byte[] data) {
        List<Integer> out = new ArrayList<>(data.length);
        for (byte b : data) {
            out.add(b & 0xFF);
        }
        return out;
    }

    public static List<Integer> toByteList(byte[] data) {
        return toIntegerList(data);
    }
}
