package com.calterex.csrmesh2;

import com.calterex.internal.mesh.client.api.common.EncryptionUtils;
import com.calterex.internal.mesh_le.KeyStore;

import java.nio.charset.StandardCharsets;

/**
 * The mesh id of the current network: a keyed hash of the network key, in UUID text form
 * (8-4-4-4-12 hex digits). The gateway authentication strips the dashes and reads 16 bytes.
 */
final class NetKeyUuid {

    private NetKeyUuid() {
    }

    /**
     * Null while no network key is set.
     */
    static String netKeyUuid() {
        byte[] networkKey = KeyStore.getKey("NETKEY");
        if (networkKey == null) {
            return null;
        }
        byte[] hash = EncryptionUtils.hmacSha256(networkKey, "Mesh ID".getBytes(StandardCharsets.UTF_8));
        if (hash == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(36);
        for (int i = 0; i < 16; i++) {
            if (i == 4 || i == 6 || i == 8 || i == 10) {
                sb.append('-');
            }
            sb.append(String.format("%02x", hash[i] & 0xFF));
        }
        return sb.toString();
    }
}
