/*
 * Has no fields of its own; the inherited ModelBase getters yield modelname battery and
 * messagename get_state.
 */
package com.calterex.internal.mesh.client.api.model;

public class BatteryGetStateRequest  extends ModelBase {

  

  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BatteryGetStateRequest {\n");
    
    sb.append("}\n");
    return sb.toString();
  }

}
