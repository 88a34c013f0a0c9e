/*
 * Carries one nullable Integer level, written as Level and left out when null. The inherited
 * getters give modelname light and messagename set_level, so with the level unset only what
 * ModelBase adds remains.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LightSetLevelRequest  extends ModelBase {
  
  
  private Integer level = null;
    
  /**
   * Target light level
   **/
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("Level")
  public Integer getLevel() {
    return level;
  }


  public void setLevel(Integer level) {
	this.level = level;
}


@Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LightSetLevelRequest {\n");
    
    sb.append("  Level: ").append(level).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
