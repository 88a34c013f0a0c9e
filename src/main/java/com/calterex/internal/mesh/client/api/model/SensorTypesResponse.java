/*
 * Holds a status, a status URL and a list of SensorTypes entries, each read through a getter whose
 * @JsonProperty fixes the JSON key and whose NON_NULL rule drops the key when the value is null.
 * The class has no setters, so code outside it can only read these fields, and toString renders
 * all three for logging.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to a sensor get-types request: one entry of supported types per device.
 */
public class SensorTypesResponse extends ModelBase {

    /**
     * Jackson maps these constants by name, so the JSON text must be exactly Pending, Completed or
     * TimeOut. Being nested, this enum is a separate type from the same-named enums in the other
     * responses.
     */
    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut
    }

    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Starts empty rather than null, so a fresh object serializes "types": [] instead of leaving
     * the key out.
     */
    private List<SensorTypes> types = new ArrayList<SensorTypes>();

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
    @JsonProperty("types")
    public List<SensorTypes> getTypes() {
        return types;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class SensorTypesResponse {\n");
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  types: ").append(types).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
