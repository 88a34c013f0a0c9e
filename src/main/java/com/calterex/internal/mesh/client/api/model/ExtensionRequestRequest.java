/*
 * Requests an extension by hash list, proposed opcode and range, set through setters and written
 * under PascalCase keys, each left out when null. ModelBase matches the Extension prefix and
 * reports modelname extension. The text between that prefix and the Request suffix is itself
 * Request, which gives messagename request.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ExtensionRequestRequest  extends ModelBase {
  
  
  /**
   * Empty by default, so ExtensionHash is written as [] until it is set; passing null to
   * setExtensionHash removes the key.
   */
  private List<Integer> extensionHash = new ArrayList<Integer>();
  private Integer proposedOpCode = null;
  private Integer range = null;
    
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("ExtensionHash")
  public List<Integer> getExtensionHash() {
    return extensionHash;
  }

  
  /**
   * Proposed Opcode value.
   **/
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("ProposedOpCode")
  public Integer getProposedOpCode() {
    return proposedOpCode;
  }

  
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("Range")
  public Integer getRange() {
    return range;
  }

  
  public void setExtensionHash(List<Integer> extensionHash) {
	this.extensionHash = extensionHash;
}


public void setProposedOpCode(Integer proposedOpCode) {
	this.proposedOpCode = proposedOpCode;
}


public void setRange(Integer range) {
	this.range = range;
}


/**
 * Prints the same three fields under their JSON names.
 */
@Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ExtensionRequestRequest {\n");
    
    sb.append("  ExtensionHash: ").append(extensionHash).append("\n");
    sb.append("  ProposedOpCode: ").append(proposedOpCode).append("\n");
    sb.append("  Range: ").append(range).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
