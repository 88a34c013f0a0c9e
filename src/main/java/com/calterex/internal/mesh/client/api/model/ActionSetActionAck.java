/*
 * Holds the acknowledgement for setting an action: a single nullable ActionID exposed by an
 * annotated getter and printed by toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ActionSetActionAck  extends ModelBase{

    /**
     * ID of the action that was set.
     **/
    private Integer actionId = null;

    /**
     * ID of the action that was set.
     **/
    @JsonProperty("ActionID")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getActionId() {
        return actionId;
    }

    /**
     * The output uses the JSON key ActionID as its label, so a null ID shows as "  ActionID:
     * null".
     */
    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ActionSetActionAck {\n");

        sb.append("  ActionID: ").append(actionId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
