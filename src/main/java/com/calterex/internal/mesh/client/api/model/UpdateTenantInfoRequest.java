/*
 * Builds a tenant update of a name and a state, set through setters and serialized under the keys
 * name and state. Both start null and null keys are dropped, so setting only the state sends just
 * {"state": ...}.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Same name and state pair as CreateTenantRequest; an update may also mark the tenant deleted.
 */
public class UpdateTenantInfoRequest extends ModelBase {

    /**
     * Matched by constant name in JSON, so state travels as active, inactive or deleted exactly as
     * written here.
     */
    public enum StateEnum {
        active,
        inactive,
        deleted
    }

    private String name = null;
    private StateEnum state = null;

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

    public void setName(String name) {
        this.name = name;
    }

    public void setState(StateEnum state) {
        this.state = state;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class UpdateTenantInfoRequest {\n");
        sb.append("  name: ").append(name).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
