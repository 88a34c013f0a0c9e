/*
 * Builds a tuning configuration message from six integer settings and an ack choice, each stored
 * by its own setter and serialized under a capitalised key such as NumeratorHighTrafficNeighRatio.
 * Every field starts null and the NON_NULL rule drops null keys, so only the settings the caller
 * has set are sent, and setting one back to null removes it again. Values pass through unchanged;
 * the class applies no range or sign check of its own.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Sets the tuning ratios, goals and scan duty cycle; AckRequest asks for an immediate ack.
 */
public class TuningSetConfigRequest extends ModelBase {

    /**
     * Sent as the text no_ack or ack by constant name; when left null the AckRequest key is not
     * sent at all.
     */
    public enum AckRequestEnum {
        no_ack,
        ack
    }

    /**
     * Boxed Integer so that null means not set, which is distinct from 0; a 0 is sent as a real
     * value.
     */
    private Integer numeratorHighTrafficNeighRatio = null;
    private Integer numeratorNormalTrafficNeighRatio = null;
    private Integer denominatorTrafficNeighRatio = null;
    private Integer normalGoalValue = null;
    private Integer highGoalValue = null;
    /**
     * A 0 here is serialized as 0, while null leaves CurrentScanDutyCycle out of the message.
     */
    private Integer currentScanDutyCycle = null;
    private AckRequestEnum ackRequest = null;

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("NumeratorHighTrafficNeighRatio")
    public Integer getNumeratorHighTrafficNeighRatio() {
        return numeratorHighTrafficNeighRatio;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("NumeratorNormalTrafficNeighRatio")
    public Integer getNumeratorNormalTrafficNeighRatio() {
        return numeratorNormalTrafficNeighRatio;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DenominatorTrafficNeighRatio")
    public Integer getDenominatorTrafficNeighRatio() {
        return denominatorTrafficNeighRatio;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("NormalGoalValue")
    public Integer getNormalGoalValue() {
        return normalGoalValue;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("HighGoalValue")
    public Integer getHighGoalValue() {
        return highGoalValue;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("CurrentScanDutyCycle")
    public Integer getCurrentScanDutyCycle() {
        return currentScanDutyCycle;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("AckRequest")
    public AckRequestEnum getAckRequest() {
        return ackRequest;
    }

    /**
     * Each setter only stores its value, so setters can be called in any order and any number of
     * times, and the last call wins.
     */
    public void setNumeratorHighTrafficNeighRatio(Integer numeratorHighTrafficNeighRatio) {
        this.numeratorHighTrafficNeighRatio = numeratorHighTrafficNeighRatio;
    }

    public void setNumeratorNormalTrafficNeighRatio(Integer numeratorNormalTrafficNeighRatio) {
        this.numeratorNormalTrafficNeighRatio = numeratorNormalTrafficNeighRatio;
    }

    public void setDenominatorTrafficNeighRatio(Integer denominatorTrafficNeighRatio) {
        this.denominatorTrafficNeighRatio = denominatorTrafficNeighRatio;
    }

    public void setNormalGoalValue(Integer normalGoalValue) {
        this.normalGoalValue = normalGoalValue;
    }

    public void setHighGoalValue(Integer highGoalValue) {
        this.highGoalValue = highGoalValue;
    }

    public void setCurrentScanDutyCycle(Integer currentScanDutyCycle) {
        this.currentScanDutyCycle = currentScanDutyCycle;
    }

    public void setAckRequest(AckRequestEnum ackRequest) {
        this.ackRequest = ackRequest;
    }

    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class TuningSetConfigRequest {\n");
        sb.append("  NumeratorHighTrafficNeighRatio: ").append(numeratorHighTrafficNeighRatio).append("\n");
        sb.append("  NumeratorNormalTrafficNeighRatio: ").append(numeratorNormalTrafficNeighRatio).append("\n");
        sb.append("  DenominatorTrafficNeighRatio: ").append(denominatorTrafficNeighRatio).append("\n");
        sb.append("  NormalGoalValue: ").append(normalGoalValue).append("\n");
        sb.append("  HighGoalValue: ").append(highGoalValue).append("\n");
        sb.append("  CurrentScanDutyCycle: ").append(currentScanDutyCycle).append("\n");
        sb.append("  AckRequest: ").append(ackRequest).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
