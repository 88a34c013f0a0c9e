/*
 * Request body listing device addresses to add as beacon proxies, together with a separate count;
 * the caller sets both, and they serialize as NumDevices and DeviceAddresses.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class BeaconProxyAddRequest extends ModelBase{

    private Integer numDevices = null;
    /**
     * Starts as an empty list, so NON_NULL still writes "DeviceAddresses": [] unless the list is
     * replaced with null.
     */
    private List<Integer> deviceAddresses = new ArrayList<Integer>();

    @JsonProperty("DeviceAddresses")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public List<Integer> getDeviceAddresses() {
        return deviceAddresses;
    }
    /**
     * Keeps the caller's list reference, so later changes to that list show up in this request.
     */
    public void setDeviceAddresses(List<Integer> deviceAddresses) {
        this.deviceAddresses = deviceAddresses;
    }
    @JsonProperty("NumDevices")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getNumDevices() {
        return numDevices;
    }
    /**
     * Stored independently of DeviceAddresses; setting one never updates the other.
     */
    public void setNumDevices(Integer numDevices) {
        this.numDevices = numDevices;
    }

    

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class BeaconProxyAddRequest {\n");
        sb.append("  NumDevices: ").append(numDevices).append("\n");
        sb.append("  DeviceAddresses: ").append(deviceAddresses).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
