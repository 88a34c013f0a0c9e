/*
 * The result of an object transfer for one device: a device number and a status of success,
 * in_progress or failure. Only the status has an annotated getter, under the capitalised Status
 * key.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ObjectTransfer extends ModelBase {

    public enum StatusEnum {
        success,
        in_progress,
        failure,

    }
    /**
     * toString prints this value under the DeviceID label next to the status.
     */
    private Integer deviceId = null;
    private StatusEnum status = null;

    
    /**
     * Status information of Object Transfer on single Device.
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("Status")
    public StatusEnum getStatus() {
        return status;
    }

    

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class ObjectTransfer {\n");
      
      sb.append("  DeviceID: ").append(deviceId).append("\n");
      sb.append("  Status: ").append(status).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
