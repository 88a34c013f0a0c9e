package com.calterex.csrmesh2;

/**
 * Link the mesh library sends its frames through (for example a GATT connection to a bridge).
 */
public interface MeshBearer {
    /** Sends one frame: encrypted payload, 8-byte MAC, TTL byte. */
    void bearerSend(byte[] frame);

    /** Asks the bearer to listen for notifications while replies are expected. */
    void requestScanning(boolean enabled);
}
