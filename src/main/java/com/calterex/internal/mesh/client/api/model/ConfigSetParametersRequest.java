/*
 * Request with five optional radio parameters: transmit interval, transmit duration, receive duty
 * cycle, transmit power and time to live. Values go in through setters and come out through
 * getters that Jackson maps to capitalised keys. Unset values stay null and drop out of the JSON.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ConfigSetParametersRequest extends ModelBase {

  
  /**
   * No units or ranges are enforced here, so whatever Integer a caller stores is written as given.
   */
  private Integer txInterval = null;
  private Integer txDuration = null;
  private Integer rxDutyCycle = null;
  private Integer txPower = null;
  private Integer timeToLive = null;

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("RxDutyCycle")
  
  public Integer getRxDutyCycle() {
    return rxDutyCycle;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("TimeToLive")
  
  public Integer getTimeToLive() {
    return timeToLive;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("TxDuration")
  
  public Integer getTxDuration() {
    return txDuration;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("TxInterval")
  
  public Integer getTxInterval() {
    return txInterval;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("TxPower")
  
  public Integer getTxPower() {
    return txPower;
  }
  

  /**
   * Setting a value back to null clears it, so the next serialization omits that key; for example,
   * setTxPower(null) drops TxPower.
   */
  public void setRxDutyCycle(Integer value) {
    this.rxDutyCycle = value;
  }

  public void setTimeToLive(Integer value) {
    this.timeToLive = value;
  }

  public void setTxDuration(Integer value) {
    this.txDuration = value;
  }

  public void setTxInterval(Integer value) {
    this.txInterval = value;
  }

  public void setTxPower(Integer value) {
    this.txPower = value;
  }

  
  /**
   * toString prints every field even when it is null, so it can show keys that the JSON output
   * would leave out.
   */
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class ConfigSetParametersRequest {\n");
    
    sb.append("  TxInterval: ").append(txInterval).append("\n");
    sb.append("  TxDuration: ").append(txDuration).append("\n");
    sb.append("  RxDutyCycle: ").append(rxDutyCycle).append("\n");
    sb.append("  TxPower: ").append(txPower).append("\n");
    sb.append("  TimeToLive: ").append(timeToLive).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
