package com.calterex.csrmeshdemo2;

/**
 * Formats a 16-bit mesh id (scene id) as two hex pairs, low byte first: 0x1234 gives "34 12".
 */
public class IdFormatter {
    public static String formatId(int id) {
        return CsrMeshApiWrapper.getInstance().toLittleEndianHex(id);
    }
}
