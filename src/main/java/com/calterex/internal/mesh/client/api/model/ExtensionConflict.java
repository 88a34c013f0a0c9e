/*
 * Describes an extension conflict by extension hash, proposed opcode and device id, each written
 * under a PascalCase key and skipped when null. The name lacks the Request suffix, so ModelBase
 * adds no modelname or messagename keys.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ExtensionConflict extends ModelBase {
  
  
  /**
   * Starts empty rather than null. After setExtensionHash(null) the getter returns null, and
   * NON_NULL then drops the ExtensionHash key.
   */
  private List<Integer> extensionHash = new ArrayList<Integer>();
  private Integer proposedOpCode = null;
  private Integer reason = null;
  private Integer deviceId = null;
  
  /**
   * Each setter stores the given object as-is, so a list passed to setExtensionHash stays shared
   * with the caller and the caller's later changes reach the JSON.
   */
  public void setDeviceId(Integer deviceId) {
	this.deviceId = deviceId;
}

public void setExtensionHash(List<Integer> extensionHash) {
	this.extensionHash = extensionHash;
}

public void setProposedOpCode(Integer proposedOpCode) {
	this.proposedOpCode = proposedOpCode;
}

  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceID")
  public Integer getDeviceId() {
    return deviceId;
  }

  
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("ExtensionHash")
  public List<Integer> getExtensionHash() {
    return extensionHash;
  }

  
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("ProposedOpCode")
  public Integer getProposedOpCode() {
    return proposedOpCode;
  }

  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ExtensionConflict {\n");
    
    sb.append("  ExtensionHash: ").append(extensionHash).append("\n");
    sb.append("  ProposedOpCode: ").append(proposedOpCode).append("\n");
    sb.append("  Reason: ").append(reason).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
