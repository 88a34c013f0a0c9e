/*
 * Wraps a power state query result: a status, a status URL and a list of PowerState entries, with
 * only the list exposed through a getter, under the key state.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class PowerStateResponse extends ModelBase   {
  public enum StatusEnum {
    Pending, Completed, TimeOut,
  }
  
  private StatusEnum status = null;
  private String statusUrl = null;
  /**
   * Never null after construction; toString prints it with ArrayList's format, which wraps each
   * PowerState's own multi-line toString in brackets, e.g. [class PowerState {...}] for one entry.
   */
  private List<PowerState> state = new ArrayList<PowerState>();

  
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("state")
  public List<PowerState> getState() {
    return state;
  }
  

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class PowerStateResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  state: ").append(state).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
