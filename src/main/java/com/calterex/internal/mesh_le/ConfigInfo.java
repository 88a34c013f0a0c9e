package com.calterex.internal.mesh_le;

/**
 * Device information kinds of the config model; the ordinal is the info code on the wire.
 */
public class ConfigInfo {
    public enum InfoType {
        UUID_LOW,
        UUID_HIGH,
        MODEL_LOW,
        MODEL_HIGH,
        VID_PID_VERSION,
        APPEARANCE,
        LAST_ETAG,
        CONFORMANCE,
        STACK_VERSION
    }

    ConfigInfo() {
    }
}
