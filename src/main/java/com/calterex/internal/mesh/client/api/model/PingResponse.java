/*
 * Read-only ping reply holding an arbitrary data list, the TTL and RSSI at receipt, and a device
 * id. These map to the JSON keys ArbitraryData, TTLAtRx, RSSIAtRx and DeviceID.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class PingResponse extends ModelBase {

  
  /**
   * The list defaults to empty rather than null, so a reply without data still returns [] from its
   * getter.
   */
  private List<Integer> arbitraryData = new ArrayList<Integer>();
  private Integer ttlAtRx = null;
  private Integer rssiAtRx = null;
  private Integer deviceId = null;

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("ArbitraryData")
  
  public List<Integer> getArbitraryData() {
    return arbitraryData;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("DeviceID")
  
  public Integer getDeviceId() {
    return deviceId;
  }
  

  
  /**
   * The JSON keys use all-capital RSSI and TTL prefixes, which the lower-camel-case Java names do
   * not follow.
   */
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("RSSIAtRx")
  
  public Integer getRssiAtRx() {
    return rssiAtRx;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("TTLAtRx")
  
  public Integer getTtlAtRx() {
    return ttlAtRx;
  }
  

  
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class PingResponse {\n");
    
    sb.append("  ArbitraryData: ").append(arbitraryData).append("\n");
    sb.append("  TTLAtRx: ").append(ttlAtRx).append("\n");
    sb.append("  RSSIAtRx: ").append(rssiAtRx).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
