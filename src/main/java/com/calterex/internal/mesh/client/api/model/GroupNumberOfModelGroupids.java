/*
 * Read-only report of how many subscribed groups one model has on one device, held as Integer
 * fields under the JSON keys Model, NumGroups and DeviceID.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class GroupNumberOfModelGroupids extends ModelBase {

    /**
     * All three fields start null and have no setters; NON_NULL on each getter leaves any
     * still-null field out of serialized output.
     */
    private Integer model = null;
    private Integer numGroups = null;
    private Integer deviceId = null;

    /**
     * Unique identifier of the device
     * 
     * @return deviceId
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    public Integer getDeviceId() {
        return deviceId;
    }

    /**
     * Model id
     * 
     * @return model
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Model")
    public Integer getModel() {
        return model;
    }

    /**
     * Number of subscribed groups available for each model
     * 
     * @return numGroups
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NumGroups")
    public Integer getNumGroups() {
        return numGroups;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Unset fields print as null; with Model 4 and NumGroups 2 but no device the output lines
        // are "Model: 4", "NumGroups: 2" and "DeviceID: null".
        builder.append("class GroupNumberOfModelGroupids {\n");
        builder.append("  Model: ").append(model).append("\n");
        builder.append("  NumGroups: ").append(numGroups).append("\n");
        builder.append("  DeviceID: ").append(deviceId).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
