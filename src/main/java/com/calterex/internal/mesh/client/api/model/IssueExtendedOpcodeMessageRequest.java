package com.calterex.internal.mesh.client.api.model;

/**
 * The payload is a String while the opcode is an Integer. No conversion happens here, and there
 * are no getters.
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
