/*
 * Holds the raw bytes of one action parameter and decodes them on demand as an int or long, as an
 * array of fixed-size elements, or as a sensor value. A sensor flag set at construction decides
 * which getters work: sensor data only through getSensorValue, and other data only through the
 * numeric getters.
 */
package com.calterex.csrmesh2;

import com.calterex.internal.mesh_le.ByteUtil;

public class ActionParameter {
    /**
     * Kept as passed rather than copied; getByteArrayValue hands out a copy.
     */
    private byte[] data;
    private boolean isSensor;
    private int elementSize;
    private int elementCount;

    /**
     * Single-value form, in which the whole array is one element.
     */
    ActionParameter(byte[] data, boolean isSensor) {
        this.data = data;
        this.isSensor = isSensor;
        this.elementSize = data.length;
        this.elementCount = 1;
    }

    /**
     * Array form, in which data holds elementCount elements of elementSize bytes each; these sizes
     * are not checked against data.length.
     */
    ActionParameter(byte[] data, int elementSize, int elementCount) {
        this.data = data;
        this.isSensor = false;
        this.elementSize = elementSize;
        this.elementCount = elementCount;
    }

    public byte[] getByteArrayValue() {
        return data.clone();
    }

    public int[] getIntArray() {
        if (isSensor)
            throw new IllegalArgumentException("Sensor parameter value object should be retrieved with getSensorValue()");

        if (elementSize > 4)
            throw new IllegalArgumentException("Values are too large for int.");

        // Elements are read back to back; with elementSize 2 and elementCount 3, reads start at
        // offsets 0, 2 and 4.
        int[] intArray = new int[elementCount];
        int offset = 0;
        for (int i = 0; i < elementCount; i++) {
            intArray[i] = ByteUtil.toInt(data, offset, elementSize, true);
            offset += elementSize;
        }
        return intArray;
    }

    /**
     * Reads the whole array as one value, ignoring elementSize and elementCount, so data may be at
     * most 4 bytes long.
     */
    public int getIntValue() {
        if (isSensor)
            throw new IllegalArgumentException("Sensor parameter value object should be retrieved with getSensorValue()");

        if (data.length > 4)
            throw new IllegalArgumentException("Value is too large for int.");
        return ByteUtil.toInt(data, 0, data.length, true);
    }

    public long[] getLongArray() {
        if (isSensor)
            throw new IllegalArgumentException("Sensor parameter value object should be retrieved with getSensorValue()");

        if (elementSize > 8)
            throw new IllegalArgumentException("Values are too large for long.");

        long[] longArray = new long[elementCount];
        int offset = 0;
        for (int i = 0; i < elementCount; i++) {
            longArray[i] = ByteUtil.toLong(data, offset, elementSize, true);
            offset += elementSize;
        }
        return longArray;
    }

    /**
     * Same as getIntValue, but it allows up to 8 bytes.
     */
    public long getLongValue() {
        if (isSensor)
            throw new IllegalArgumentException("Sensor parameter value object should be retrieved with getSensorValue()");

        if (data.length > 8)
            throw new IllegalArgumentException("Value is too large for long.");
        return ByteUtil.toLong(data, 0, data.length, true);
    }

    public SensorValue getSensorValue() {
        if (!isSensor)
            throw new IllegalArgumentException("Not a sensor value.");
        final int sensorValueHeaderSize = 3;
        // Requires at least 4 bytes: the 3-byte header plus at least one byte of value.
        if (sensorValueHeaderSize > data.length - 1)
            throw new IllegalArgumentException("Sensor parameter value data has illegal length.");

        // The first 2 bytes index SensorType.values() and the value follows the 3-byte header. An
        // index outside that range throws ArrayIndexOutOfBoundsException.
        SensorValue sensorValue = new SensorValue(SensorValue.SensorType.values()[ByteUtil.toInt(data, 0, 2, true)]);
        sensorValue.setEncodedValue(ByteUtil.toEncodedValue(data, sensorValueHeaderSize, sensorValue.getEncodedValueSize(), false));
        return sensorValue;
    }
}
