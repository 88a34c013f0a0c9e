/*
 * Read-only record of one group subscription, holding model id, instance, group index, group id
 * and device id as Integer fields under capitalised JSON keys.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class GroupModelGroupid extends ModelBase {

    /**
     * All five fields start null and have no setters; NON_NULL on each getter omits any field
     * still null when this object is serialized.
     */
    private Integer model = null;
    private Integer groupIndex = null;
    private Integer instance = null;
    private Integer groupId = null;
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
     * GroupId of the subscribed group
     * 
     * @return groupId
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("GroupID")
    public Integer getGroupId() {
        return groupId;
    }

    /**
     * Index of the subscribed group
     * 
     * @return groupIndex
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("GroupIndex")
    public Integer getGroupIndex() {
        return groupIndex;
    }

    /**
     * Instance of the model
     * 
     * @return instance
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Instance")
    public Integer getInstance() {
        return instance;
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
     * toString follows field declaration order rather than getter order and prints unset values as
     * null; for example, with only Model set to 4 it prints "Model: 4" and then null for
     * GroupIndex, Instance, GroupID and DeviceID.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class GroupModelGroupid {\n");
        builder.append("  Model: ").append(model).append("\n");
        builder.append("  GroupIndex: ").append(groupIndex).append("\n");
        builder.append("  Instance: ").append(instance).append("\n");
        builder.append("  GroupID: ").append(groupId).append("\n");
        builder.append("  DeviceID: ").append(deviceId).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
