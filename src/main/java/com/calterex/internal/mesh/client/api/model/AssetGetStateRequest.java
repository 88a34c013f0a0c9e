/*
 * Request with no fields of its own; its toString prints only the class name inside empty braces.
 */
package com.calterex.internal.mesh.client.api.model;

public class AssetGetStateRequest extends ModelBase {

  
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class AssetGetStateRequest {\n");
    
    sb.append("}\n");
    return sb.toString();
  }
}
