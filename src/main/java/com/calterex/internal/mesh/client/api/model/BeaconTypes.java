/*
 * Read-only report of one beacon, holding its type code, battery level, time since its last
 * message and device id. Each is a nullable Integer exposed through a Jackson-annotated getter,
 * and no setters are declared.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BeaconTypes extends ModelBase {

  
  /**
   * Fields start null, so values that were never reported are omitted from JSON by the NON_NULL
   * rule and shown as null by toString.
   */
  private Integer beaconType = null;
  private Integer batteryLevel = null;
  private Integer timeSinceLastMessage = null;
  private Integer deviceId = null;

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("BatteryLevel")
  
  public Integer getBatteryLevel() {
    return batteryLevel;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("BeaconType")
  
  public Integer getBeaconType() {
    return beaconType;
  }
  

  
  /**
   * The JSON key is DeviceID with a capital ID, the same spelling the other device models here
   * use.
   */
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("DeviceID")
  
  public Integer getDeviceId() {
    return deviceId;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("TimeSinceLastMessage")
  
  public Integer getTimeSinceLastMessage() {
    return timeSinceLastMessage;
  }
  

  
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconTypes {\n");
    
    sb.append("  BeaconType: ").append(beaconType).append("\n");
    sb.append("  BatteryLevel: ").append(batteryLevel).append("\n");
    sb.append("  TimeSinceLastMessage: ").append(timeSinceLastMessage).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
