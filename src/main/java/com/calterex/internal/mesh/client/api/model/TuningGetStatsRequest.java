/*
 * Request body listing statistic reply part numbers as integers under the JSON key
 * MissingReplyParts.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class TuningGetStatsRequest extends ModelBase {

    /**
     * Which statistic reports are still missing
     */
    private List<Integer> missingReplyParts = new ArrayList<Integer>();

    /**
     * Which statistic reports are still missing
     * 
     * @return missingReplyParts
     */
    @JsonInclude(JsonInclude.Include.NON_NULL)
    @JsonProperty("MissingReplyParts")
    public List<Integer> getMissingReplyParts() {
        // The default is an empty list rather than null, and NON_NULL skips only null, so an
        // untouched request still writes an empty JSON array.
        return missingReplyParts;
    }

    /**
     * Which statistic reports are still missing
     */
    public void setMissingReplyParts(List<Integer> missingReplyParts) {
        // The list is stored by reference and not copied, so later edits by the caller change this
        // request, and null replaces the empty default.
        this.missingReplyParts = missingReplyParts;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("class TuningGetStatsRequest {\n");
        // List.toString formats the contents, so missing parts 2 and 3 print as
        // "MissingReplyParts: [2, 3]".
        builder.append("  MissingReplyParts: ").append(missingReplyParts).append("\n");
        builder.append("}\n");
        return builder.toString();
    }
}
