/*
 * Has no fields of its own; the inherited ModelBase getters give modelname light and messagename
 * get_state.
 */
package com.calterex.internal.mesh.client.api.model;

public class LightGetStateRequest  extends ModelBase {

  

  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LightGetStateRequest {\n");
    
    sb.append("}\n");
    return sb.toString();
  }

}
