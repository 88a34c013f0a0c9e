package com.calterex.csrmeshdemo2;

/**
 * Byte-to-text conversion for replies, the same form CsrMeshApiWrapper.bytesToHex gives.
 */
public class DataConverter {
    static DataConverter instance;

    public static DataConverter getInstance() {
        if (instance == null) {
            instance = new DataConverter();
        }
        return instance;
    }

    /**
     * Two uppercase hex digits per byte, no separator: {0x9F, 0x06} gives "9F06".
     */
    public static String encodeHex(byte[] data) {
        return CsrMeshApiWrapper.bytesToHex(data);
    }
}
