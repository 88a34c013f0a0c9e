/*
 * Holds a message payload as a string along with a device ID; the payload getter maps the payload
 * to the lowercase JSON key payload.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class OpcodeMessage  extends ModelBase{


    private Integer deviceId = null;

    /**
     * Message payload as a string.
     **/
    private String payload = null;

    /**
     * Message payload as a string.
     **/
    @JsonProperty("payload")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public String getPayload() {
        return payload;
    }


    @Override
    public String toString()  {
        // Labels the device ID as DeviceID and prints both values, with null shown as the text
        // null.
        StringBuilder sb = new StringBuilder();
        sb.append("class OpcodeMessage {\n");

        sb.append("  DeviceID: ").append(deviceId).append("\n");
        sb.append("  payload: ").append(payload).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
