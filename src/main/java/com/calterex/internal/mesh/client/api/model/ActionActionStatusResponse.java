package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * model object referenced or returned by the API
 */

public class ActionActionStatusResponse extends ModelBase {

    /**
     * status
     */
    public enum StatusEnum {
        /**
         * Each response class declares its own StatusEnum with these three constants, so they are
         * distinct types.
         */
        Pending,
        Completed,
        TimeOut
    }

    /**
     * Only action_status has an annotated getter. status and status_url are bound through their
     * annotated fields.
     */
    @JsonProperty("status")
    private StatusEnum status = null;
    @JsonProperty("status_url")
    private String statusUrl = null;
    /**
     * Starts as an empty list, not null, so NON_NULL still writes it, as [].
     */
    private List<ActionStatusInfo> actionStatus = new ArrayList<>();

    /**
     * object for client consumption
     */
    @JsonInclude(value= JsonInclude.Include.NON_NULL)
    @JsonProperty("action_status")
    public List<ActionStatusInfo> getActionStatus() {
        return actionStatus;
    }

    /**
     * object string representation
     */
    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ActionActionStatusResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  action_status: ").append(actionStatus).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
