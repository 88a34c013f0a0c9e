/*
 * Describes one payload set on a beacon device: payload id, beacon type, an offset, the payload as
 * a list of integers, and the device id. Every field except the offset has a getter, so the offset
 * is shown only by toString. Null values are left out of the JSON, while the payload list, created
 * empty, is written as [].
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class BeaconSetPayload extends ModelBase {
  
  /**
   * The payload type.
   **/
  public enum BeaconTypeEnum {
    CSR,
    iBeacon,
    Eddystone_URL,
    Eddystone_UID,
    LTE_direct,
    Lumicast,
  };
  /**
   * payloadId is declared before the enum-typed field, matching the PayloadID-first order in
   * toString.
   */
  private Integer payloadId = null;
  private BeaconTypeEnum beaconType = null;

  /**
   * The payload offset.
   **/
  private Integer payloadOffset = null;

  /**
   * The payload.
   **/
  private java.util.List<Integer> payload = new ArrayList<>();

  private Integer deviceId = null;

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
  @JsonProperty("Payload")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public java.util.List<Integer> getPayload() {
    // Returns the live list, so appending to it changes the payload this object reports.
    return payload;
  }
  @JsonProperty("PayloadID")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public Integer getPayloadId() {
    return payloadId;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconSetPayload {\n");
    
    sb.append("  PayloadID: ").append(payloadId).append("\n");
    sb.append("  BeaconType: ").append(beaconType).append("\n");
    sb.append("  PayloadOffset: ").append(payloadOffset).append("\n");
    sb.append("  Payload: ").append(payload).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
