/*
 * Wraps BeaconBeaconStatus entries, published as beacon_status, with a status and a status URL
 * beside them. The list starts as an empty ArrayList, and the getter returns that same instance. A
 * caller can therefore add entries before serializing, and an untouched response writes
 * beacon_status as [].
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class BeaconBeaconStatusResponse extends ModelBase {
  
  public enum StatusEnum {
    Pending,
    Completed,
    TimeOut,
  };
  private StatusEnum status = null;

  private String statusUrl = null;

  /**
   * An array of beacon status values.
   **/
  private java.util.List<BeaconBeaconStatus> beaconStatus = new ArrayList<>();

  @JsonProperty("beacon_status")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public java.util.List<BeaconBeaconStatus> getBeaconStatus() {
    return beaconStatus;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconBeaconStatusResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  beacon_status: ").append(beaconStatus).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
