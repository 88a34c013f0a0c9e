/*
 * Describes a site by id, name, state and a list of SiteInfoObject meshes, exposed under
 * snake_case keys and skipped when null. It has no setters. The meshes list starts empty and its
 * getter returns that same list, so callers can add entries through it. The class name lacks
 * Request, so ModelBase adds no modelname or messagename.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class SiteInfoResponse extends ModelBase {
  
  
  private String siteId = null;
  private String name = null;
  private String state = null;
  private List<SiteInfoObject> meshes = new ArrayList<SiteInfoObject>();
    
  /**
   * meshes associated with the site
   **/
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("meshes")
  public List<SiteInfoObject> getMeshes() {
    return meshes;
  }

  
  /**
   * Name of the site
   **/
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("name")
  public String getName() {
    return name;
  }

  
  /**
   * An identifier for this site
   **/
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("site_id")
  public String getSiteId() {
    return siteId;
  }

  
  /**
   * state associated with the site
   **/
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("state")
  public String getState() {
    return state;
  }

  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class SiteInfoResponse {\n");
    
    sb.append("  site_id: ").append(siteId).append("\n");
    sb.append("  name: ").append(name).append("\n");
    sb.append("  state: ").append(state).append("\n");
    // List.toString nests each mesh's multi-line block after the meshes label.
    sb.append("  meshes: ").append(meshes).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
