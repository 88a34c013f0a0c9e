package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Action status reported by one device. ActionIDS is a bit field with one bit per active action
 * scene, so several scenes are reported in a single Integer.
 */
public class ActionStatusInfo extends ModelBase{


    /**
     * BitField indicating which ActionScenes are active with this device. 
     **/
    private Integer actionIds = null;

    /**
     * Maximum number of actions supported by the device.
     **/
    private Integer maxActionsSupported = null;

    /**
     * DeviceID of the device reporting the Action Status.
     **/
    private Integer deviceId = null;

    /**
     * BitField indicating which ActionScenes are active with this device. 
     **/
    @JsonProperty("ActionIDS")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getActionIds() {
        // Null when the device has not reported it, and then omitted from JSON.
        return actionIds;
    }

    /**
     * Maximum number of actions supported by the device.
     **/
    @JsonProperty("MaxActionsSupported")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getMaxActionsSupported() {
        return maxActionsSupported;
    }

    /**
     * DeviceID of the device reporting the Action Status.
     **/
    @JsonProperty("DeviceID")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getDeviceId() {
        return deviceId;
    }



    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ActionActionStatus {\n");
        
        sb.append("  ActionIDS: ").append(actionIds).append("\n");
        sb.append("  MaxActionsSupported: ").append(maxActionsSupported).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
