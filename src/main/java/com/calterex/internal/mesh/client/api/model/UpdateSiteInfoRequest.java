/*
 * Builds a site update of a name, a state and a list of SiteInfoObject entries, each set through a
 * setter and serialized by its getter under the keys name, state and meshes. A null name or state
 * is omitted, so an update can carry one of those fields alone.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Same fields as CreateSiteRequest; an update may also mark the site deleted.
 */
public class UpdateSiteInfoRequest extends ModelBase {

    /**
     * Sent by constant name as active, inactive or deleted.
     */
    public enum StateEnum {
        active,
        inactive,
        deleted
    }

    private String name = null;
    private StateEnum state = null;
    /**
     * Starts empty, so the meshes key is sent as [] unless setMeshes(null) is called; setMeshes
     * keeps the caller's list itself, not a copy.
     */
    private List<SiteInfoObject> meshes = new ArrayList<SiteInfoObject>();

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

    public void setName(String name) {
        this.name = name;
    }

    public void setState(StateEnum state) {
        this.state = state;
    }

    public void setMeshes(List<SiteInfoObject> meshes) {
        this.meshes = meshes;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class UpdateSiteInfoRequest {\n");
        sb.append("  name: ").append(name).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("  meshes: ").append(meshes).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
