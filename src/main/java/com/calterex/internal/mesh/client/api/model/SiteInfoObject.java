package com.calterex.internal.mesh.client.api.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain model with setters only and no JSON annotations; toString labels are snake_case (mesh_id,
 * gateways_uuid).
 */
public class SiteInfoObject extends ModelBase {
  
  
  private String meshId = null;
  /**
   * Starts empty and prints as [] until replaced.
   */
  private List<String> gatewaysUuid = new ArrayList<String>();
    
 
  public void setGatewaysUuid(List<String> gatewaysUuid) {
	this.gatewaysUuid = gatewaysUuid;
}

public void setMeshId(String meshId) {
	this.meshId = meshId;
}

  
 

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SiteInfoObject {\n");
    
    sb.append("  mesh_id: ").append(meshId).append("\n");
    sb.append("  gateways_uuid: ").append(gatewaysUuid).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
