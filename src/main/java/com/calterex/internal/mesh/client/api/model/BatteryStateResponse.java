/*
 * Groups BatteryState entries under the JSON name state, together with a status and a status URL;
 * only the list has an accessor. Because the list is initialised to an empty ArrayList, NON_NULL
 * drops it only if null is stored in its place.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class BatteryStateResponse extends ModelBase {
  
  public enum StatusEnum {
    Pending,
    Completed,
    TimeOut,
  };
  private StatusEnum status = null;

  private String statusUrl = null;

  /**
   * An array of battery states.
   **/
  private java.util.List<BatteryState> state = new ArrayList<>();

  @JsonProperty("state")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public java.util.List<BatteryState> getState() {
    return state;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BatteryStateResponse {\n");
    
    // All three fields are printed, with any missing status value shown as null.
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  state: ").append(state).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
