/*
 * Request body holding two Integers written under ProposedOpCode and Range, both set by the caller
 * before serialization.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Proposes an opcode and the size of its opcode range.
 */
public class RegisterResponseOpcodesRequest extends ModelBase {

    /**
     * Both fields start null; NON_NULL on the getters drops whichever is unset, so calling only
     * setProposedOpCode(5) produces JSON with ProposedOpCode 5 and no Range key.
     */
    private Integer proposedOpCode = null;
    private Integer range = null;

    /**
     * mesh stack suggested opcode
     * 
     * @param proposedOpCode
     */
    public void setProposedOpCode(Integer proposedOpCode) {
        this.proposedOpCode = proposedOpCode;
    }

    /**
     * size of the opcode range
     * 
     * @param range
     */
    public void setRange(Integer range) {
        // The range is not checked against the opcode, so a zero or negative value is stored and
        // sent as given.
        this.range = range;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("ProposedOpCode")
    public Integer getProposedOpCode() {
        return proposedOpCode;
    }

    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    @JsonProperty("Range")
    public Integer getRange() {
        return range;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class RegisterResponseOpcodesRequest {\n");
        // With an opcode of 5 and a range of 2 this prints "ProposedOpCode: 5" and "Range: 2", and
        // an unset value prints as null.
        builder.append("  ProposedOpCode: ").append(proposedOpCode).append("\n");
        builder.append("  Range: ").append(range).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
