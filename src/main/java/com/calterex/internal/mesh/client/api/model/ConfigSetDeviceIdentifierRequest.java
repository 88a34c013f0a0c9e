package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Request that sets the hash and device ID on a device. DeviceHash is a list of Integers that
 * starts empty, and DeviceID is omitted from JSON while null.
 */
public class ConfigSetDeviceIdentifierRequest extends ModelBase{

    /**
     * Configures device hash in the DUT.
     **/
    private List<Integer> deviceHash = new ArrayList<Integer>();

    /**
     * Configures device id in the DUT.
     **/
    private Integer deviceId = null;

    /**
     * Configures device hash in the DUT.
     **/
    @JsonProperty("DeviceHash")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public List<Integer> getDeviceHash() {
        return deviceHash;
    }
    /**
     * Configures device id in the DUT.
     **/
    @JsonProperty("DeviceID")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getDeviceId() {
        return deviceId;
    }

    /**
     * Configures device hash in the DUT.
     **/
    public void setDeviceHash(List<Integer> deviceHash) {
        // Keeps the caller's list itself, not a copy, so changes made after this call reach the
        // request.
        this.deviceHash = deviceHash;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ConfigSetDeviceIdentifierRequest {\n");

        sb.append("  DeviceHash: ").append(deviceHash).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
