/*
 * Holds a status, a status URL and a list of SensorValue entries, each read through a getter with
 * a fixed JSON key and a NON_NULL rule that omits null values. No setters are declared, so outside
 * code only reads it, and toString prints each field on its own line.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to a sensor read-value request: one entry per reporting device.
 */
public class SensorValueResponse extends ModelBase {

    /**
     * Matched by constant name, so the JSON must carry Pending, Completed or TimeOut exactly. This
     * is its own nested type, not interchangeable with the other responses' StatusEnum.
     */
    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut
    }

    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Initialised to an empty list, so serializing a fresh object gives "value": [] rather than no
     * key.
     */
    private List<SensorValue> value = new ArrayList<SensorValue>();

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
    @JsonProperty("value")
    public List<SensorValue> getValue() {
        return value;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorValueResponse {\n");
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  value: ").append(value).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
