package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Bearer state reported by a device. It uses the same masks as BearerSetStateRequest plus the
 * device id, and is read-only here.
 */
public class BearerState extends ModelBase {

    private Integer bearerRelayActive = null;
    private Integer bearerEnabled = null;
    private Integer bearerPromiscuous = null;
    private Integer deviceId = null;

    /**
     * Which bearers are enabled A bitmask where each bit is assigned to one bearer type
     * 
     * @return bearerEnabled
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("BearerEnabled")
    public Integer getBearerEnabled() {
        // A mask of 6 (binary 110) means bits 1 and 2 are set.
        return bearerEnabled;
    }

    /**
     * enable receipt of all bearer message types A bitmask where each bit is assigned to one
     * bearer type
     * 
     * @return bearerPromiscuous
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("BearerPromiscuous")
    public Integer getBearerPromiscuous() {
        return bearerPromiscuous;
    }

    /**
     * Contents of relay cache list A bitmask where each bit is assigned to one bearer type
     * 
     * @return bearerRelayActive
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("BearerRelayActive")
    public Integer getBearerRelayActive() {
        return bearerRelayActive;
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

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class BearerState {\n");
        builder.append("  BearerRelayActive: ").append(bearerRelayActive).append("\n");
        builder.append("  BearerEnabled: ").append(bearerEnabled).append("\n");
        builder.append("  BearerPromiscuous: ").append(bearerPromiscuous).append("\n");
        // Unset fields, including the device id, print as null.
        builder.append("  DeviceID: ").append(deviceId).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
