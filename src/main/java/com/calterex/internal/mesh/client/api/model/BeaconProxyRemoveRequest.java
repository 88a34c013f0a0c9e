/*
 * Request naming devices to remove from a beacon proxy, made up of a device count and a list of
 * device addresses, both written with capitalised JSON keys.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class BeaconProxyRemoveRequest extends ModelBase {

  
  /**
   * The count is not derived from the list and is never compared with it; for example, 3 paired
   * with a two-item list is kept exactly as given.
   */
  private Integer numDevices = null;
  /**
   * The list starts empty rather than null, so the output includes DeviceAddresses as [] even when
   * nothing was set.
   */
  private List<Integer> deviceAddresses = new ArrayList<Integer>();

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("DeviceAddresses")
  
  public List<Integer> getDeviceAddresses() {
    return deviceAddresses;
  }
  

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("NumDevices")
  
  public Integer getNumDevices() {
    return numDevices;
  }
  

  public void setDeviceAddresses(List<Integer> value) {
    this.deviceAddresses = value;
  }

  public void setNumDevices(Integer value) {
    this.numDevices = value;
  }

  
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconProxyRemoveRequest {\n");
    
    sb.append("  NumDevices: ").append(numDevices).append("\n");
    sb.append("  DeviceAddresses: ").append(deviceAddresses).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
