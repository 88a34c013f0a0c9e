/*
 * Holds the per-device LightState entries of a reply in a list, read through getState under the
 * state key. toString adds the status and statusUrl fields.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class LightStateResponse extends ModelBase {

    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut,

    }
    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Starts as an empty list, so callers can loop over getState without a null check, and an
     * empty reply still writes state as an empty array.
     */
    private List<LightState> state = new ArrayList<LightState>();

    
    /**
     * List of light states 
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("state")
    public List<LightState> getState() {
        return state;
    }

    

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class LightStateResponse {\n");
      
      sb.append("  status: ").append(status).append("\n");
      sb.append("  status_url: ").append(statusUrl).append("\n");
      sb.append("  state: ").append(state).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
