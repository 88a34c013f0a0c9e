package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Watchdog timing settings for one device. All values are nullable, and null leaves the field out
 * of the JSON.
 */
public class WatchdogInterval extends ModelBase {

    private Integer interval = null;
    private Integer activeAfterTime = null;
    private Integer deviceId = null;

    /**
     * Time in ts post which watchdog service to activate
     * 
     * @return activeAfterTime
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ActiveAfterTime")
    public Integer getActiveAfterTime() {
        // The unit is ts as given. An int holds values up to 2147483647.
        return activeAfterTime;
    }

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
     * Interval between watchdog messages
     * 
     * @return interval
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Interval")
    public Integer getInterval() {
        return interval;
    }

    /**
     * Time in ts post which watchdog service to activate
     * 
     * @param activeAfterTime
     */
    public void setActiveAfterTime(Integer activeAfterTime) {
        this.activeAfterTime = activeAfterTime;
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
     * Interval between watchdog messages
     * 
     * @param interval
     */
    public void setInterval(Integer interval) {
        // No check happens here, so 0 or negative values are stored unchanged.
        this.interval = interval;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class WatchdogInterval {\n");
        builder.append("  Interval: ").append(interval).append("\n");
        builder.append("  ActiveAfterTime: ").append(activeAfterTime).append("\n");
        builder.append("  DeviceID: ").append(deviceId).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
