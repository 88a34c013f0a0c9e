package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The payload is a String while the opcode is an Integer. No conversion happens here.
 */
public class IssueExtendedOpcodeMessageRequest extends ModelBase {

    private String payload = null;
    private Integer opcode = null;

    /**
     * opcode
     * 
     * @param opcode
     */
    public void setOpcode(Integer opcode) {
        this.opcode = opcode;
    }

    /**
     * octet payload to transmit for packet
     * 
     * @param payload
     */
    public void setPayload(String payload) {
        this.payload = payload;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("payload")
    public String getPayload() {
        return payload;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("opcode")
    public Integer getOpcode() {
        return opcode;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class IssueExtendedOpcodeMessageRequest {\n");
        builder.append("  payload: ").append(payload).append("\n");
        builder.append("  opcode: ").append(opcode).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
