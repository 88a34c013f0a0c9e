/*
 * Carries a list of bearer state entries, read through getState under the state key. Its toString
 * prints the list together with the status and statusUrl fields.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class BearerStateResponse extends ModelBase {

    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut,

    }
    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Starts as an empty ArrayList, so with no entries getState returns an empty list and the JSON
     * holds state as an empty array.
     */
    private List<BearerState> state = new ArrayList<BearerState>();

    
    /**
     * List of Bearer state information 
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("state")
    public List<BearerState> getState() {
        return state;
    }

    

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class BearerStateResponse {\n");
      
      sb.append("  status: ").append(status).append("\n");
      sb.append("  status_url: ").append(statusUrl).append("\n");
      sb.append("  state: ").append(state).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
