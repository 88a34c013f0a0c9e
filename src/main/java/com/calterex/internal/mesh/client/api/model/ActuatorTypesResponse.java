/*
 * Wraps a list of ActuatorTypes entries, each with its own DeviceID, and writes it under the key
 * types. toString prints the list together with status and status_url.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * model object referenced or returned by the API
 */

public class ActuatorTypesResponse extends ModelBase {

    /**
     * status
     */
    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut
    }

    /**
     * status and statusUrl carry no JSON annotation or accessor in this class. toString prints
     * them, showing null while they are unset.
     */
    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Starts as an empty list, so types is written as [] rather than left out when no entry was
     * added.
     */
    private List<ActuatorTypes> types = new ArrayList<>();

    /**
     * object for client consumption
     */
    @JsonInclude(value= JsonInclude.Include.NON_NULL)
    @JsonProperty("types")
    public List<ActuatorTypes> getTypes() {
        return types;
    }

    /**
     * object string representation
     */
    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ActuatorTypesResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  types: ").append(types).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
