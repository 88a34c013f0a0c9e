/*
 * Request with no fields of its own; toString yields just the class name in empty braces, followed
 * by a newline.
 */
package com.calterex.internal.mesh.client.api.model;

public class BeaconProxyGetDevicesRequest extends ModelBase {

  
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconProxyGetDevicesRequest {\n");
    
    sb.append("}\n");
    return sb.toString();
  }
}
