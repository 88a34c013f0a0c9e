/*
 * Read-only response holding a list of OpcodeMessage entries, exposed as message in JSON, plus a
 * timestamp that this class shows only through toString.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class OpcodeMessageResponse extends ModelBase {

  
  /**
   * timeStamp starts at 0L rather than null, so toString shows 0 when no other value was assigned.
   */
  private Long timeStamp = 0L;
  private List<OpcodeMessage> message = new ArrayList<OpcodeMessage>();

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("message")
  
  public List<OpcodeMessage> getMessage() {
    return message;
  }
  

  
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class OpcodeMessageResponse {\n");
    
    sb.append("  time_stamp: ").append(timeStamp).append("\n");
    sb.append("  message: ").append(message).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
