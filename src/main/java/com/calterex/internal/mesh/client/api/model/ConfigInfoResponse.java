/*
 * Groups the per-device ConfigInfo answers in a list, read through getInfo under the info key.
 * toString adds the status and statusUrl fields to the printed list.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ConfigInfoResponse extends ModelBase {

    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut,

    }
    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * The empty initial list means getInfo never returns null unless the field is replaced, and an
     * empty result serializes as an empty info array.
     */
    private List<ConfigInfo> info = new ArrayList<ConfigInfo>();

    
    /**
     * List of information for a request 
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("info")
    public List<ConfigInfo> getInfo() {
        return info;
    }

    

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class ConfigInfoResponse {\n");
      
      sb.append("  status: ").append(status).append("\n");
      sb.append("  status_url: ").append(statusUrl).append("\n");
      sb.append("  info: ").append(info).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
