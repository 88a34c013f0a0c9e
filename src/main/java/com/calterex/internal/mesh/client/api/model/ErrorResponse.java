/*
 * Pairs a numeric status code, exposed as status_code, with a list of ErrorInfo entries that has a
 * setter but no getter or JSON name.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ErrorResponse  {

  
  
  private Integer statusCode = null;
  private List<ErrorInfo> errors = new ArrayList<ErrorInfo>();
    
  @JsonProperty("status_code")
  public Integer getStatusCode() {
    return statusCode;
  }

  
  public void setErrors(List<ErrorInfo> errors) {
	this.errors = errors;
}


public void setStatusCode(Integer statusCode) {
	this.statusCode = statusCode;
}


@Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ErrorResponse {\n");
    
    sb.append("  status_code: ").append(statusCode).append("\n");
    // List.toString calls each ErrorInfo's toString, so entries appear as nested multi-line
    // blocks; a null list prints null.
    sb.append("  errors: ").append(errors).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
