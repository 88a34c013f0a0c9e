/*
 * Carries a list of AssetState entries under the JSON name state, plus a status and a status URL.
 * Getters exist for the list and for status_url, and each is omitted from output only when null.
 * The list starts empty, so it is written as [] unless it is replaced with null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class AssetStateResponse extends ModelBase {
  
  public enum StatusEnum {
    Pending,
    Completed,
    TimeOut,
  };
  private StatusEnum status = null;

  private String statusUrl = null;

  private java.util.List<AssetState> state = new ArrayList<>();

  @JsonProperty("state")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public java.util.List<AssetState> getState() {
    return state;
  }
  @JsonProperty("status_url")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public String getStatusUrl() {
    return statusUrl;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class AssetStateResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  state: ").append(state).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
