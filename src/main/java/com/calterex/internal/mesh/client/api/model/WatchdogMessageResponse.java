/*
 * Reports the status of a task: a three-state StatusEnum, the URL where that status can be read,
 * and a list of WatchdogMessage entries. Each is exposed to Jackson under a lowercase or
 * snake_case key and skipped when null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class WatchdogMessageResponse extends ModelBase{

    /**
     * Status of the Task.
     **/
    
    public enum StatusEnum {
        /**
         * Jackson's default enum handling writes and reads these by constant name, so the JSON
         * values are exactly Pending, Completed and TimeOut, case included.
         */
        Pending,
        Completed,
        TimeOut
    }
    /**
     * Null until set, and NON_NULL on getStatus then leaves status out of the JSON.
     */
    private StatusEnum status = null;

    /**
     * URL of the Status of the task.
     **/
    private String statusUrl = null;

    /**
     * List of Messages.
     **/
    private List<WatchdogMessage> message = new ArrayList<WatchdogMessage>();


    /**
     * List of Messages.
     **/
    @JsonProperty("message")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public List<WatchdogMessage> getMessage() {
        return message;
    }

    /**
     * Status of the Task.
     **/
    @JsonProperty("status")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public StatusEnum getStatus() {
        return status;
    }

    /**
     * URL of the Status of the task.
     **/
    @JsonProperty("status_url")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public String getStatusUrl() {
        return statusUrl;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        // The enum prints by its constant name, and the message list prints through each element's
        // toString.
        sb.append("class WatchdogMessageResponse {\n");
        
        sb.append("  status: ").append(status).append("\n");
        sb.append("  status_url: ").append(statusUrl).append("\n");
        sb.append("  message: ").append(message).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
