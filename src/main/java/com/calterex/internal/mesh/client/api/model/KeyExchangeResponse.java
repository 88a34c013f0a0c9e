/*
 * Holds the diversifier, initial vector and signature strings of a key exchange reply, mapped to
 * the keys diversifier, initial_vector and signature. No NON_NULL rule appears, so null fields are
 * not dropped when the object is serialized.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class KeyExchangeResponse  {
  
  
  private String diversifier = null;
  private String initialVector = null;
  private String signature = null;
    
  /**
   * diversifier
   **/
  @JsonProperty("diversifier")
  public String getDiversifier() {
    return diversifier;
  }

  
  /**
   * Initial vector
   **/
  @JsonProperty("initial_vector")
  public String getInitialVector() {
    return initialVector;
  }

  
  /**
   * Signature
   **/
  @JsonProperty("signature")
  public String getSignature() {
    return signature;
  }

  

  /**
   * Prints all three values in full.
   */
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class KeyExchangeResponse {\n");
    
    sb.append("  diversifier: ").append(diversifier).append("\n");
    sb.append("  initial_vector: ").append(initialVector).append("\n");
    sb.append("  signature: ").append(signature).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
