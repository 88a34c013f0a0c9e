/*
 * Pairs a device hash, kept as a list of Integers, with a device id, and writes both under
 * PascalCase keys. The name lacks the Request suffix, so ModelBase contributes no modelname or
 * messagename.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ConfigDeviceIdentifier extends ModelBase {
  
  
  /**
   * Starts as an empty list rather than null, so NON_NULL still writes DeviceHash as []. The
   * getter hands out this same list, so changes made through it show up in the JSON.
   */
  private List<Integer> deviceHash = new ArrayList<Integer>();
  private Integer deviceId = null;
    
  /**
   * Hash of the device
   **/
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceHash")
  public List<Integer> getDeviceHash() {
    return deviceHash;
  }

  
  /**
   * Identifier of device
   **/
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("DeviceID")
  public Integer getDeviceId() {
    return deviceId;
  }

  

  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ConfigDeviceIdentifier {\n");
    
    sb.append("  DeviceHash: ").append(deviceHash).append("\n");
    sb.append("  DeviceID: ").append(deviceId).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
