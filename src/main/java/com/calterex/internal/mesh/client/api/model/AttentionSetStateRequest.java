/*
 * Builds a request that sets attention state, with AttractAttention and Duration as its two JSON
 * fields. Callers fill it through the setters. Any field left null, or set back to null, is
 * omitted by the NON_NULL rule, so a request with only AttractAttention set carries no Duration
 * key.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AttentionSetStateRequest extends ModelBase {
  
  /**
   * Set AttentionState.
   **/
  public enum AttractAttentionEnum {
    /**
     * The constants are named False and True, so under default enum handling they serialize as
     * those strings, not as JSON booleans.
     */
    False,
    True,
  };
  private AttractAttentionEnum attractAttention = null;

  private Integer duration = null;

  @JsonProperty("AttractAttention")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public AttractAttentionEnum getAttractAttention() {
    return attractAttention;
  }
  public void setAttractAttention(AttractAttentionEnum attractAttention) {
    this.attractAttention = attractAttention;
  }
  @JsonProperty("Duration")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public Integer getDuration() {
    return duration;
  }
  public void setDuration(Integer duration) {
    this.duration = duration;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class AttentionSetStateRequest {\n");
    
    sb.append("  AttractAttention: ").append(attractAttention).append("\n");
    sb.append("  Duration: ").append(duration).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
