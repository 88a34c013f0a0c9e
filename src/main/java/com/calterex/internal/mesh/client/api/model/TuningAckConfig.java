/*
 * Read-only tuning report from a device. It holds two numerators and one shared denominator for
 * traffic neighbour ratios, normal and high goal values, the current scan duty cycle and the
 * device id. All seven values are nullable Integers exposed through getters that Jackson maps to
 * matching capitalised keys, and no setters are declared.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class TuningAckConfig extends ModelBase {

  
  /**
   * The class stores only the numerator and denominator parts and never divides them, so a null or
   * zero denominator is returned as is and no ratio is computed here.
   */
  private Integer numeratorHighTrafficNeighRatio = null;
  private Integer numeratorNormalTrafficNeighRatio = null;
  private Integer denominatorTrafficNeighRatio = null;
  private Integer normalGoalValue = null;
  private Integer highGoalValue = null;
  private Integer currentScanDutyCycle = null;
  private Integer deviceId = null;

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("CurrentScanDutyCycle")
  
  public Integer getCurrentScanDutyCycle() {
    return currentScanDutyCycle;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("DenominatorTrafficNeighRatio")
  
  public Integer getDenominatorTrafficNeighRatio() {
    return denominatorTrafficNeighRatio;
  }

  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("DeviceID")
  
  public Integer getDeviceId() {
    return deviceId;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("HighGoalValue")
  
  public Integer getHighGoalValue() {
    return highGoalValue;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("NormalGoalValue")
  
  public Integer getNormalGoalValue() {
    return normalGoalValue;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("NumeratorHighTrafficNeighRatio")
  
  public Integer getNumeratorHighTrafficNeighRatio() {
    return numeratorHighTrafficNeighRatio;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("NumeratorNormalTrafficNeighRatio")
  
  public Integer getNumeratorNormalTrafficNeighRatio() {
    return numeratorNormalTrafficNeighRatio;
  }
  

  
  /**
   * toString prints fields in declaration order, which differs from the alphabetical order of the
   * getters, and shows null for any unset field.
   */
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class TuningAckConfig {\n");
    
    sb.append("  NumeratorHighTrafficNeighRatio: ").append(numeratorHighTrafficNeighRatio).append("\n");
    sb.append("  NumeratorNormalTrafficNeighRatio: ").append(numeratorNormalTrafficNeighRatio).append("\n");
    sb.append("  DenominatorTrafficNeighRatio: ").append(denominatorTrafficNeighRatio).append("\n");
    sb.append("  NormalGoalValue: ").append(normalGoalValue).append("\n");
    sb.append("  HighGoalValue: ").append(highGoalValue).append("\n");
    sb.append("  CurrentScanDutyCycle: ").append(currentScanDutyCycle).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
