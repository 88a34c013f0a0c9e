/*
 * Wraps the white light entries of a reply in a list, read through getWhite under the white key.
 * toString prints the list after the status and statusUrl fields.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

public class LightWhiteResponse extends ModelBase {

    public enum StatusEnum {
        Pending,
        Completed,
        TimeOut,

    }
    private StatusEnum status = null;
    private String statusUrl = null;
    /**
     * The empty default keeps getWhite non-null, and it serializes as an empty white array when
     * there is no data.
     */
    private List<LightWhite> white = new ArrayList<LightWhite>();

    
    /**
     * Collection of white data
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("white")
    public List<LightWhite> getWhite() {
        return white;
    }

    

    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class LightWhiteResponse {\n");
      
      sb.append("  status: ").append(status).append("\n");
      sb.append("  status_url: ").append(statusUrl).append("\n");
      sb.append("  white: ").append(white).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
