/*
 * Ping request carrying a list of arbitrary integers and an optional response TTL, serialized as
 * ArbitraryData and RspTTL.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class PingRequestRequest extends ModelBase {

  
  /**
   * The data list starts empty, so an untouched request still writes ArbitraryData as [].
   * setArbitraryData swaps in the caller's list, and a null argument drops the key from the JSON.
   */
  private List<Integer> arbitraryData = new ArrayList<Integer>();
  private Integer rspTtl = null;

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("ArbitraryData")
  
  public List<Integer> getArbitraryData() {
    return arbitraryData;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("RspTTL")
  
  public Integer getRspTtl() {
    return rspTtl;
  }
  

  public void setArbitraryData(List<Integer> value) {
    this.arbitraryData = value;
  }

  public void setRspTtl(Integer value) {
    this.rspTtl = value;
  }

  
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class PingRequestRequest {\n");
    
    sb.append("  ArbitraryData: ").append(arbitraryData).append("\n");
    sb.append("  RspTTL: ").append(rspTtl).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
