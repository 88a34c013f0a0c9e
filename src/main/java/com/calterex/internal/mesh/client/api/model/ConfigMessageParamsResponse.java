/*
 * Carries message parameter entries in a list, exposed by getMessageParams under the
 * message_params key. toString prints that list after the status and statusUrl fields.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ConfigMessageParamsResponse extends ModelBase {

    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut,

    }
    private StatusEnum status = null;
    private String statusUrl = null;
    private List<ConfigMessageParams> messageParams = new ArrayList<ConfigMessageParams>();

    
    /**
     * NON_NULL has no effect on the default empty list, which is written as an empty
     * message_params array; the key is dropped only if the field holds null.
     */
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("message_params")
    public List<ConfigMessageParams> getMessageParams() {
        return messageParams;
    }

    

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class ConfigMessageParamsResponse {\n");
      
      sb.append("  status: ").append(status).append("\n");
      sb.append("  status_url: ").append(statusUrl).append("\n");
      sb.append("  message_params: ").append(messageParams).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
