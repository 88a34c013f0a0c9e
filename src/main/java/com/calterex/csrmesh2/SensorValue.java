/*
 * Holds a sensor type with its encoded value bytes and carries both between Android components as
 * a Parcelable. The nested enum derives each type's value width from its constant name. The
 * constructor uses that width to size a zero-filled buffer, and setEncodedValue then swaps in a
 * copied array of any length. The parcel constructor and writeToParcel must keep the same field
 * order: type ordinal first, then the value bytes.
 */
package com.calterex.csrmesh2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * A typed sensor value as it travels in sensor and actuator messages: a 2-byte type (the ordinal
 * of {@link SensorType}, little-endian) followed by the encoded value.
 */
public class SensorValue implements Parcelable {

    /**
     * Sensor types, in the order of the REST sensor type lists (the ordinal is the wire code).
     */
    public enum SensorType {
        UNKNOWN, INTERNAL_AIR_TEMPERATURE, EXTERNAL_AIR_TEMPERATURE, DESIRED_AIR_TEMPERATURE,
        INTERNAL_HUMIDITY, EXTERNAL_HUMIDITY, EXTERNAL_DEWPOINT, INTERNAL_DOOR,
        EXTERNAL_DOOR, INTERNAL_WINDOW, EXTERNAL_WINDOW, SOLAR_ENERGY,
        NUMBER_OF_ACTIVATIONS, FRIDGE_TEMPERATURE, DESIRED_FRIDGE_TEMPERATURE, FREEZER_TEMPERATURE,
        DESIRED_FREEZER_TEMPERATURE, OVEN_TEMPERATURE, DESIRED_OVEN_TEMPERATURE, SEAT_OCCUPIED,
        WASHING_MACHINE_STATE, DISH_WASHER_STATE, CLOTHES_DRYER_STATE, TOASTER_STATE,
        CARBON_DIOXIDE, CARBON_MONOXIDE, SMOKE, WATER_LEVEL,
        HOT_WATER_TEMPERATURE, COLD_WATER_TEMPERATURE, DESIRED_WATER_TEMPERATURE, COOKER_HOB_BACK_LEFT_STATE,
        DESIRED_COOKER_HOB_BACK_LEFT_STATE, COOKER_HOB_FRONT_LEFT_STATE, DESIRED_COOKER_HOB_FRONT_LEFT_STATE, COOKER_HOB_BACK_MIDDLE_STATE,
        DESIRED_COOKER_HOB_BACK_MIDDLE_STATE, COOKER_HOB_FRONT_MIDDLE_STATE, DESIRED_COOKER_HOB_FRONT_MIDDLE_STATE, COOKER_HOB_BACK_RIGHT_STATE,
        DESIRED_COOKER_HOB_BACK_RIGHT_STATE, COOKER_HOB_FRONT_RIGHT_STATE, DESIRED_COOKER_HOB_FRONT_RIGHT_STATE, DESIRED_WAKEUP_ALARM_TIME,
        DESIRED_SECOND_WAKEUP_ALARM_TIME, PASSIVE_INFRARED_STATE, WATER_FLOWING, DESIRED_WATER_FLOW,
        AUDIO_LEVEL, DESIRED_AUDIO_LEVEL, FAN_SPEED, DESIRED_FAN_SPEED,
        WIND_SPEED, WIND_SPEED_GUST, WIND_DIRECTION, WIND_DIRECTION_GUST,
        RAIN_FALL_LAST_HOUR, RAIN_FALL_TODAY, BAROMETRIC_PRESSURE, SOIL_TEMPERATURE,
        SOIL_MOISURE, WINDOW_COVER_POSITION, DESIRED_WINDOW_COVER_POSITION, GENERIC_1_BYTE,
        GENERIC_2_BYTE, GENERIC_1_BYTE_TYPED, GENERIC_2_BYTE_TYPED, GENERIC_3_BYTE_TYPED;

        /**
         * Bytes of the encoded value: 2 for temperatures and the other wide readings, the stated
         * width for the generic types (plus one type byte for the typed ones), 1 otherwise.
         */
        public int getEncodedSize() {
            // The width is worked out from the constant's name, so renaming a constant can change
            // its size.
            String n = name();
            if (n.startsWith("GENERIC_")) {
                // Index 8 is the digit right after "GENERIC_". GENERIC_3_BYTE_TYPED gives width 3
                // plus one type byte, so 4, and GENERIC_2_BYTE gives 2.
                int width = n.charAt(8) - '0';
                return n.endsWith("_TYPED") ? width + 1 : width;
            }
            // These are substring tests. INTERNAL_AIR_TEMPERATURE and CARBON_MONOXIDE give 2,
            // while WINDOW_COVER_POSITION matches none and falls through to 1.
            if (n.contains("TEMPERATURE") || n.contains("CARBON") || n.contains("PRESSURE")
                    || n.contains("ALARM_TIME") || n.contains("SOLAR") || n.contains("NUMBER_OF")
                    || n.contains("RAIN") || n.contains("WATER_LEVEL") || n.contains("DEWPOINT")) {
                return 2;
            }
            return 1;
        }
    }

    private final SensorType type;
    private byte[] encodedValue;

    public SensorValue(SensorType type) {
        this.type = type;
        // A new value starts as a zero-filled buffer of the type's width, so an unset value still
        // has the expected length.
        this.encodedValue = new byte[type.getEncodedSize()];
    }

    protected SensorValue(Parcel in) {
        // Reads in writeToParcel's order. The ordinal indexes SensorType.values(), so both ends
        // must share the same enum order.
        this.type = SensorType.values()[in.readInt()];
        this.encodedValue = in.createByteArray();
    }

    public SensorType getType() {
        return type;
    }

    /** The wire type code. */
    public int getEncodedType() {
        return type.ordinal();
    }

    public byte[] getEncodedValue() {
        // Returns the held array itself, not a copy, so changes made by the caller show up in this
        // value.
        return encodedValue;
    }

    public void setEncodedValue(byte[] value) {
        // Null becomes an empty array. The length is not checked against the type width, so the
        // stored length can differ from getEncodedValueSize().
        this.encodedValue = value == null ? new byte[0] : Arrays.copyOf(value, value.length);
    }

    public int getEncodedValueSize() {
        return type.getEncodedSize();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type.ordinal());
        dest.writeByteArray(encodedValue);
    }

    public static final Creator<SensorValue> CREATOR = new Creator<SensorValue>() {
        @Override
        public SensorValue createFromParcel(Parcel in) {
            return new SensorValue(in);
        }

        @Override
        public SensorValue[] newArray(int size) {
            return new SensorValue[size];
        }
    };
}
