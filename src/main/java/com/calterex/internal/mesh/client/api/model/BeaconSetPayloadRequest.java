package com.calterex.internal.mesh.client.api.model;

import java.util.ArrayList;

/**
 * Only setters exist. Nothing in this class reads the fields back except toString.
 */
public class BeaconSetPayloadRequest extends ModelBase {
  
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

  public void setBeaconType(BeaconTypeEnum beaconType) {
    this.beaconType = beaconType;
  }
  /**
   * Stores the caller's list reference as is, so later changes by the caller show here. Null
   * replaces the empty default and prints as "null".
   */
  public void setPayload(java.util.List<Integer> payload) {
    this.payload = payload;
  }
  public void setPayloadId(Integer payloadId) {
    this.payloadId = payloadId;
  }
  /**
   * Not checked against the payload length or for negative values here.
   */
  public void setPayloadOffset(Integer payloadOffset) {
    this.payloadOffset = payloadOffset;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconSetPayloadRequest {\n");
    
    sb.append("  PayloadID: ").append(payloadId).append("\n");
    sb.append("  BeaconType: ").append(beaconType).append("\n");
    sb.append("  PayloadOffset: ").append(payloadOffset).append("\n");
    sb.append("  Payload: ").append(payload).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
