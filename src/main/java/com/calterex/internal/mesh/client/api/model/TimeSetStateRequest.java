/*
 * Request body carrying one interval value, set through setInterval and serialized as Interval.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TimeSetStateRequest extends ModelBase{

    private Integer interval = null;

    @JsonProperty("Interval")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getInterval() {
        return interval;
    }



    /**
     * Setting null drops the Interval key from the serialized request instead of sending a null
     * value.
     */
    public void setInterval(Integer interval) {
        this.interval = interval;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TimeSetStateRequest {\n");
        sb.append("  Interval: ").append(interval).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
