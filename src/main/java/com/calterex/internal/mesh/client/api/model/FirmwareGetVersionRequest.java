/*
 * Has no fields of its own; the inherited ModelBase getters name it modelname firmware and
 * messagename get_version.
 */
package com.calterex.internal.mesh.client.api.model;

public class FirmwareGetVersionRequest  extends ModelBase {

  

  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class FirmwareGetVersionRequest {\n");
    
    sb.append("}\n");
    return sb.toString();
  }

}
