package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request to set bearer state. All three values are bitmasks with one bit per bearer type.
 */
public class BearerSetStateRequest extends ModelBase {

    private Integer bearerRelayActive = null;
    private Integer bearerEnabled = null;
    private Integer bearerPromiscuous = null;

    /**
     * Which bearers are enabled A bitmask where each bit is assigned to one bearer type
     * 
     * @return bearerEnabled
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("BearerEnabled")
    public Integer getBearerEnabled() {
        // For example, 3 (binary 011) marks the bearer types on bits 0 and 1, and 0 marks none.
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
     * Which bearers are enabled A bitmask where each bit is assigned to one bearer type
     * 
     * @param bearerEnabled
     */
    public void setBearerEnabled(Integer bearerEnabled) {
        // Passing null leaves the mask out of the serialized request, which differs from 0, an
        // empty mask.
        this.bearerEnabled = bearerEnabled;
    }

    /**
     * enable receipt of all bearer message types A bitmask where each bit is assigned to one
     * bearer type
     * 
     * @param bearerPromiscuous
     */
    public void setBearerPromiscuous(Integer bearerPromiscuous) {
        this.bearerPromiscuous = bearerPromiscuous;
    }

    /**
     * Contents of relay cache list A bitmask where each bit is assigned to one bearer type
     * 
     * @param bearerRelayActive
     */
    public void setBearerRelayActive(Integer bearerRelayActive) {
        this.bearerRelayActive = bearerRelayActive;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class BearerSetStateRequest {\n");
        // Masks print in decimal, so 5 appears as 5, not as its bits 101.
        builder.append("  BearerRelayActive: ").append(bearerRelayActive).append("\n");
        builder.append("  BearerEnabled: ").append(bearerEnabled).append("\n");
        builder.append("  BearerPromiscuous: ").append(bearerPromiscuous).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
