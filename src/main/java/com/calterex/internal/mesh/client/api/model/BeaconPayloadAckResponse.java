/*
 * Wraps BeaconPayloadAck entries, serialized as payload_ack, with a status and a status URL. The
 * getter returns the stored list, which is created empty. Code that appends acknowledgements
 * therefore changes this response directly, and an unfilled response serializes payload_ack as an
 * empty array.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class BeaconPayloadAckResponse extends ModelBase {
  
  public enum StatusEnum {
    Pending,
    Completed,
    TimeOut,
  };
  private StatusEnum status = null;

  private String statusUrl = null;

  /**
   * An array of beacon PayloadAck values.
   **/
  private java.util.List<BeaconPayloadAck> payloadAck = new ArrayList<>();

  @JsonProperty("payload_ack")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public java.util.List<BeaconPayloadAck> getPayloadAck() {
    return payloadAck;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconPayloadAckResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  payload_ack: ").append(payloadAck).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
