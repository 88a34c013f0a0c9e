/*
 * One sensor's reported state: the device id under DeviceID, the sensor kind under Type and an
 * interval under RepeatInterval. It has getters only, each annotated so that Jackson uses the
 * capitalised key and skips null values, and toString lists the three fields for logs.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SensorState extends ModelBase   {
  /**
   * Its own nested copy of the sensor kind list, so SensorState.TypeEnum and
   * SensorSetStateRequest.TypeEnum are different types; comparing a reported kind with a requested
   * one goes through name(), e.g. comparing state.getType().name() with request.getType().name()
   * after checking both for null.
   */
  public enum TypeEnum {
    unknown, internal_air_temperature, external_air_temperature, desired_air_temperature, internal_humidity, external_humidity, external_dewpoint, internal_door, external_door, internal_window, external_window, solar_energy, number_of_activations, fridge_temperature, desired_fridge_temperature, freezer_temperature, desired_freezer_temperature, oven_temperature, desired_oven_temperature, seat_occupied, washing_machine_state, dish_washer_state, clothes_dryer_state, toaster_state, carbon_dioxide, carbon_monoxide, smoke, water_level, hot_water_temperature, cold_water_temperature, desired_water_temperature, cooker_hob_back_left_state, desired_cooker_hob_back_left_state, cooker_hob_front_left_state, desired_cooker_hob_front_left_state, cooker_hob_back_middle_state, desired_cooker_hob_back_middle_state, cooker_hob_front_middle_state, desired_cooker_hob_front_middle_state, cooker_hob_back_right_state, desired_cooker_hob_back_right_state, cooker_hob_front_right_state, desired_cooker_hob_front_right_state, desired_wakeup_alarm_time, desired_second_wakeup_alarm_time, passive_infrared_state, water_flowing, desired_water_flow, audio_level, desired_audio_level, fan_speed, desired_fan_speed, wind_speed, wind_speed_gust, wind_direction, wind_direction_gust, rain_fall_last_hour, rain_fall_today, barometric_pressure, soil_temperature, soil_moisure, window_cover_position, desired_window_cover_position, generic_1_byte, generic_2_byte, generic_1_byte_typed, generic_2_byte_typed, generic_3_byte_typed,
  }
  
  private TypeEnum type = null;
  private Integer repeatInterval = null;
  /**
   * Null until a value is placed in it; Integer keeps a missing id apart from id 0, which the JSON
   * would otherwise carry.
   */
  private Integer deviceId = null;

  
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceID")
  public Integer getDeviceId() {
    return deviceId;
  }
  
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("RepeatInterval")
  public Integer getRepeatInterval() {
    return repeatInterval;
  }
  
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("Type")
  public TypeEnum getType() {
    return type;
  }
  

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SensorState {\n");
    
    sb.append("  Type: ").append(type).append("\n");
    sb.append("  RepeatInterval: ").append(repeatInterval).append("\n");
    // Printed last even though the DeviceID getter is declared first; the dump follows this append
    // order, not declaration order.
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
