package com.calterex.csrmeshdemo2;

/**
 * Formats a 16-bit value as two hex pairs, low byte first, the order the light sensor reads lux
 * in: 1000 gives "E8 03".
 */
public class HexFormatter {
    public static String toHexBytes(int value) {
        return CsrMeshApiWrapper.padHexByte(Integer.toHexString(value & 0xFF)) + " "
                + CsrMeshApiWrapper.padHexByte(Integer.toHexString((value >> 8) & 0xFF));
    }
}
