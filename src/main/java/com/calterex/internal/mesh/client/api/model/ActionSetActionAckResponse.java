package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * model object referenced or returned by the API
 */

public class ActionSetActionAckResponse extends ModelBase {

    /**
     * status
     */
    public enum StatusEnum {
        /**
         * Same three constants as the other response StatusEnums, but a separate type.
         */
        Pending,
        Completed,
        TimeOut
    }

    /**
     * Only set_action_ack has an annotated getter. status and status_url are mapped through
     * their annotated fields.
     */
    @JsonInclude(value= JsonInclude.Include.NON_NULL)
    @JsonProperty("status")
    private StatusEnum status = null;
    @JsonInclude(value= JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    private String statusUrl = null;
    /**
     * Empty by default, so NON_NULL still writes set_action_ack as [].
     */
    private List<ActionSetActionAck> setActionAck = new ArrayList<>();

    /**
     * object for client consumption
     */
    @JsonInclude(value= JsonInclude.Include.NON_NULL)
    @JsonProperty("set_action_ack")
    public List<ActionSetActionAck> getSetActionAck() {
        return setActionAck;
    }

    /**
     * object string representation
     */
    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ActionSetActionAckResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  set_action_ack: ").append(setActionAck).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
