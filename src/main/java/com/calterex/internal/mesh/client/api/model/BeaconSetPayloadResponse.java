/*
 * Wraps BeaconSetPayload entries, exposed as set_payload, with a status and a status URL that only
 * toString reads. The getter returns the stored list, which starts empty. An untouched response
 * therefore serializes set_payload as [], and callers can add entries in place.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class BeaconSetPayloadResponse extends ModelBase {
  
  public enum StatusEnum {
    Pending,
    Completed,
    TimeOut,
  };
  private StatusEnum status = null;

  private String statusUrl = null;

  /**
   * An array of set payloads.
   **/
  private java.util.List<BeaconSetPayload> setPayload = new ArrayList<>();

  @JsonProperty("set_payload")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public java.util.List<BeaconSetPayload> getSetPayload() {
    return setPayload;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconSetPayloadResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  set_payload: ").append(setPayload).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
