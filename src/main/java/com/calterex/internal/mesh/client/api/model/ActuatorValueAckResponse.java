/*
 * Wraps a list of ActuatorValueAck entries together with a status and a status URL. Only the list,
 * named value_ack in JSON, has an accessor. It starts as an empty ArrayList, so it serializes as
 * [] rather than being omitted.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class ActuatorValueAckResponse extends ModelBase {
  
  public enum StatusEnum {
    Pending,
    Completed,
    TimeOut,
  };
  private StatusEnum status = null;

  private String statusUrl = null;

  private java.util.List<ActuatorValueAck> valueAck = new ArrayList<>();

  @JsonProperty("value_ack")
  @JsonInclude(value = JsonInclude.Include.NON_NULL )
  public java.util.List<ActuatorValueAck> getValueAck() {
    return valueAck;
  }

  
  @Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class ActuatorValueAckResponse {\n");
    
    // Status and status URL appear in this text even though neither has a getter in this class.
    sb.append("  status: ").append(status).append("\n");
    sb.append("  status_url: ").append(statusUrl).append("\n");
    sb.append("  value_ack: ").append(valueAck).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
