/*
 * Describes one mesh by its id and a list of gateway UUID strings, filled through setters and
 * written whenever they are non-null. SiteInfoResponse holds a list of these objects, and its
 * toString prints each one through this class's toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain model; its getters and toString labels are snake_case (mesh_id, gateways_uuid).
 */
public class SiteInfoObject extends ModelBase {
  
  
  private String meshId = null;
  /**
   * An empty list by default, so gateways_uuid is written as [] until it is replaced;
   * setGatewaysUuid(null) drops the key.
   */
  private List<String> gatewaysUuid = new ArrayList<String>();
    
 
  public void setGatewaysUuid(List<String> gatewaysUuid) {
	this.gatewaysUuid = gatewaysUuid;
}

public void setMeshId(String meshId) {
	this.meshId = meshId;
}

  
 

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("mesh_id")
    public String getMeshId() {
        return meshId;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("gateways_uuid")
    public List<String> getGatewaysUuid() {
        return gatewaysUuid;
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
