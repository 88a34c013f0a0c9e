/*
 * Request body pairing a sensor kind, under the JSON key Type, with an Integer under
 * RepeatInterval; each value is set through its own setter and written by Jackson only when
 * non-null. toString prints them in the order Type, RepeatInterval.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class SensorSetStateRequest extends ModelBase   {
  /**
   * Nested here, so it is a separate type from the same-named enums in the other sensor classes;
   * converting between them goes through the constant name, and a name this enum lacks makes
   * valueOf throw IllegalArgumentException.
   */
  public enum TypeEnum {
    unknown, internal_air_temperature, external_air_temperature, desired_air_temperature, internal_humidity, external_humidity, external_dewpoint, internal_door, external_door, internal_window, external_window, solar_energy, number_of_activations, fridge_temperature, desired_fridge_temperature, freezer_temperature, desired_freezer_temperature, oven_temperature, desired_oven_temperature, seat_occupied, washing_machine_state, dish_washer_state, clothes_dryer_state, toaster_state, carbon_dioxide, carbon_monoxide, smoke, water_level, hot_water_temperature, cold_water_temperature, desired_water_temperature, cooker_hob_back_left_state, desired_cooker_hob_back_left_state, cooker_hob_front_left_state, desired_cooker_hob_front_left_state, cooker_hob_back_middle_state, desired_cooker_hob_back_middle_state, cooker_hob_front_middle_state, desired_cooker_hob_front_middle_state, cooker_hob_back_right_state, desired_cooker_hob_back_right_state, cooker_hob_front_right_state, desired_cooker_hob_front_right_state, desired_wakeup_alarm_time, desired_second_wakeup_alarm_time, passive_infrared_state, water_flowing, desired_water_flow, audio_level, desired_audio_level, fan_speed, desired_fan_speed, wind_speed, wind_speed_gust, wind_direction, wind_direction_gust, rain_fall_last_hour, rain_fall_today, barometric_pressure, soil_temperature, soil_moisure, window_cover_position, desired_window_cover_position, generic_1_byte, generic_2_byte, generic_1_byte_typed, generic_2_byte_typed, generic_3_byte_typed,
  }
  
  private TypeEnum type = null;
  /**
   * Boxed so that an unset interval stays null and is dropped from the JSON; as an int the field
   * would start at 0 and always be sent. No unit or range is enforced here, so 0 or a negative
   * number is passed on as given.
   */
  private Integer repeatInterval = null;

  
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
  public void setRepeatInterval(Integer repeatInterval) {
    this.repeatInterval = repeatInterval;
  }
  public void setType(TypeEnum type) {
    this.type = type;
  }
  

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SensorSetStateRequest {\n");
    
    sb.append("  Type: ").append(type).append("\n");
    sb.append("  RepeatInterval: ").append(repeatInterval).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
