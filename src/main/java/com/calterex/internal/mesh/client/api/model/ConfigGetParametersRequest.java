/*
 * Has no fields of its own; the inherited ModelBase getters name it modelname config and
 * messagename get_parameters.
 */
package com.calterex.internal.mesh.client.api.model;

public class ConfigGetParametersRequest  extends ModelBase {

  

  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ConfigGetParametersRequest {\n");
    
    sb.append("}\n");
    return sb.toString();
  }

}
