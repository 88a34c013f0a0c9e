/*
 * Request body that sets a light's power state and level along with three timing values. Callers
 * fill whichever values they need through the setters. Jackson writes only the non-null ones
 * through the getters under capitalised keys such as Power and LevelDuration. toString lists all
 * five values, nulls included.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LightSetPowerLevelRequest extends ModelBase {

    /**
     * Shares its constants with LightState.PowerEnum but is a distinct type, so converting between
     * them has to go through the constant name.
     */
    public enum PowerEnum {
        Off,
        On,
        Standby,
        OnFromStandby,

    }
    /**
     * Each field starts null. A request where only setPower(On) was called therefore sends just
     * the Power key with the value On, and no level or timing keys.
     */
    private PowerEnum power = null;
    private Integer level = null;
    private Integer levelDuration = null;
    private Integer sustain = null;
    private Integer decay = null;

    
    /**
     * Decay time
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("Decay")
    public Integer getDecay() {
        return decay;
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
     * Time taken to reach new power level
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("LevelDuration")
    public Integer getLevelDuration() {
        return levelDuration;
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
     * Sustain time
     **/
    @JsonInclude(value=JsonInclude.Include.NON_NULL)
    @JsonProperty("Sustain")
    public Integer getSustain() {
        return sustain;
    }

    
    public void setDecay(Integer decay) {
        this.decay = decay;
    }

    
    public void setLevel(Integer level) {
        this.level = level;
    }

    
    public void setLevelDuration(Integer levelDuration) {
        this.levelDuration = levelDuration;
    }

    
    public void setPower(PowerEnum power) {
        this.power = power;
    }

    
    public void setSustain(Integer sustain) {
        this.sustain = sustain;
    }

    

    /**
     * The print order is Power, Level, LevelDuration, Sustain, Decay, which is not the
     * alphabetical order of the getters; Jackson's output order is not taken from this method.
     */
    @Override
    public String toString()  {
      StringBuilder sb = new StringBuilder();
      sb.append("class LightSetPowerLevelRequest {\n");
      
      sb.append("  Power: ").append(power).append("\n");
      sb.append("  Level: ").append(level).append("\n");
      sb.append("  LevelDuration: ").append(levelDuration).append("\n");
      sb.append("  Sustain: ").append(sustain).append("\n");
      sb.append("  Decay: ").append(decay).append("\n");
      sb.append("}\n");
      return sb.toString();
    }
}
