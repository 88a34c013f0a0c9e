/*
 * Holds the response string and auth mask seed of an authentication reply, read through getters
 * mapped to the keys response and auth_mask_seed. Unlike the request, these getters carry no
 * NON_NULL rule, so a mapper with default inclusion writes null fields as null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AuthenticationResponse  {
  
  
  private String response = null;
  private String authMaskSeed = null;
    
  @JsonProperty("auth_mask_seed")
  public String getAuthMaskSeed() {
    return authMaskSeed;
  }

  
  /**
   * Authentication Response
   **/
  @JsonProperty("response")
  public String getResponse() {
    return response;
  }

  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class AuthenticationResponse {\n");
    
    sb.append("  response: ").append(response).append("\n");
    sb.append("  auth_mask_seed: ").append(authMaskSeed).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
