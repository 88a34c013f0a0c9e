/*
 * Holds a status, a status URL and a list of TuningAckConfig entries; the list is read under the
 * key ack_config, which differs from the field name ackConfig. Null values are left out by
 * NON_NULL, no setters are declared, and toString prints the three fields using the JSON key
 * names.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Acknowledgement of a tuning set-config request: one entry per device.
 */
public class TuningAckConfigResponse extends ModelBase {

    /**
     * Jackson reads and writes these by constant name, so the JSON must say Pending, Completed or
     * TimeOut exactly; as a nested enum it is a type of its own.
     */
    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut
    }

    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Starts as an empty list, so a fresh object serializes "ack_config": [] instead of dropping
     * the key.
     */
    private List<TuningAckConfig> ackConfig = new ArrayList<TuningAckConfig>();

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
    @JsonProperty("ack_config")
    public List<TuningAckConfig> getAckConfig() {
        return ackConfig;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TuningAckConfigResponse {\n");
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  ack_config: ").append(ackConfig).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
