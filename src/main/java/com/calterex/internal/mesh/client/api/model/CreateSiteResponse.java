/*
 * Read-only response holding a site_id string taken from JSON; the class declares no setter for
 * it.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CreateSiteResponse extends ModelBase {

    private String siteId = null;

    /**
     * 
     * @return siteId
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("site_id")
    public String getSiteId() {
        // Because of NON_NULL, a site_id that was never filled is left out entirely when this
        // object is serialized.
        return siteId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class CreateSiteResponse {\n");
        // An unset id prints as "site_id: null" rather than being skipped.
        builder.append("  site_id: ").append(siteId).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
