/*
 * Holds a ping reply: a status, a status URL and a list of PingResponse entries, of which only the
 * list has a Jackson-named getter, under the key response.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class PingResponseResponse extends ModelBase   {
  public enum StatusEnum {
    Pending, Completed, TimeOut,
  }
  
  private StatusEnum status = null;
  private String statusUrl = null;
  /**
   * Empty rather than null from construction and handed out as-is by getResponse, so the toString
   * line prints response: [] when nothing was added.
   */
  private List<PingResponse> response = new ArrayList<PingResponse>();

  
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("response")
  public List<PingResponse> getResponse() {
    return response;
  }
  

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class PingResponseResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  response: ").append(response).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
