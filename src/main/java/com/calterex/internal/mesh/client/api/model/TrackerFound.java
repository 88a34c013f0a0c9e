/*
 * Read-only tracker result listing an asset device id, RSSI, zone, age in seconds, side effects
 * and a device id. Each is a nullable Integer behind a Jackson-annotated getter. No setters are
 * declared, and null values drop out of the JSON through the NON_NULL rule.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TrackerFound extends ModelBase {

  
  /**
   * The two ids are kept separate: assetDeviceId maps to AssetDeviceID and deviceId maps to
   * DeviceID, so swapping them changes which key each value is written under.
   */
  private Integer assetDeviceId = null;
  private Integer rssi = null;
  private Integer zone = null;
  private Integer ageSeconds = null;
  private Integer sideEffects = null;
  private Integer deviceId = null;

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("AssetDeviceID")
  public Integer getAssetDeviceId() {
    return assetDeviceId;
  }

  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("AgeSeconds")
  
  public Integer getAgeSeconds() {
    return ageSeconds;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("DeviceID")
  
  public Integer getDeviceId() {
    return deviceId;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("SideEffects")
  
  public Integer getSideEffects() {
    return sideEffects;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("Zone")
  
  public Integer getZone() {
    return zone;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("RSSI")
  
  public Integer getRssi() {
    return rssi;
  }
  

  
  /**
   * toString follows field order, starting with AssetDeviceID, and prints null for any field never
   * filled.
   */
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class TrackerFound {\n");
    
    sb.append("  AssetDeviceID: ").append(assetDeviceId).append("\n");
    sb.append("  RSSI: ").append(rssi).append("\n");
    sb.append("  Zone: ").append(zone).append("\n");
    sb.append("  AgeSeconds: ").append(ageSeconds).append("\n");
    sb.append("  SideEffects: ").append(sideEffects).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
