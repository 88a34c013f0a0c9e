/*
 * Wraps BeaconProxyDevices entries, exposed as devices, with a status and a status URL. The list
 * starts empty and the getter returns it directly. It therefore serializes as [] when nothing has
 * been added, and it reflects any changes a caller makes.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class BeaconProxyDevicesResponse extends ModelBase {
  
  public enum StatusEnum {
    Pending,
    Completed,
    TimeOut,
  };
  private StatusEnum status = null;

  private String statusUrl = null;

  /**
   * An array of Devices for the Proxy.
   **/
  private java.util.List<BeaconProxyDevices> devices = new ArrayList<>();

  @JsonProperty("devices")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public java.util.List<BeaconProxyDevices> getDevices() {
    return devices;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconProxyDevicesResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    // An empty list prints as devices: [].
    sb.append("  devices: ").append(devices).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
