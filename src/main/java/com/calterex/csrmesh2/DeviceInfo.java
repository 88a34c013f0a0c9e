package com.calterex.csrmesh2;

/**
 * The information fields a device reports through the config model. The ordinal is the info code
 * on the wire, and the first seven follow ConfigGetInfoRequest.InfoEnum in the same order.
 */
public enum DeviceInfo {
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
