/*
 * Read-only response holding a tenant_id string taken from JSON; the class declares no setter for
 * it.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CreateTenantResponse extends ModelBase {

    private String tenantId = null;

    /**
     * 
     * @return tenantId
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("tenant_id")
    public String getTenantId() {
        // Because of NON_NULL, a tenant_id that was never filled is left out entirely when this
        // object is serialized.
        return tenantId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class CreateTenantResponse {\n");
        // An unset id prints as "tenant_id: null" rather than being skipped.
        builder.append("  tenant_id: ").append(tenantId).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
