/*
 * Holds a status, a status URL and a list of WatchdogInterval entries, read through getters under
 * the keys status, status_url and interval; NON_NULL leaves out any that are null. The class
 * declares no setters, so outside code can only read it, and toString prints each field on its own
 * line.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to a watchdog set-interval request: one entry per device.
 */
public class WatchdogIntervalResponse extends ModelBase {

    /**
     * Jackson uses the constant names, so the JSON text must be Pending, Completed or TimeOut
     * exactly; being nested, the enum is a type separate from the other responses' StatusEnum.
     */
    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut
    }

    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Initialised empty, so serializing a fresh object gives "interval": [] rather than no key.
     */
    private List<WatchdogInterval> interval = new ArrayList<WatchdogInterval>();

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
    @JsonProperty("interval")
    public List<WatchdogInterval> getInterval() {
        return interval;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class WatchdogIntervalResponse {\n");
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  interval: ").append(interval).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
