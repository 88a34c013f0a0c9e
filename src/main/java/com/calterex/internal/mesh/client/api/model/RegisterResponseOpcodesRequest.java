package com.calterex.internal.mesh.client.api.model;

/**
 * Proposes an opcode and the size of its opcode range. The fields are write-only here because
 * there are no getters.
 */
public class RegisterResponseOpcodesRequest extends ModelBase {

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
        this.range = range;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class RegisterResponseOpcodesRequest {\n");
        // Unset values print as null.
        builder.append("  ProposedOpCode: ").append(proposedOpCode).append("\n");
        builder.append("  Range: ").append(range).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
