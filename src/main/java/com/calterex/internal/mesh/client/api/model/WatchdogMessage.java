package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Watchdog message for one device. RandomData starts as an empty list, so NON_NULL still emits []
 * for it.
 */
public class WatchdogMessage extends ModelBase {

    private Integer rspSize = null;
    private List<Integer> randomData = new ArrayList<Integer>();
    private Integer deviceId = null;

    /**
     * Unique identifier of the device
     * 
     * @return deviceId
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    public Integer getDeviceId() {
        return deviceId;
    }

    /**
     * Random data for the purpose of generating a random payload
     * 
     * @return randomData
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("RandomData")
    public List<Integer> getRandomData() {
        return randomData;
    }

    /**
     * Expected size of a watchdog response
     * 
     * @return rspSize
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("RspSize")
    public Integer getRspSize() {
        // A null size leaves RspSize out of the JSON, which differs from a size of 0.
        return rspSize;
    }

    /**
     * Unique identifier of the device
     * 
     * @param deviceId
     */
    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Random data for the purpose of generating a random payload
     * 
     * @param randomData
     */
    public void setRandomData(List<Integer> randomData) {
        // Keeps the caller's list, so later edits to it show up in this message.
        this.randomData = randomData;
    }

    /**
     * Expected size of a watchdog response
     * 
     * @param rspSize
     */
    public void setRspSize(Integer rspSize) {
        this.rspSize = rspSize;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class WatchdogMessage {\n");
        builder.append("  RspSize: ").append(rspSize).append("\n");
        builder.append("  RandomData: ").append(randomData).append("\n");
        builder.append("  DeviceID: ").append(deviceId).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
