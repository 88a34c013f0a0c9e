/*
 * Request selecting one group id of a model by model number and group index, both optional
 * Integers written under the keys Model and GroupIndex.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class GroupGetModelGroupidRequest extends ModelBase {

  
  private Integer model = null;
  private Integer groupIndex = null;

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("GroupIndex")
  
  public Integer getGroupIndex() {
    return groupIndex;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("Model")
  
  public Integer getModel() {
    return model;
  }
  

  /**
   * The index is not bounds-checked; a negative or out-of-range value is stored and written
   * unchanged.
   */
  public void setGroupIndex(Integer value) {
    this.groupIndex = value;
  }

  public void setModel(Integer value) {
    this.model = value;
  }

  
  /**
   * toString prints Model before GroupIndex and shows null for either one if unset.
   */
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class GroupGetModelGroupidRequest {\n");
    
    sb.append("  Model: ").append(model).append("\n");
    sb.append("  GroupIndex: ").append(groupIndex).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
