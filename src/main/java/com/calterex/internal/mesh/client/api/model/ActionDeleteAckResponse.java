package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * model object referenced or returned by the API
 */

public class ActionDeleteAckResponse extends ModelBase {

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
     * Only delete_ack has an annotated getter. status and status_url are bound through their
     * annotated fields.
     */
    @JsonProperty("status")
    private StatusEnum status = null;
    @JsonProperty("status_url")
    private String statusUrl = null;
    /**
     * Empty by default, so NON_NULL still writes delete_ack as [].
     */
    private List<ActionDeleteAck> deleteAck = new ArrayList<>();

    /**
     * object for client consumption
     */
    @JsonInclude(value= JsonInclude.Include.NON_NULL)
    @JsonProperty("delete_ack")
    public List<ActionDeleteAck> getDeleteAck() {
        return deleteAck;
    }

    /**
     * object string representation
     */
    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ActionDeleteAckResponse {\n");

        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  delete_ack: ").append(deleteAck).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
