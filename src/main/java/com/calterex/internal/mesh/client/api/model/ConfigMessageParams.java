package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Message parameters of a node: the application queue size, and how many times the node sends its
 * own and relayed mesh messages. Each value is null until set and is left out of JSON while null.
 */
public class ConfigMessageParams extends ModelBase{

    
    /**
     * Application queue size
     **/
    private Integer txQueueSize = null;

    /**
     * Device retransmission count for the relayed mesh message.
     **/
    private Integer relayRepeatCount = null;

    /**
     * Device transmission count for the non-relayed mesh message.
     **/
    private Integer deviceRepeatCount = null;

    /**
     * DeviceID of the node.
     **/
    private Integer deviceId = null;

    /**
     * DeviceID of the node.
     **/
    @JsonProperty("DeviceID")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getDeviceId() {
        return deviceId;
    }

    /**
     * Device transmission count for the non-relayed mesh message.
     **/
    @JsonProperty("DeviceRepeatCount")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getDeviceRepeatCount() {
        // Counts sends of messages the node itself originates. RelayRepeatCount counts resends of
        // messages it forwards.
        return deviceRepeatCount;
    }

    /**
     * Device retransmission count for the relayed mesh message.
     **/
    @JsonProperty("RelayRepeatCount")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getRelayRepeatCount() {
        return relayRepeatCount;
    }

    /**
     * Application queue size
     **/
    @JsonProperty("TxQueueSize")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getTxQueueSize() {
        return txQueueSize;
    }

    /**
     * Fields print in the order TxQueueSize, RelayRepeatCount, DeviceRepeatCount, DeviceID, with
     * an unset value shown as null.
     */
    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class ConfigMessageParams {\n");
        
        sb.append("  TxQueueSize: ").append(txQueueSize).append("\n");
        sb.append("  RelayRepeatCount: ").append(relayRepeatCount).append("\n");
        sb.append("  DeviceRepeatCount: ").append(deviceRepeatCount).append("\n");
        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
