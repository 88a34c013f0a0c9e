/*
 * Wraps the device identifier entries of a reply in a list, read through getDeviceIdentifier under
 * the snake_case key device_identifier. toString prints that list after the status and statusUrl
 * fields.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class ConfigDeviceIdentifierResponse extends ModelBase {

    /**
     * Pending, Completed and TimeOut match the status sets of the other response wrappers, but
     * each class keeps its own enum type.
     */
    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut,

    }
    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * Starts as an empty list, so an empty reply still yields a non-null list and a
     * device_identifier array in JSON.
     */
    private List<ConfigDeviceIdentifier> deviceIdentifier = new ArrayList<ConfigDeviceIdentifier>();

    
    /**
     * Representation of device identifiers
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("device_identifier")
    public List<ConfigDeviceIdentifier> getDeviceIdentifier() {
        return deviceIdentifier;
    }

    

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class ConfigDeviceIdentifierResponse {\n");
      
      sb.append("  status: ").append(status).append("\n");
      sb.append("  status_url: ").append(statusUrl).append("\n");
      sb.append("  device_identifier: ").append(deviceIdentifier).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
