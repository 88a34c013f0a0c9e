/*
 * Reports where a single device stands on the blacklist, exposed through getState under the state
 * key. The timestamp field is printed by toString only.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class BlacklistDeviceStateResponse extends ModelBase {

    /**
     * The four constants go out and come back by their exact names, such as Reset_Timedout, under
     * Jackson's default enum handling.
     */
    public enum StateEnum {
        Not_Listed,
        Reset_Not_Sent,
        Reset_Sent,
        Reset_Timedout,

    }
    private StateEnum state = null;
    private Long timestamp = null;

    
    /**
     * Presence of the Device on Blacklist 
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("state")
    public StateEnum getState() {
        return state;
    }

    

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class BlacklistDeviceStateResponse {\n");
      
      sb.append("  state: ").append(state).append("\n");
      sb.append("  timestamp: ").append(timestamp).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
