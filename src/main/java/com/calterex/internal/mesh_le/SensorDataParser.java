package com.calterex.internal.mesh_le;

import com.calterex.csrmesh2.SensorValue;

import java.util.List;

/**
 * Reads the (type, value) pairs of a sensor or actuator message from the given offset on.
 */
public interface SensorDataParser {
    List<SensorValue> parseSensorValues(byte[] data, int offset);
}
