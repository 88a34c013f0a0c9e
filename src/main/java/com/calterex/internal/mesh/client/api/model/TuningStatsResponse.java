/*
 * Holds a status, a status URL and a list of statistics entries, read through getters under the
 * keys status, status_url and stats, with null values omitted by NON_NULL. No setters exist, so
 * outside code only reads these fields; toString renders the list through each entry's own
 * toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to a tuning get-stats request. Its list elements are TuningStats.
 */
public class TuningStatsResponse extends ModelBase {

    /**
     * Jackson maps these by constant name, so the JSON must carry Pending, Completed or TimeOut
     * exactly; this nested enum is distinct from the other responses' StatusEnum.
     */
    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut
    }

    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Empty rather than null from construction, so a fresh object serializes "stats": [].
     */
    private List<TuningStats> stats = new ArrayList<TuningStats>();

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
    @JsonProperty("stats")
    public List<TuningStats> getStats() {
        return stats;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TuningStatsResponse {\n");
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  stats: ").append(stats).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
