/*
 * Holds the sensor types one device reports, as an ordered list of enum constants, plus the
 * device's id. Both are read through getters that map them to the JSON names Types and DeviceID,
 * and toString renders them for logs. No setters exist, so the values stay at their defaults
 * unless filled from outside plain calls.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * The sensor types one device supports. TypesEnum has the constants of the other sensor type
 * lists in the same order, so ordinals convert between them.
 */
public class SensorTypes extends ModelBase {

    /**
     * Ordinals follow declaration order, starting with unknown at 0, so inserting or moving a
     * constant shifts the ordinal of every constant after it.
     */
    public enum TypesEnum {
        unknown,
        internal_air_temperature,
        external_air_temperature,
        desired_air_temperature,
        internal_humidity,
        external_humidity,
        external_dewpoint,
        internal_door,
        external_door,
        internal_window,
        external_window,
        solar_energy,
        number_of_activations,
        fridge_temperature,
        desired_fridge_temperature,
        freezer_temperature,
        desired_freezer_temperature,
        oven_temperature,
        desired_oven_temperature,
        seat_occupied,
        washing_machine_state,
        dish_washer_state,
        clothes_dryer_state,
        toaster_state,
        carbon_dioxide,
        carbon_monoxide,
        smoke,
        water_level,
        hot_water_temperature,
        cold_water_temperature,
        desired_water_temperature,
        cooker_hob_back_left_state,
        desired_cooker_hob_back_left_state,
        cooker_hob_front_left_state,
        desired_cooker_hob_front_left_state,
        cooker_hob_back_middle_state,
        desired_cooker_hob_back_middle_state,
        cooker_hob_front_middle_state,
        desired_cooker_hob_front_middle_state,
        cooker_hob_back_right_state,
        desired_cooker_hob_back_right_state,
        cooker_hob_front_right_state,
        desired_cooker_hob_front_right_state,
        desired_wakeup_alarm_time,
        desired_second_wakeup_alarm_time,
        passive_infrared_state,
        water_flowing,
        desired_water_flow,
        audio_level,
        desired_audio_level,
        fan_speed,
        desired_fan_speed,
        wind_speed,
        wind_speed_gust,
        wind_direction,
        wind_direction_gust,
        rain_fall_last_hour,
        rain_fall_today,
        barometric_pressure,
        soil_temperature,
        soil_moisure,
        window_cover_position,
        desired_window_cover_position,
        generic_1_byte,
        generic_2_byte,
        generic_1_byte_typed,
        generic_2_byte_typed,
        generic_3_byte_typed
    }

    /**
     * Starts as an empty list, not null; NON_NULL drops only null, so Types still appears in JSON
     * as an empty array when no type is listed.
     */
    private List<TypesEnum> types = new ArrayList<TypesEnum>();
    /**
     * Stays null until filled; while null, NON_NULL leaves DeviceID out of the JSON.
     */
    private Integer deviceId = null;

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Types")
    public List<TypesEnum> getTypes() {
        // Returns the held list itself, so a caller that changes it changes this object.
        return types;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    public Integer getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorTypes {\n");
        // The list prints its constants by name, e.g. [unknown, smoke], or [] when empty.
        sb.append("  Types: ").append(types).append("\n");
        // An unset id prints as null.
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
