/*
 * Holds one acknowledged actuator reading as a JSON-mapped object: a type, a list of integer data
 * elements and a device id. Only getters are exposed. Each getter carries a JsonProperty name
 * (Type, Value, DeviceID) and NON_NULL inclusion, so a null type or device id is left out of
 * serialized output. The value list is created empty, so it is written as [] until entries are
 * added. toString reports the same three fields as text.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ActuatorValueAck extends ModelBase {
  
  /**
   * The type of actuator.
   **/
  public enum TypeEnum {
    /**
     * Under Jackson's default enum handling each constant is written and read by its exact name,
     * so changing a spelling here changes the JSON value produced and accepted.
     */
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
    generic_3_byte_typed,
  };
  private TypeEnum type = null;

  /**
   * The data element.
   **/
  private java.util.List<Integer> value = new ArrayList<>();

  /**
   * The device for the reported value.
   **/
  private Integer deviceId = null;

  @JsonProperty("Type")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public TypeEnum getType() {
    return type;
  }
  @JsonProperty("Value")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public java.util.List<Integer> getValue() {
    // Returns the stored list itself, not a copy, so a caller that adds to it changes what this
    // object serializes and prints.
    return value;
  }
  @JsonProperty("DeviceID")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public Integer getDeviceId() {
    return deviceId;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ActuatorValueAck {\n");
    
    // A null field prints as the word null here, e.g. Type: null, whereas the JSON output omits
    // that key entirely because of NON_NULL.
    sb.append("  Type: ").append(type).append("\n");
    sb.append("  Value: ").append(value).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
