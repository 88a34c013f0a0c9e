package com.calterex.internal.mesh_le;

/**
 * An MCP frame could not be encrypted or decrypted.
 */
public class CryptoException extends Exception {
    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
