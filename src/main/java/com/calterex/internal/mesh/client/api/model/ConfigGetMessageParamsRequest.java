/*
 * Has no fields of its own; the inherited ModelBase getters name it modelname config and
 * messagename get_message_params.
 */
package com.calterex.internal.mesh.client.api.model;

public class ConfigGetMessageParamsRequest  extends ModelBase {

  

  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ConfigGetMessageParamsRequest {\n");
    
    sb.append("}\n");
    return sb.toString();
  }

}
