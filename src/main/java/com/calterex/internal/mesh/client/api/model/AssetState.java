package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Asset tag settings. Every field is a nullable Integer, so null means not set and is distinct
 * from 0.
 */
public class AssetState extends ModelBase {

    private Integer interval = null;
    private Integer sideEffects = null;
    private Integer toDestinationId = null;
    private Integer txPower = null;
    private Integer numAnnounces = null;
    private Integer announceInterval = null;
    private Integer deviceId = null;

    /**
     * Length of time in ms between each asset attribute report
     * 
     * @return announceInterval
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("AnnounceInterval")
    public Integer getAnnounceInterval() {
        // Milliseconds held in an int reach at most 2147483647, about 24.8 days.
        return announceInterval;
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
     * Time in ms between each packet that the tag may transmit
     * 
     * @return interval
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("Interval")
    public Integer getInterval() {
        return interval;
    }

    /**
     * Number of times each asset report will be sent
     * 
     * @return numAnnounces
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NumAnnounces")
    public Integer getNumAnnounces() {
        // Sending a report 3 times at 1000 ms spacing spreads it over 2000 ms between the first
        // and last send.
        return numAnnounces;
    }

    /**
     * Which side effect actions the mobile device should perform
     * 
     * @return sideEffects
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("SideEffects")
    public Integer getSideEffects() {
        return sideEffects;
    }

    /**
     * Address all asset messages are sent to
     * 
     * @return toDestinationId
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("ToDestinationID")
    public Integer getToDestinationId() {
        return toDestinationId;
    }

    /**
     * Calibrated signal transmission strength at 1m, measured in dBm
     * 
     * @return txPower
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("TxPower")
    public Integer getTxPower() {
        // Signed dBm. A value at 1 m such as -59 is held as is in the Integer.
        return txPower;
    }

    /**
     * 
     * @param announceInterval
     */
    public void setAnnounceInterval(Integer announceInterval) {
        // Setters accept null, which clears the field and drops it from the JSON output under
        // NON_NULL.
        this.announceInterval = announceInterval;
    }

    /**
     * 
     * @param deviceId
     */
    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 
     * @param interval
     */
    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    /**
     * 
     * @param numAnnounces
     */
    public void setNumAnnounces(Integer numAnnounces) {
        this.numAnnounces = numAnnounces;
    }

    /**
     * 
     * @param sideEffects
     */
    public void setSideEffects(Integer sideEffects) {
        this.sideEffects = sideEffects;
    }

    /**
     * 
     * @param toDestinationId
     */
    public void setToDestinationId(Integer toDestinationId) {
        this.toDestinationId = toDestinationId;
    }

    /**
     * 
     * @param txPower
     */
    public void setTxPower(Integer txPower) {
        this.txPower = txPower;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Fields print in declaration order, and an unset one shows as null.
        builder.append("class AssetState {\n");
        builder.append("  Interval: ").append(interval).append("\n");
        builder.append("  SideEffects: ").append(sideEffects).append("\n");
        builder.append("  ToDestinationID: ").append(toDestinationId).append("\n");
        builder.append("  TxPower: ").append(txPower).append("\n");
        builder.append("  NumAnnounces: ").append(numAnnounces).append("\n");
        builder.append("  AnnounceInterval: ").append(announceInterval).append("\n");
        builder.append("  DeviceID: ").append(deviceId).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
