/*
 * Carries a level, red, green and blue values and a colour duration, all as nullable Integers.
 * Each is written under its PascalCase key and omitted when null, so only the fields that were set
 * reach the JSON. ModelBase reports modelname light and messagename set_rgb for this class.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LightSetRgbRequest  extends ModelBase {
  
  
  /**
   * No bounds are applied to any channel, level or duration; values pass through unchanged.
   */
  private Integer level = null;
  private Integer red = null;
  private Integer green = null;
  private Integer blue = null;
  private Integer colorDuration = null;
    
  /**
   * Blue hue value
   **/
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("Blue")
  public Integer getBlue() {
    return blue;
  }

  
  /**
   * Duration of the color change
   **/
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("ColorDuration")
  public Integer getColorDuration() {
    return colorDuration;
  }

  
  /**
   * Green hue value
   **/
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("Green")
  public Integer getGreen() {
    return green;
  }

  
  /**
   * Light level
   **/
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("Level")
  public Integer getLevel() {
    return level;
  }

  
  /**
   * Red hue value
   **/
  @JsonInclude(value=JsonInclude.Include.NON_NULL)
  @JsonProperty("Red")
  public Integer getRed() {
    return red;
  }

  
  /**
   * The setters are plain assignments and may be called in any order or more than once; the last
   * value wins.
   */
  public void setBlue(Integer blue) {
	this.blue = blue;
}


public void setColorDuration(Integer colorDuration) {
	this.colorDuration = colorDuration;
}


public void setGreen(Integer green) {
	this.green = green;
}


public void setLevel(Integer level) {
	this.level = level;
}


public void setRed(Integer red) {
	this.red = red;
}


/**
 * Prints the fields in declaration order, level first, rather than in the alphabetical order of
 * the getters.
 */
@Override
  public String toString()  {
    StringBuilder sb = new StringBuilder();
    sb.append("class LightSetRgbRequest {\n");
    
    sb.append("  Level: ").append(level).append("\n");
    sb.append("  Red: ").append(red).append("\n");
    sb.append("  Green: ").append(green).append("\n");
    sb.append("  Blue: ").append(blue).append("\n");
    sb.append("  ColorDuration: ").append(colorDuration).append("\n");
    sb.append("}\n");
    return sb.toString();
  }

}
