package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One part of a device's tuning statistics, covering two neighbours. PartNumber tells which part
 * this message is.
 */
public class TuningStats extends ModelBase {

    private Integer partNumber = null;
    private Integer neighbourId1 = null;
    private Integer neighbourRate1 = null;
    private Integer neighbourRssi1 = null;
    private Integer neighbourId2 = null;
    private Integer neighbourRate2 = null;
    private Integer neighbourRssi2 = null;
    private Integer deviceId = null;

    /**
     * Device identifier of neighbouring device 1
     * 
     * @return neighbourId1
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NeighbourId1")
    public Integer getNeighbourId1() {
        return neighbourId1;
    }

    /**
     * Device identifier of neighbouring device 2
     * 
     * @return neighbourId2
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NeighbourId2")
    public Integer getNeighbourId2() {
        return neighbourId2;
    }

    /**
     * Rate in pps of messages received from their neighbouring device 1
     * 
     * @return neighbourRate1
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NeighbourRate1")
    public Integer getNeighbourRate1() {
        // Messages per second as an int. A rate of 0 is a real value, unlike null, which means the
        // field is absent.
        return neighbourRate1;
    }

    /**
     * Rate in pps of messages received from their neighbouring device 2
     * 
     * @return neighbourRate2
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NeighbourRate2")
    public Integer getNeighbourRate2() {
        return neighbourRate2;
    }

    /**
     * RSSI in dbm of messages received from their neighbouring device 1
     * 
     * @return neighbourRssi1
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NeighbourRssi1")
    public Integer getNeighbourRssi1() {
        // dBm is logarithmic, so -60 is ten times the power of -70. Both are stored as negative
        // ints.
        return neighbourRssi1;
    }

    /**
     * RSSI in dbm of messages received from their neighbouring device 2
     * 
     * @return neighbourRssi2
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("NeighbourRssi2")
    public Integer getNeighbourRssi2() {
        return neighbourRssi2;
    }

    /**
     * Which sub section of the overall statistics this message is
     * 
     * @return partNumber
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("PartNumber")
    public Integer getPartNumber() {
        return partNumber;
    }

    /**
     * Device identifier of the device reporting these statistics
     * 
     * @return deviceId
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    public Integer getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The header reads TuningStats without the Response2 suffix. Fields print in declaration
        // order, with unset ones as null.
        builder.append("class TuningStats {\n");
        builder.append("  PartNumber: ").append(partNumber).append("\n");
        builder.append("  NeighbourId1: ").append(neighbourId1).append("\n");
        builder.append("  NeighbourRate1: ").append(neighbourRate1).append("\n");
        builder.append("  NeighbourRssi1: ").append(neighbourRssi1).append("\n");
        builder.append("  NeighbourId2: ").append(neighbourId2).append("\n");
        builder.append("  NeighbourRate2: ").append(neighbourRate2).append("\n");
        builder.append("  NeighbourRssi2: ").append(neighbourRssi2).append("\n");
        builder.append("  DeviceID: ").append(deviceId).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
