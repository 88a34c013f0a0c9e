/*
 * Gathers entries that report a number of group ids, held as a list and read through
 * getNumberOfModelGroupids under the number_of_model_groupids key. toString prints the list
 * together with the status and statusUrl fields.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper response. Its list elements are GroupNumberOfModelGroupids, a separate type.
 */
public class GroupNumberOfModelGroupidsResponse extends ModelBase {

    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut,

    }
    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Starts empty, not null, so NON_NULL keeps the key and an empty reply serializes as an empty
     * number_of_model_groupids array.
     */
    private List<GroupNumberOfModelGroupids> numberOfModelGroupids = new ArrayList<GroupNumberOfModelGroupids>();

    
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("number_of_model_groupids")
    public List<GroupNumberOfModelGroupids> getNumberOfModelGroupids() {
        return numberOfModelGroupids;
    }

    

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class GroupNumberOfModelGroupidsResponse {\n");
      
      sb.append("  status: ").append(status).append("\n");
      sb.append("  status_url: ").append(statusUrl).append("\n");
      sb.append("  number_of_model_groupids: ").append(numberOfModelGroupids).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
