/*
 * Request carrying three optional message settings: the transmit queue size and the repeat counts
 * for relays and devices. Each is a nullable Integer stored by a plain setter and written under a
 * capitalised JSON key, and any field left null is omitted from the JSON.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ConfigSetMessageParamsRequest extends ModelBase {

  
  private Integer txQueueSize = null;
  private Integer relayRepeatCount = null;
  private Integer deviceRepeatCount = null;

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("DeviceRepeatCount")
  
  public Integer getDeviceRepeatCount() {
    return deviceRepeatCount;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("RelayRepeatCount")
  
  public Integer getRelayRepeatCount() {
    return relayRepeatCount;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("TxQueueSize")
  
  public Integer getTxQueueSize() {
    return txQueueSize;
  }
  

  /**
   * Setters accept any Integer, including null or a negative value; passing null later removes
   * that field from the JSON again.
   */
  public void setDeviceRepeatCount(Integer value) {
    this.deviceRepeatCount = value;
  }

  public void setRelayRepeatCount(Integer value) {
    this.relayRepeatCount = value;
  }

  public void setTxQueueSize(Integer value) {
    this.txQueueSize = value;
  }

  
  /**
   * toString follows field declaration order, not the alphabetical order of the getters.
   */
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class ConfigSetMessageParamsRequest {\n");
    
    sb.append("  TxQueueSize: ").append(txQueueSize).append("\n");
    sb.append("  RelayRepeatCount: ").append(relayRepeatCount).append("\n");
    sb.append("  DeviceRepeatCount: ").append(deviceRepeatCount).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
