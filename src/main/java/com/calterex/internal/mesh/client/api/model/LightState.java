/*
 * One device's reported light state: power, level, red, green and blue values, colour temperature,
 * a capability value and the DeviceID it belongs to. Each is read through a getter under a
 * capitalised key, and any null value is left out of the JSON. toString prints all eight values in
 * a fixed order.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LightState extends ModelBase {

    /**
     * The constants travel under their exact names, such as OnFromStandby, under Jackson's default
     * enum handling.
     */
    public enum PowerEnum {
        Off,
        On,
        Standby,
        OnFromStandby,

    }
    private PowerEnum power = null;
    private Integer level = null;
    private Integer red = null;
    private Integer green = null;
    private Integer blue = null;
    private Integer colorTemperature = null;
    /**
     * Kept as a plain Integer, with no decoding of its meaning in this class; callers get the raw
     * number from getSupports.
     */
    private Integer supports = null;
    /**
     * Ties this state to a device, so a list of LightState entries can hold one entry per device
     * and be matched back by this number.
     */
    private Integer deviceId = null;

    
    /**
     * Blue 
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("Blue")
    public Integer getBlue() {
        return blue;
    }

    
    /**
     * Color temperature
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("ColorTemperature")
    public Integer getColorTemperature() {
        return colorTemperature;
    }

    
    /**
     * Device ID 
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("DeviceID")
    public Integer getDeviceId() {
        return deviceId;
    }

    
    /**
     * Green
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("Green")
    public Integer getGreen() {
        return green;
    }

    
    /**
     * Level
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("Level")
    public Integer getLevel() {
        return level;
    }

    
    /**
     * Mesh devices power state
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("Power")
    public PowerEnum getPower() {
        return power;
    }

    
    /**
     * Red
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("Red")
    public Integer getRed() {
        return red;
    }

    
    /**
     * Capability of light
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("Supports")
    public Integer getSupports() {
        return supports;
    }

    

    /**
     * Every field is printed even when null, so a partly filled state shows which values the
     * device did not report.
     */
    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class LightState {\n");
      
      sb.append("  Power: ").append(power).append("\n");
      sb.append("  Level: ").append(level).append("\n");
      sb.append("  Red: ").append(red).append("\n");
      sb.append("  Green: ").append(green).append("\n");
      sb.append("  Blue: ").append(blue).append("\n");
      sb.append("  ColorTemperature: ").append(colorTemperature).append("\n");
      sb.append("  Supports: ").append(supports).append("\n");
      sb.append("  DeviceID: ").append(deviceId).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
