/*
 * Read-only status record for a beacon proxy, holding six integer counts and limits. Each value is
 * null until filled and is exposed only through getters that Jackson maps to capitalised JSON
 * keys. No setters are declared, so this class offers no way to change the values after creation.
 * NON_NULL inclusion leaves absent values out of any JSON written from it.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BeaconProxyProxyStatus extends ModelBase {

  
  /**
   * The counts and sizes are boxed Integers, so a missing value stays null instead of reading as
   * 0.
   */
  private Integer numManagedNodes = null;
  private Integer numManagedGroups = null;
  private Integer numQueuedTxMsgs = null;
  private Integer numQueuedRxMsgs = null;
  private Integer maxQueueSize = null;
  private Integer deviceId = null;

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("MaxQueueSize")
  
  public Integer getMaxQueueSize() {
    return maxQueueSize;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("NumManagedGroups")
  
  public Integer getNumManagedGroups() {
    return numManagedGroups;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("NumManagedNodes")
  
  public Integer getNumManagedNodes() {
    return numManagedNodes;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("NumQueuedRxMsgs")
  
  public Integer getNumQueuedRxMsgs() {
    return numQueuedRxMsgs;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("NumQueuedTxMsgs")
  
  public Integer getNumQueuedTxMsgs() {
    return numQueuedTxMsgs;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("DeviceID")
  
  public Integer getDeviceId() {
    return deviceId;
  }
  

  
  /**
   * toString prints all six fields in declaration order and writes null ones as the text null.
   */
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconProxyProxyStatus {\n");
    
    sb.append("  NumManagedNodes: ").append(numManagedNodes).append("\n");
    sb.append("  NumManagedGroups: ").append(numManagedGroups).append("\n");
    sb.append("  NumQueuedTxMsgs: ").append(numQueuedTxMsgs).append("\n");
    sb.append("  NumQueuedRxMsgs: ").append(numQueuedRxMsgs).append("\n");
    sb.append("  MaxQueueSize: ").append(maxQueueSize).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
