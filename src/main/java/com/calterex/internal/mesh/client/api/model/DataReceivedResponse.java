/*
 * Carries the status link returned once data has been received, read and written through
 * getStatusUrl and setStatusUrl under the status_url key.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DataReceivedResponse extends ModelBase {

    public enum StatusEnum {
        Pending,
        Completed,

    }
    private StatusEnum status = null;
    private String statusUrl = null;

    /**
     * This getter has no NON_NULL rule, so an unset statusUrl is written as status_url with a null
     * value rather than being left out.
     */
    @JsonProperty("status_url")
    public String getStatusUrl() {
      return statusUrl;
    }
    public void setStatusUrl(String statusUrl) {
      this.statusUrl = statusUrl;
    }

    

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class DataReceivedResponse {\n");
      
      sb.append("  status: ").append(status).append("\n");
      sb.append("  status_url: ").append(statusUrl).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
