/*
 * Request body naming one action to fetch: setActionId stores the ID, and the annotated getter
 * serializes it as ActionID, leaving the key out while the ID is null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ActionGetRequest extends ModelBase{
    /**
     * Specific Action ID to fetch the details for.
     **/
    private Integer actionId = null;

    /**
     * Specific Action ID to fetch the details for.
     **/
    @JsonProperty("ActionID")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getActionId() {
        return actionId;
    }

    /**
     * Storing null removes ActionID from the serialized request rather than sending a null value.
     */
    public void setActionId(Integer actionId) {
        this.actionId = actionId;
    }


    @Override
    public String toString()  {
        // Mirrors the JSON key name, e.g. an ID of 3 prints "  ActionID: 3".
        StringBuilder sb = new StringBuilder();
        sb.append("class ActionGetRequest {\n");

        sb.append("  ActionID: ").append(actionId).append("\n");
        sb.append("}\n");
        return sb.toString();

    }
}
