/*
 * Carries extension conflict entries in a list under the conflict key, along with the status link
 * under status_url. toString prints status, status link and list in that order.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ExtensionConflictResponse extends ModelBase {

    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut,

    }
    private StatusEnum status = null;
    private String statusUrl = null;
    private List<ExtensionConflict> conflict = new ArrayList<ExtensionConflict>();

    
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("conflict")
    public List<ExtensionConflict> getConflict() {
        return conflict;
    }

    
    /**
     * Returns null until a value is stored, in which case NON_NULL leaves status_url out of the
     * JSON.
     */
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("status_url")
    public String getStatusUrl() {
        return statusUrl;
    }

    

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class ExtensionConflictResponse {\n");
      
      sb.append("  status: ").append(status).append("\n");
      sb.append("  status_url: ").append(statusUrl).append("\n");
      sb.append("  conflict: ").append(conflict).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
