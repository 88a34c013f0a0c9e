/*
 * Holds one report of proxy devices: a device ID, a packet number, and lists of group and device
 * IDs with their counts. The getters expose these to Jackson under the names in their JsonProperty
 * annotations and skip null values, and toString prints every field.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class BeaconProxyDevices extends ModelBase{

    private Integer packetNumber = null;
    private Integer numberOfGroups = null;
    private Integer numberOfDevices = null;
    /**
     * Both lists start empty rather than null, so getGroups and getDevices return an empty list
     * until something replaces them.
     */
    private List<Integer> groups = new ArrayList<Integer>();
    private List<Integer> devices = new ArrayList<Integer>();
    private Integer deviceId = null;

    @JsonProperty("Devices")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public List<Integer> getDevices() {
        return devices;
    }

    @JsonProperty("Groups")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public List<Integer> getGroups() {
        return groups;
    }
    /**
     * This count is a separate field; nothing in this class derives it from devices.size(), so the
     * two can differ.
     */
    @JsonProperty("NumberOfDevices")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getNumberOfDevices() {
        return numberOfDevices;
    }
    @JsonProperty("NumberOfGroups")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getNumberOfGroups() {
        return numberOfGroups;
    }
    @JsonProperty("DeviceID")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getDeviceId() {
        return deviceId;
    }
    @Override
    public String toString()  {
        // Prints every field in declaration order, with lists shown through List.toString, e.g.
        // devices 1 and 2 print as "  Devices: [1, 2]".
        StringBuilder sb = new StringBuilder();
        sb.append("class BeaconProxyDevices {\n");
        sb.append("  PacketNumber: ").append(packetNumber).append("\n");
        sb.append("  NumberOfGroups: ").append(numberOfGroups).append("\n");
        sb.append("  NumberOfDevices: ").append(numberOfDevices).append("\n");
        sb.append("  Groups: ").append(groups).append("\n");
        sb.append("  Devices: ").append(devices).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
