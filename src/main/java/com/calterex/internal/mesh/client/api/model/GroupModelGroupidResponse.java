/*
 * Collects the group id entries of a reply in a list, read through getModelGroupid under the
 * model_groupid key. toString prints the list after the status and statusUrl fields, each on its
 * own line.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrapper response. Its list elements are GroupModelGroupid, a separate type.
 */
public class GroupModelGroupidResponse extends ModelBase {

    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut,

    }
    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Initialised to an empty ArrayList, so getModelGroupid returns an empty list rather than
     * null, and JSON holds an empty model_groupid array.
     */
    private List<GroupModelGroupid> modelGroupid = new ArrayList<GroupModelGroupid>();

    
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("model_groupid")
    public List<GroupModelGroupid> getModelGroupid() {
        return modelGroupid;
    }

    

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class GroupModelGroupidResponse {\n");
      
      sb.append("  status: ").append(status).append("\n");
      sb.append("  status_url: ").append(statusUrl).append("\n");
      sb.append("  model_groupid: ").append(modelGroupid).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
