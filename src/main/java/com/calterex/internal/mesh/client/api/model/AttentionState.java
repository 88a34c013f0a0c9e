/*
 * Describes one device's attention state: the AttractAttention value, an effect duration and the
 * device id. Callers can only read it, through getters that map to AttractAttention, Duration and
 * DeviceID and skip null values when written.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AttentionState extends ModelBase {
  
  /**
   * The desired AttractAttention state.
   **/
  public enum AttractAttentionEnum {
    /**
     * Under default enum handling these appear in JSON as the strings False and True, not as
     * booleans.
     */
    False,
    True,
  };
  private AttractAttentionEnum attractAttention = null;

  /**
   * The duration of the attention effect.
   **/
  private Integer duration = null;

  /**
   * The id of the device
   **/
  private Integer deviceId = null;

  @JsonProperty("AttractAttention")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public AttractAttentionEnum getAttractAttention() {
    return attractAttention;
  }
  @JsonProperty("Duration")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public Integer getDuration() {
    // Duration is a boxed Integer, so null means absent rather than zero, and callers that unbox
    // it must check for null first.
    return duration;
  }
  @JsonProperty("DeviceID")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public Integer getDeviceId() {
    return deviceId;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class AttentionState {\n");
    
    sb.append("  AttractAttention: ").append(attractAttention).append("\n");
    sb.append("  Duration: ").append(duration).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
