/*
 * Has no fields of its own; the inherited ModelBase getters give modelname light and messagename
 * get_white.
 */
package com.calterex.internal.mesh.client.api.model;

public class LightGetWhiteRequest  extends ModelBase {

  

  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LightGetWhiteRequest {\n");
    
    sb.append("}\n");
    return sb.toString();
  }

}
