package com.calterex.internal.mesh.client.api.model;

/**
 * model object referenced or returned by the API
 */

public class ActionSetActionRequest extends ModelBase {

    /**
     * time type
     */
    public enum TimeTypeEnum {
        /**
         * Same constants as ActionGetActionAck.TimeTypeEnum, but a separate type. Values must be
         * converted by name between them.
         */
        ABSOLUTE_NO_REPEAT,
        ABSOLUTE_REPEAT,
        RELATIVE_NO_REPEAT,
        RELATIVE_REPEAT
    }

    /**
     * All fields start null and there are no getters. The values are read here only by toString,
     * which labels them DeviceID, ActionID and so on.
     */
    private Integer deviceId = null;
    private Integer actionId = null;
    private Object action = null;
    private Integer startTime = null;
    private Integer repeatInterval = null;
    private Integer numRepeats = null;
    private TimeTypeEnum timeType = null;

    /**
     * Takes any object, and no type check is made.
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
