/*
 * Represents one beacon's reported status: beacon type, beacon and mesh intervals, mesh time,
 * transmit power, battery level, payload id and device id. Every field is a nullable boxed value
 * exposed only through a getter, whose JsonProperty gives the capitalised JSON name. NON_NULL
 * drops any field that is still null from serialized output. The getters appear in alphabetical
 * order, while toString follows the order in which the fields are declared.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BeaconBeaconStatus extends ModelBase {
  
  public enum BeaconTypeEnum {
    /**
     * Under Jackson's default enum mapping, names such as Eddystone_URL and LTE_direct are the
     * exact JSON strings, so case and underscores matter.
     */
    CSR,
    iBeacon,
    Eddystone_URL,
    Eddystone_UID,
    LTE_direct,
    Lumicast,
  };
  private BeaconTypeEnum beaconType = null;

  private Integer beaconInterval = null;

  private Integer meshInterval = null;

  private Integer meshTime = null;

  private Integer txPower = null;

  private Integer batteryLevel = null;

  private Integer payloadId = null;

  private Integer deviceId = null;

  @JsonProperty("BatteryLevel")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public Integer getBatteryLevel() {
    return batteryLevel;
  }
  @JsonProperty("BeaconInterval")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public Integer getBeaconInterval() {
    return beaconInterval;
  }
  @JsonProperty("BeaconType")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public BeaconTypeEnum getBeaconType() {
    return beaconType;
  }
  @JsonProperty("DeviceID")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public Integer getDeviceId() {
    return deviceId;
  }
  @JsonProperty("MeshInterval")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public Integer getMeshInterval() {
    return meshInterval;
  }
  @JsonProperty("MeshTime")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public Integer getMeshTime() {
    return meshTime;
  }
  @JsonProperty("PayloadID")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public Integer getPayloadId() {
    return payloadId;
  }
  /**
   * The method is named getTxPower but the JSON key is TXPower; the annotation, not the method
   * name, sets the key.
   */
  @JsonProperty("TXPower")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public Integer getTxPower() {
    return txPower;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconBeaconStatus {\n");
    
    // Each line prints the JSON key and the raw value, e.g. BatteryLevel: null when no level was
    // reported.
    sb.append("  BeaconType: ").append(beaconType).append("\n");
    sb.append("  BeaconInterval: ").append(beaconInterval).append("\n");
    sb.append("  MeshInterval: ").append(meshInterval).append("\n");
    sb.append("  MeshTime: ").append(meshTime).append("\n");
    sb.append("  TXPower: ").append(txPower).append("\n");
    sb.append("  BatteryLevel: ").append(batteryLevel).append("\n");
    sb.append("  PayloadID: ").append(payloadId).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
