/*
 * Describes a tenant with three nullable Strings, an ID, a name and a state. Jackson reads them as
 * tenant_id, name and state and skips null values.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TenantInfo  extends ModelBase{


    /**
     * Mapped to the JSON key tenant_id by the annotation on getTenantId.
     */
    private String tenantId = null;

    /**
     * Human readable name for the tenant.
     **/
    private String name = null;

    /**
     * Tenant state.
     **/
    private String state = null;
    
    
    

    @JsonProperty("name")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public String getName() {
        return name;
    }
    @JsonProperty("state")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public String getState() {
        return state;
    }
    @JsonProperty("tenant_id")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public String getTenantId() {
        return tenantId;
    }



    @Override
    public String toString()  {
        // Prints each value under its JSON key, e.g. "  tenant_id: null" for an unset ID; the
        // header line is fixed text.
        StringBuilder sb = new StringBuilder();
        sb.append("class TenantInfoResponse {\n");
        
        sb.append("  tenant_id: ").append(tenantId).append("\n");
        sb.append("  name: ").append(name).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
