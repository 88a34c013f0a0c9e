package com.calterex.csrmesh2;

/**
 * Power state of a device. The ordinal is the value on the wire, in the same order as the REST
 * state enums.
 */
public enum PowerState {
    OFF,
    ON,
    STANDBY,
    ON_FROM_STANDBY
}
