/*
 * Builds the body of a request that sets an action on a device. A caller fills in the wanted
 * fields through the setters, and Jackson then writes each one under the key named on its getter.
 * Every getter carries NON_NULL, so only fields that were given a value reach the JSON. For
 * example, calling setDeviceId(5) and setActionId(2) and nothing else yields DeviceID 5 and
 * ActionID 2 and none of the other five keys from this class.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * model object referenced or returned by the API
 */

public class ActionSetActionRequest extends ModelBase {

    /**
     * time type
     */
    public enum TimeTypeEnum {
        /**
         * Holds the same constant names as ActionGetActionAck.TimeTypeEnum, but it is a separate
         * type, so a value from one cannot be passed where the other is expected. Each constant is
         * written by its name, for example "ABSOLUTE_NO_REPEAT".
         */
        ABSOLUTE_NO_REPEAT,
        ABSOLUTE_REPEAT,
        RELATIVE_NO_REPEAT,
        RELATIVE_REPEAT
    }

    /**
     * All fields start null. The getters write them under DeviceID, ActionID and so on, the
     * labels toString uses.
     */
    private Integer deviceId = null;
    private Integer actionId = null;
    /**
     * Typed as Object, so Jackson writes whatever object is stored here by its runtime type.
     */
    private Object action = null;
    /**
     * Times and counts are Integer here, whereas ActionGetActionAck holds StartTime and
     * RepeatInterval as Long.
     */
    private Integer startTime = null;
    private Integer repeatInterval = null;
    private Integer numRepeats = null;
    private TimeTypeEnum timeType = null;

    /**
     * Each setter stores its argument unchanged. Passing null takes that key out of the written
     * JSON again.
     */
    public void setAction(Object action) {
        this.action = action;
    }


    public void setActionId(Integer actionId) {
        this.actionId = actionId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public void setNumRepeats(Integer numRepeats) {
        this.numRepeats = numRepeats;
    }

    public void setRepeatInterval(Integer repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public void setStartTime(Integer startTime) {
        this.startTime = startTime;
    }

    public void setTimeType(TimeTypeEnum timeType) {
        this.timeType = timeType;
    }

    /**
     * object string representation
     */
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    public Integer getDeviceId() {
        return deviceId;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("ActionID")
    public Integer getActionId() {
        return actionId;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Action")
    public Object getAction() {
        return action;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("StartTime")
    public Integer getStartTime() {
        return startTime;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("RepeatInterval")
    public Integer getRepeatInterval() {
        return repeatInterval;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("NumRepeats")
    public Integer getNumRepeats() {
        return numRepeats;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("TimeType")
    public TimeTypeEnum getTimeType() {
        return timeType;
    }

    /**
     * toString always lists all seven labels, and unset fields print as null, even though those
     * fields are left out of the JSON.
     */
    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ActionSetActionRequest {\n");

        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("  ActionID: ").append(actionId).append("\n");
        sb.append("  Action: ").append(action).append("\n");
        sb.append("  StartTime: ").append(startTime).append("\n");
        sb.append("  RepeatInterval: ").append(repeatInterval).append("\n");
        sb.append("  NumRepeats: ").append(numRepeats).append("\n");
        sb.append("  TimeType: ").append(timeType).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
