/*
 * Request body carrying one target power state, written by Jackson under the key State; setState
 * fills it, and a null state leaves the key out.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class PowerSetStateRequest extends ModelBase   {
  public enum StateEnum {
    Off, On, Standby, OnFromStandby,
  }
  
  private StateEnum state = null;

  
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("State")
  public StateEnum getState() {
    return state;
  }
  public void setState(StateEnum state) {
    this.state = state;
  }
  

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class PowerSetStateRequest {\n");
    
    // Prints null when no state has been set, since StringBuilder.append writes a null object as
    // the text null.
    sb.append("  State: ").append(state).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
