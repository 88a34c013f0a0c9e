package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Firmware version reported by one node, keyed by the DeviceID of the sender. Major and minor
 * versions stay null until filled in, and a null value is left out of JSON output.
 */
public class FirmwareVersion extends ModelBase {

    /**
     * Device's firmware major version.
     **/
    private Integer majorVersion = null;

    /**
     * Device's firmware minor version.
     **/
    private Integer minorVersion = null;

    /**
     * Reserved for future use with build string.
     **/
    private List<Integer> reserved = new ArrayList<Integer>();

    /**
     * DeviceID value for the Node which sends the response.
     **/
    private Integer deviceId = null;

    /**
     * DeviceID value for the Node which sends the response.
     **/
    @JsonProperty("DeviceID")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getDeviceId() {
        return deviceId;
    }

    /**
     * Device's firmware major version.
     **/
    @JsonProperty("MajorVersion")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getMajorVersion() {
        return majorVersion;
    }

    /**
     * Device's firmware minor version.
     **/
    @JsonProperty("MinorVersion")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getMinorVersion() {
        return minorVersion;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class FirmwareVersion {\n");
        
        sb.append("  MajorVersion: ").append(majorVersion).append("\n");
        sb.append("  MinorVersion: ").append(minorVersion).append("\n");
        // The reserved list starts empty and prints as [] until filled. It appears in this text
        // form although no getter exposes it.
        sb.append("  reserved: ").append(reserved).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
