/*
 * Read-only holder for one status link, bound to the JSON key status_url and rendered as text by
 * toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AssociationStatusLink extends ModelBase {

    /**
     * Link to device status resource
     */
    private String statusUrl = null;

    /**
     * Link to device status resource
     * 
     * @return statusUrl
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    public String getStatusUrl() {
        // No setter is declared, so this stays null unless something outside the class fills the
        // field.
        return statusUrl;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class AssociationStatusLink {\n");
        // A link that was never filled prints as "status_url: null", because StringBuilder.append
        // writes a null reference as the text null.
        builder.append("  status_url: ").append(statusUrl).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
