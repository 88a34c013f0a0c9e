/*
 * Has no fields of its own; the inherited ModelBase getters name it modelname config and
 * messagename discover_device.
 */
package com.calterex.internal.mesh.client.api.model;

public class ConfigDiscoverDeviceRequest  extends ModelBase {

  

  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ConfigDiscoverDeviceRequest {\n");
    
    sb.append("}\n");
    return sb.toString();
  }

}
