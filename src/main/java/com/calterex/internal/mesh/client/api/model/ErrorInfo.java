/*
 * Holds an error code and a message, both strings set through setters. It has no getters or JSON
 * annotations, so its values read back only through toString.
 */
package com.calterex.internal.mesh.client.api.model;

public class ErrorInfo  {
  
  
  private String errorCode = null;
  private String message = null;
    
  /**
   * An error code which can be used to identify the error.
   **/
  public void setErrorCode(String errorCode) {
	this.errorCode = errorCode;
}

public void setMessage(String message) {
	this.message = message;
}

  

  /**
   * ErrorResponse prints its errors list through this method, one block per entry.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ErrorInfo {\n");
    
    sb.append("  error_code: ").append(errorCode).append("\n");
    sb.append("  message: ").append(message).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
