/*
 * Wraps BeaconProxyProxyStatus entries, exposed in JSON as proxy_status, alongside a status and a
 * status URL. Only the list has a getter, and it returns the same instance that toString prints.
 * That list is initially an empty ArrayList, written as [] rather than omitted.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class BeaconProxyProxyStatusResponse extends ModelBase {
  
  public enum StatusEnum {
    Pending,
    Completed,
    TimeOut,
  };
  private StatusEnum status = null;

  private String statusUrl = null;

  /**
   * An array of proxy status values.
   **/
  private java.util.List<BeaconProxyProxyStatus> proxyStatus = new ArrayList<>();

  @JsonProperty("proxy_status")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public java.util.List<BeaconProxyProxyStatus> getProxyStatus() {
    return proxyStatus;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class BeaconProxyProxyStatusResponse {\n");
    
    // status and status_url appear in this text even though no getter exposes them.
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  proxy_status: ").append(proxyStatus).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
