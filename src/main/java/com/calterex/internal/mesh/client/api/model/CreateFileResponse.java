/*
 * Read-only result describing a file: its size, revision, MIME type and delete policy, mapped to
 * snake_case JSON keys such as mime_type and delete_policy. Getters are the only accessors, and
 * each value is null until populated.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CreateFileResponse extends ModelBase {

  
  private Integer size = null;
  private Integer revision = null;
  private String mimeType = null;
  private String deletePolicy = null;

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("delete_policy")
  
  public String getDeletePolicy() {
    return deletePolicy;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("mime_type")
  
  public String getMimeType() {
    return mimeType;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("revision")
  
  public Integer getRevision() {
    return revision;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("size")
  
  public Integer getSize() {
    return size;
  }
  

  
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class CreateFileResponse {\n");
    
    sb.append("  size: ").append(size).append("\n");
    sb.append("  revision: ").append(revision).append("\n");
    sb.append("  mime_type: ").append(mimeType).append("\n");
    sb.append("  delete_policy: ").append(deletePolicy).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
