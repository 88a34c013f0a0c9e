/*
 * Reports how far a new-device broadcast flow has got, read through getAssocFlowState under the
 * assoc_flow_state key. toString also prints the list of error entries and the timestamp.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class NewDeviceBroadCastStatusResponse extends ModelBase {

    /**
     * The values are lowercase with underscores, such as in_progress, and travel by those exact
     * names.
     */
    public enum AssocFlowStateEnum {
        not_started,
        initiated,
        in_progress,
        complete,
        failed,

    }
    private AssocFlowStateEnum assocFlowState = null;
    /**
     * Starts as an empty list, so toString prints an empty list instead of null when no errors are
     * recorded.
     */
    private List<ErrorInfo> errorCodes = new ArrayList<ErrorInfo>();
    private Integer timestamp = null;

    /**
     * State of any broadcast. 
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("assoc_flow_state")
    public AssocFlowStateEnum getAssocFlowState() {
        return assocFlowState;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class NewDeviceBroadCastStatusResponse {\n");

        sb.append("  assoc_flow_state: ").append(assocFlowState).append("\n");
        sb.append("  error_codes: ").append(errorCodes).append("\n");
        sb.append("  timestamp: ").append(timestamp).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
