/*
 * Request holding a single optional model number, written to JSON as Model and left out when null.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class GroupGetNumberOfModelGroupidsRequest extends ModelBase {

  
  private Integer model = null;

  
  @JsonInclude(JsonInclude.Include.NON_NULL) @JsonProperty("Model")
  
  public Integer getModel() {
    return model;
  }
  

  public void setModel(Integer value) {
    this.model = value;
  }

  
  @Override
  public String toString()  {
    
    StringBuilder sb = new StringBuilder();
    sb.append("class GroupGetNumberOfModelGroupidsRequest {\n");
    
    // This prints Model: null when the value is unset, even though the JSON form would omit the
    // key.
    sb.append("  Model: ").append(model).append("\n");
    sb.append("}\n");
    return sb.toString();
  }
}
