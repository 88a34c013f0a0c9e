/*
 * Holds battery level, battery state and device id as nullable Integers, exposed under PascalCase
 * JSON keys and omitted when null. The class name does not end in Request, so the inherited
 * modelname and messagename getters return null, and because they are NON_NULL they add nothing to
 * its JSON.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BatteryState extends ModelBase {
  
  
  private Integer batteryLevel = null;
  private Integer batteryState = null;
  private Integer deviceId = null;
    
  /**
   * Battery level of the device
   **/
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("BatteryLevel")
  public Integer getBatteryLevel() {
    return batteryLevel;
  }

  
  /**
   * Battery state of the device
   **/
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("BatteryState")
  public Integer getBatteryState() {
    return batteryState;
  }

  
  /**
   * Identifier of device
   **/
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceID")
  public Integer getDeviceId() {
    return deviceId;
  }

  

  /**
   * The labels match the JSON keys, so log output lines up with the payload.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BatteryState {\n");
    
    sb.append("  BatteryLevel: ").append(batteryLevel).append("\n");
    sb.append("  BatteryState: ").append(batteryState).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
