package com.calterex.csrmesh2;

/**
 * The beacon services a device can run. getValue is the index into the REST payload type enums,
 * which list the same services in the same order.
 */
public enum BeaconType {
    CSR(0),
    IBEACON(1),
    EDDYSTONE_URL(2),
    EDDYSTONE_UID(3),
    LTE_DIRECT(4),
    LUMICAST(5);

    private final int value;

    BeaconType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
