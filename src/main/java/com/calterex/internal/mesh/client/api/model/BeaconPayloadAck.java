/*
 * Records one device's acknowledgement of a beacon payload: the payload type, an AckOrNack
 * integer, the payload id and the device id. All four fields are nullable and can only be read,
 * through getters whose JSON keys come from JsonProperty; null values are left out on
 * serialization.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
* Payload acknowledge response.
 **/
public class BeaconPayloadAck extends ModelBase {
  
  /**
   * The payload type.
   **/
  public enum PayloadTypeEnum {
    CSR,
    iBeacon,
    Eddystone_URL,
    Eddystone_UID,
    LTE_direct,
    Lumicast,
  };
  private PayloadTypeEnum payloadType = null;

  /**
   * Kept as a boxed Integer, so null, meaning nothing was reported, stays distinct from any
   * numeric result.
   */
  private Integer ackOrNack = null;

  private Integer payloadId = null;

  private Integer deviceId = null;

  @JsonProperty("AckOrNack")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public Integer getAckOrNack() {
    return ackOrNack;
  }
  @JsonProperty("DeviceID")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public Integer getDeviceId() {
    return deviceId;
  }
  @JsonProperty("PayloadID")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public Integer getPayloadId() {
    return payloadId;
  }
  @JsonProperty("PayloadType")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public PayloadTypeEnum getPayloadType() {
    return payloadType;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconPayloadAck {\n");
    
    // The lines follow field declaration order, not the alphabetical order of the getters above.
    sb.append("  PayloadType: ").append(payloadType).append("\n");
    sb.append("  AckOrNack: ").append(ackOrNack).append("\n");
    sb.append("  PayloadID: ").append(payloadId).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
