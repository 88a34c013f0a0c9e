/*
 * Holds the reply to an object transfer call: a status, a status URL and a list of ObjectTransfer
 * entries, read through Jackson-annotated getters that set the JSON key names and leave null
 * values out of the output.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ObjectTransferedResponse extends ModelBase   {
  public enum StatusEnum {
    Pending, Completed, TimeOut,
  }
  
  private StatusEnum status = null;
  private String statusUrl = null;
  /**
   * Starts as an empty list, not null, and getTransfer returns this same list, so a caller that
   * adds to it changes this object and toString then prints the added entries instead of [].
   */
  private List<ObjectTransfer> transfer = new ArrayList<ObjectTransfer>();

  
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("status")
  public StatusEnum getStatus() {
    return status;
  }
  
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("status_url")
  public String getStatusUrl() {
    return statusUrl;
  }
  
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("transfer")
  public List<ObjectTransfer> getTransfer() {
    return transfer;
  }
  

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ObjectTransferedResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  transfer: ").append(transfer).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
