/*
 * Builds a request to write a beacon payload. Callers set the payload id, beacon type, offset and
 * a list of integer payload values. The getters expose these as PayloadID, BeaconType,
 * PayloadOffset and Payload. Any field left null is dropped from the JSON body, and because the
 * payload list starts empty, it is sent as [] if setPayload is never called.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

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
   * Stores the caller's list itself rather than a copy, so later edits to that list change the
   * request, and passing null removes Payload from the output.
   */
  public void setPayload(java.util.List<Integer> payload) {
    this.payload = payload;
  }
  public void setPayloadId(Integer payloadId) {
    this.payloadId = payloadId;
  }
  /**
   * The offset is sent as given; nothing in this class checks it against the payload length.
   */
  public void setPayloadOffset(Integer payloadOffset) {
    this.payloadOffset = payloadOffset;
  }

  
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("PayloadID")
    public Integer getPayloadId() {
        return payloadId;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("BeaconType")
    public BeaconTypeEnum getBeaconType() {
        return beaconType;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("PayloadOffset")
    public Integer getPayloadOffset() {
        return payloadOffset;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Payload")
    public java.util.List<Integer> getPayload() {
        return payload;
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
