/*
 * Holds a single status URL string under status_url, omitted when null. The name lacks Request, so
 * ModelBase adds no modelname or messagename.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponseLink extends ModelBase {
  
  
  private String statusUrl = null;
    
  /**
   * URL returning the status
   **/
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("status_url")
  public String getStatusUrl() {
    return statusUrl;
  }

  
  

  /**
   * Prints the URL under its JSON key.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ResponseLink {\n");
    
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
