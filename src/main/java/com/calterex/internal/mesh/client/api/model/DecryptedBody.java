/*
 * Read-only pair of strings taken from the JSON keys status and body; there are no setters and the
 * class does not extend ModelBase.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

public class DecryptedBody {

    private String status;

    private String body;

    private Map<String, Object> extraFields = new HashMap<String, Object>();

    /**
     * Neither getter has a JsonInclude rule, so how null values are written out is left to the
     * mapper's own settings.
     */
    @JsonProperty("body")
    public String getBody() {
        return body;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class DecryptedBody {\n");
        // toString prints body before status, the reverse of the order the fields are declared in.
        builder.append("  body: ").append(body).append("\n");
        builder.append("  status: ").append(status).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
