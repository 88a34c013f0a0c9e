/*
 * Request wrapping file content as a ByteArrayInputStream, exposed to Jackson under the lowercase
 * key content and omitted when null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.ByteArrayInputStream;

public class CreateFileRequest extends ModelBase {

  
  private ByteArrayInputStream content = null;

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("content")
  
  public ByteArrayInputStream getContent() {
    return content;
  }
  

  public void setContent(ByteArrayInputStream value) {
    this.content = value;
  }

  
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class CreateFileRequest {\n");
    
    // ByteArrayInputStream does not override toString, so this line prints the stream's identity
    // text rather than its bytes.
    sb.append("  content: ").append(content).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
