/*
 * Holds a status, a status URL and a wildcard-typed list of command status devices, and offers
 * only toString to read them.
 */
package com.calterex.internal.mesh.client.api.model;

import java.util.ArrayList;

public class BeaconProxyCommandStatusDevicesResponse extends ModelBase {
  
  public enum StatusEnum {
    Pending,
    Completed,
    TimeOut,
  };
  private StatusEnum status = null;

  private String statusUrl = null;

  /**
   * An array of Devices for the Command Proxy.
   **/
  private java.util.List<?> commandStatusDevices = new ArrayList<>();

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconProxyCommandStatusDevicesResponse {\n");
    
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    // The list prints through its own toString, e.g. [] while still empty; each element is shown
    // however its class formats itself.
    sb.append("  command_status_devices: ").append(commandStatusDevices).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
