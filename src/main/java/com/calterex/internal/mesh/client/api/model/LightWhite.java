/*
 * Reports the white level of a light together with the ID of the node that sent it. Both are
 * nullable Integers exposed to Jackson as Level and DeviceID and skipped when null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LightWhite  extends ModelBase{

    /**
     * White level of White light.
     **/
    private Integer level = null;

    /**
     * DeviceID of the node.
     **/
    private Integer deviceId = null;

    /**
     * DeviceID of the node.
     **/
    @JsonProperty("DeviceID")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getDeviceId() {
        return deviceId;
    }

    /**
     * White level of White light.
     **/
    @JsonProperty("Level")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getLevel() {
        return level;
    }

    


    @Override
    public String toString()  {
        // Prints Level before DeviceID, e.g. a level of 50 from device 7 gives "  Level: 50"
        // followed by "  DeviceID: 7".
        StringBuilder sb = new StringBuilder();
        sb.append("class LightWhite {\n");
        
        sb.append("  Level: ").append(level).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
