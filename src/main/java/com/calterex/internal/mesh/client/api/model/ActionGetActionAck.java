/*
 * Models one action entry as a JSON object whose keys are the capitalised names on the annotated
 * getters, and ActionGetActionAckResponse holds a list of these under set_action. Each getter
 * carries NON_NULL, so a key is left out only while its field is null, and toString prints the
 * same seven values under matching labels.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * model object referenced or returned by the API
 */

public class ActionGetActionAck extends ModelBase {

    /**
     * time type
     */
    public enum TimeTypeEnum {
        /**
         * Jackson writes and reads a constant by its exact name, so TimeType appears in JSON as,
         * for example, "RELATIVE_REPEAT", and renaming a constant changes the value on the wire.
         */
        ABSOLUTE_NO_REPEAT,
        ABSOLUTE_REPEAT,
        RELATIVE_NO_REPEAT,
        RELATIVE_REPEAT
    }

    /**
     * deviceId, startTime and repeatInterval default to 0 rather than null, so NON_NULL still
     * writes them, as 0, when they were never given a value; ActionID, NumRepeats and TimeType are
     * left out until they hold one.
     */
    private Long deviceId = 0L;
    private Integer actionId = null;
    /**
     * Typed as Object, so Jackson writes whatever is stored here by its runtime type, nested under
     * the Action key.
     */
    private Object action = null;
    private Long startTime = 0L;
    private Long repeatInterval = 0L;
    private Integer numRepeats = null;
    private TimeTypeEnum timeType = null;

    /**
     * object for client consumption
     */
    @JsonInclude(value= JsonInclude.Include.NON_NULL)
    @JsonProperty("Action")
    public Object getAction() {
        return action;
    }
    /**
     * object for client consumption
     */
    @JsonInclude(value= JsonInclude.Include.NON_NULL)
    @JsonProperty("ActionID")
    public Integer getActionId() {
        return actionId;
    }
    /**
     * object for client consumption
     */
    @JsonInclude(value= JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    public Long getDeviceId() {
        return deviceId;
    }
    /**
     * object for client consumption
     */
    @JsonInclude(value= JsonInclude.Include.NON_NULL)
    @JsonProperty("NumRepeats")
    public Integer getNumRepeats() {
        return numRepeats;
    }
    /**
     * object for client consumption
     */
    @JsonInclude(value= JsonInclude.Include.NON_NULL)
    @JsonProperty("RepeatInterval")
    public Long getRepeatInterval() {
        return repeatInterval;
    }
    /**
     * object for client consumption
     */
    @JsonInclude(value= JsonInclude.Include.NON_NULL)
    @JsonProperty("StartTime")
    public Long getStartTime() {
        return startTime;
    }

    /**
     * object for client consumption
     */
    @JsonInclude(value= JsonInclude.Include.NON_NULL)
    @JsonProperty("TimeType")
    public TimeTypeEnum getTimeType() {
        return timeType;
    }

    /**
     * The only setter in this class; it stores the given reference as is, and passing null removes
     * the Action key from the output.
     */
    public void setAction(Object action) {
        this.action = action;
    }

    /**
     * object string representation
     */
    @Override
    public String toString()  {
        // A null field prints as the text null, for example "  ActionID: null", because
        // StringBuilder.append(Object) writes null that way; fields still at their 0L default
        // print as 0.
        StringBuilder sb = new StringBuilder();
        sb.append("class ActionGetActionAck {\n");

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
