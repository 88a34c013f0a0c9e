/*
 * Holds a status, a status URL and a list of TimeState entries under the keys status, status_url
 * and state, with null values left out of serialized JSON by NON_NULL. Only getters are declared,
 * so other code reads but cannot change these fields; toString lists all three.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to a time state request: one entry per device.
 */
public class TimeStateResponse extends ModelBase {

    /**
     * Jackson uses the constant names, so the JSON text must be Pending, Completed or TimeOut
     * exactly; the enum is nested and so distinct from the same-named ones elsewhere.
     */
    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut
    }

    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Empty rather than null at construction, so a fresh object serializes "state": [].
     */
    private List<TimeState> state = new ArrayList<TimeState>();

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
    @JsonProperty("state")
    public List<TimeState> getState() {
        return state;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TimeStateResponse {\n");
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  state: ").append(state).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
