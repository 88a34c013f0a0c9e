/*
 * Request body for creating a tenant, holding only a name and an active or inactive state. Both
 * are written under lowercase keys through their getters, and either is left out while null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CreateTenantRequest extends ModelBase {

    /**
     * Constant names are lowercase so that they travel as active and inactive exactly.
     */
    public enum StateEnum {
        active,
        inactive,

    }
    /**
     * Both fields start null, so a request built with only setName serializes to a body holding
     * only the name key.
     */
    private String name = null;
    private StateEnum state = null;

    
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

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class CreateTenantRequest {\n");
      
      sb.append("  name: ").append(name).append("\n");
      sb.append("  state: ").append(state).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
