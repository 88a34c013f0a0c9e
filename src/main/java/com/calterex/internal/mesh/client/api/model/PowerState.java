/*
 * One device's power state as read back: a device id under the key DeviceID and a state under
 * State, both left out of the JSON when null and both printed by toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PowerState extends ModelBase   {
  public enum StateEnum {
    Off, On, Standby, OnFromStandby,
  }
  
  private StateEnum state = null;
  /**
   * Integer, not int, so an absent id stays null and is left out of the JSON instead of being
   * written as 0.
   */
  private Integer deviceId = null;

  
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceID")
  public Integer getDeviceId() {
    return deviceId;
  }
  
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("State")
  public StateEnum getState() {
    return state;
  }
  

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class PowerState {\n");
    
    sb.append("  State: ").append(state).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
