/*
 * Request body for deleting actions: the caller fills actionIds through setActionIds, and Jackson
 * writes it as ActionIDS, omitting the key while it is still null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ActionDeleteRequest extends ModelBase{


    /**
     * IDs of the actions to delete.
     **/
    private Integer actionIds = null;

    /**
     * IDs of the actions to delete.
     **/
    @JsonProperty("ActionIDS")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getActionIds() {
        return actionIds;
    }

    /**
     * Passing null here clears the value, so the ActionIDS key is dropped from the next
     * serialization.
     */
    public void setActionIds(Integer actionIds) {
        this.actionIds = actionIds;
    }


    @Override
    public String toString()  {
        // Labels the value with its JSON key name, e.g. an ID of 5 prints "  ActionIDS: 5".
        StringBuilder sb = new StringBuilder();
        sb.append("class ActionDeleteRequest {\n");

        sb.append("  ActionIDS: ").append(actionIds).append("\n");
        sb.append("}\n");
        return sb.toString();

    }
}
