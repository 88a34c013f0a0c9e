/*
 * Holds the firmware version entries of a reply as a list, read through getVersion under the
 * version key. toString prints that list together with the status and statusUrl fields.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class FirmwareVersionResponse extends ModelBase {

    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut,

    }
    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * The empty default means a reply with no entries still gives a non-null list and writes
     * version as an empty array.
     */
    private List<FirmwareVersion> version = new ArrayList<FirmwareVersion>();

    
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("version")
    public List<FirmwareVersion> getVersion() {
        return version;
    }

    

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class FirmwareVersionResponse {\n");
      
      sb.append("  status: ").append(status).append("\n");
      sb.append("  status_url: ").append(statusUrl).append("\n");
      sb.append("  version: ").append(version).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
