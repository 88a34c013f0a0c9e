/*
 * Reports an interval together with the ID of the device it came from. Both are nullable Integers
 * exposed to Jackson as Interval and DeviceID.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TimeState extends ModelBase{


    private Integer interval = null;

    private Integer deviceId = null;

    @JsonProperty("DeviceID")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getDeviceId() {
        return deviceId;
    }



    @JsonProperty("Interval")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getInterval() {
        return interval;
    }

    @Override
    public String toString()  {
        // Prints Interval before DeviceID, e.g. "  Interval: 10" followed by "  DeviceID: 4".
        StringBuilder sb = new StringBuilder();
        sb.append("class TimeState {\n");
        sb.append("  Interval: ").append(interval).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
