/*
 * Collects configuration parameter entries from a reply in a list, read through getParameters
 * under the parameters key. toString also reports the status and statusUrl fields.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ConfigParametersResponse extends ModelBase {

    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut,

    }
    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Begins as an empty ArrayList, so callers get an empty list, not null, and JSON gets an empty
     * parameters array when there are no entries.
     */
    private List<ConfigParameters> parameters = new ArrayList<ConfigParameters>();

    
    /**
     * List of Config Parameters Information 
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("parameters")
    public List<ConfigParameters> getParameters() {
        return parameters;
    }

    

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class ConfigParametersResponse {\n");
      
      sb.append("  status: ").append(status).append("\n");
      sb.append("  status_url: ").append(statusUrl).append("\n");
      sb.append("  parameters: ").append(parameters).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
