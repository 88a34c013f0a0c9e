/*
 * Request body for creating a site: a name, an active or inactive state, and a list of mesh
 * entries. Setters fill the values. Getters hand them to Jackson under lowercase keys, and any
 * null is left out.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class CreateSiteRequest extends ModelBase {

    /**
     * Sent by name, so the values on the wire are the lowercase strings active and inactive.
     */
    public enum StateEnum {
        active,
        inactive,

    }
    private String name = null;
    private StateEnum state = null;
    /**
     * Starts empty, so a site created without setMeshes sends an empty meshes array instead of
     * omitting the key.
     */
    private List<SiteInfoObject> meshes = new ArrayList<SiteInfoObject>();

    
    /**
     * Stores the given list itself, not a copy; passing null makes NON_NULL drop the meshes key
     * altogether.
     */
    public void setMeshes(List<SiteInfoObject> meshes) {
        this.meshes = meshes;
    }

    
    public void setName(String name) {
        this.name = name;
    }

    
    public void setState(StateEnum state) {
        this.state = state;
    }

    

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("name")
    public String getName() {
        return name;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("state")
    public StateEnum getState() {
        return state;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("meshes")
    public List<SiteInfoObject> getMeshes() {
        return meshes;
    }

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class CreateSiteRequest {\n");
      
      sb.append("  name: ").append(name).append("\n");
      sb.append("  state: ").append(state).append("\n");
      sb.append("  meshes: ").append(meshes).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
