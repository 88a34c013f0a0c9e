/*
 * Builds a request for a beacon payload of one type, held in a single PayloadType field that is
 * set through setPayloadType. If that field is null, PayloadType is omitted from the serialized
 * JSON and toString prints PayloadType: null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
* Request for payload.
 **/
public class BeaconGetPayloadRequest extends ModelBase {
  
  /**
   * The payload type to retrieve.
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

  @JsonProperty("PayloadType")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public PayloadTypeEnum getPayloadType() {
    return payloadType;
  }
  /**
   * Accepts null, which clears the field, so the key drops out of the output again.
   */
  public void setPayloadType(PayloadTypeEnum payloadType) {
    this.payloadType = payloadType;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconGetPayloadRequest {\n");
    
    sb.append("  PayloadType: ").append(payloadType).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
