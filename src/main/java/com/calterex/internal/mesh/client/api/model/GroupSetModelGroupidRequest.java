package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request to subscribe a model instance to a group at a given index. Fields left null are omitted
 * from the JSON.
 */
public class GroupSetModelGroupidRequest extends ModelBase {

    private Integer model = null;
    private Integer groupIndex = null;
    private Integer instance = null;
    private Integer groupId = null;

    /**
     * GroupId of the subscribed group
     * 
     * @return groupId
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("GroupID")
    public Integer getGroupId() {
        // An Integer rather than an int, so an unset GroupID can be told apart from group 0.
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
     * GroupId of the subscribed group
     * 
     * @param groupId
     */
    public void setGroupId(Integer groupId) {
        // Setters keep the value as given, null included, and no range check happens here.
        this.groupId = groupId;
    }

    /**
     * Index of the subscribed group
     * 
     * @param groupIndex
     */
    public void setGroupIndex(Integer groupIndex) {
        this.groupIndex = groupIndex;
    }

    /**
     * Instance of the model
     * 
     * @param instance
     */
    public void setInstance(Integer instance) {
        this.instance = instance;
    }

    /**
     * Model id
     * 
     * @param model
     */
    public void setModel(Integer model) {
        this.model = model;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Prints all four fields, even when null.
        builder.append("class GroupSetModelGroupidRequest {\n");
        builder.append("  Model: ").append(model).append("\n");
        builder.append("  GroupIndex: ").append(groupIndex).append("\n");
        builder.append("  Instance: ").append(instance).append("\n");
        builder.append("  GroupID: ").append(groupId).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
