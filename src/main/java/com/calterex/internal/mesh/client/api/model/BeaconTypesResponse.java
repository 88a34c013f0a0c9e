/*
 * Carries the beacon type entries of a reply, read through getTypes under the types key. Its
 * toString also reports the status and statusUrl fields alongside the list.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class BeaconTypesResponse extends ModelBase {

    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut,

    }
    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Starts as an empty list rather than null, so NON_NULL keeps the key and writes an empty
     * array, and getTypes can be looped over without a null check.
     */
    private List<BeaconTypes> types = new ArrayList<BeaconTypes>();

    
    /**
     * Beacon Type Information Listed 
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("types")
    public List<BeaconTypes> getTypes() {
        return types;
    }

    

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class BeaconTypesResponse {\n");
      
      sb.append("  status: ").append(status).append("\n");
      sb.append("  status_url: ").append(statusUrl).append("\n");
      sb.append("  types: ").append(types).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
