/*
 * Holds a status, a status URL and a list of TrackerFound entries, read through getters under the
 * keys status, status_url and found; the NON_NULL rule drops any that are null. With no setters,
 * outside code can only read the fields, and toString shows all three.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to a tracker find request: one entry per tracker that found the asset.
 */
public class TrackerFoundResponse extends ModelBase {

    /**
     * Matched by constant name, so only Pending, Completed or TimeOut are accepted as written;
     * this nested enum is its own type, separate from the other responses' StatusEnum.
     */
    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut
    }

    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Initialised empty, so an unfilled object serializes "found": [] rather than omitting the
     * key.
     */
    private List<TrackerFound> found = new ArrayList<TrackerFound>();

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("status")
    public StatusEnum getStatus() {
        return status;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    public String getStatusUrl() {
        return statusUrl;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("found")
    public List<TrackerFound> getFound() {
        return found;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TrackerFoundResponse {\n");
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  found: ").append(found).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
