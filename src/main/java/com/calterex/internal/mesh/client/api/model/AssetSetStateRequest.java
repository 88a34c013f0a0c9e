/*
 * Holds six optional integer settings for an asset state request and maps them to capitalised JSON
 * keys through Jackson annotations on the getters. Each field starts null, and NON_NULL inclusion
 * drops any field still null from the serialized JSON, so the output carries only the values a
 * caller has set. The setters store values without any checks, so this class enforces no ranges.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class AssetSetStateRequest extends ModelBase {

  
  /**
   * All six fields stay null until their setter runs, and null means the key is left out of the
   * JSON.
   */
  private Integer interval = null;
  private Integer sideEffects = null;
  private Integer toDestinationId = null;
  private Integer txPower = null;
  private Integer numAnnounces = null;
  private Integer announceInterval = null;

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("AnnounceInterval")
  
  public Integer getAnnounceInterval() {
    return announceInterval;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("Interval")
  
  public Integer getInterval() {
    return interval;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("NumAnnounces")
  
  public Integer getNumAnnounces() {
    return numAnnounces;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("SideEffects")
  
  public Integer getSideEffects() {
    return sideEffects;
  }
  

  
  /**
   * The JSON key spells ID in capitals, unlike the Java name toDestinationId.
   */
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("ToDestinationID")
  
  public Integer getToDestinationId() {
    return toDestinationId;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("TxPower")
  
  public Integer getTxPower() {
    return txPower;
  }
  

  public void setAnnounceInterval(Integer value) {
    this.announceInterval = value;
  }

  public void setInterval(Integer value) {
    this.interval = value;
  }

  public void setNumAnnounces(Integer value) {
    this.numAnnounces = value;
  }

  public void setSideEffects(Integer value) {
    this.sideEffects = value;
  }

  public void setToDestinationId(Integer value) {
    this.toDestinationId = value;
  }

  public void setTxPower(Integer value) {
    this.txPower = value;
  }

  
  /**
   * Unlike the JSON form, toString lists every field and prints null for unset ones, for example
   * Interval: null.
   */
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class AssetSetStateRequest {\n");
    
    sb.append("  Interval: ").append(interval).append("\n");
    sb.append("  SideEffects: ").append(sideEffects).append("\n");
    sb.append("  ToDestinationID: ").append(toDestinationId).append("\n");
    sb.append("  TxPower: ").append(txPower).append("\n");
    sb.append("  NumAnnounces: ").append(numAnnounces).append("\n");
    sb.append("  AnnounceInterval: ").append(announceInterval).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
