/*
 * Carries the acknowledgement of an action delete as two nullable Integers. Jackson reads them as
 * ActionIDS and DeviceID through the annotated getters, and toString renders them for logs.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Acknowledgement of an action delete. ActionIDS holds the deleted action IDs in one Integer.
 */
public class ActionDeleteAck extends ModelBase{

    private Integer actionIds = null;
    private Integer deviceId = null;

    /**
     * IDs of the deleted actions.
     **/
    @JsonProperty("ActionIDS")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getActionIds() {
        return actionIds;
    }

    /**
     * NON_NULL leaves DeviceID out of the JSON entirely when the field is null, rather than
     * writing "DeviceID": null.
     */
    @JsonProperty("DeviceID")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString()  {
        // A null field prints as the text null, e.g. "  ActionIDS: null".
        StringBuilder sb = new StringBuilder();
        sb.append("class ActionDeleteAck {\n");

        sb.append("  ActionIDS: ").append(actionIds).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
