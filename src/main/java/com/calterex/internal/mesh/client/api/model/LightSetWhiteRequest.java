package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request to set a white light level, optionally over a transition duration. Either field left
 * null is dropped from the JSON body, so a request can carry the level alone.
 */
public class LightSetWhiteRequest extends ModelBase{

 
    /**
     * White level of White light.
     **/
    private Integer level = null;

    /**
     * Duration of the transition to the requested level.
     **/
    private Integer duration = null;
    /**
     * Duration of the transition to the requested level.
     **/
    @JsonProperty("Duration")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getDuration() {
        return duration;
    }
    public void setDuration(Integer duration) {
        this.duration = duration;
    }
    /**
     * White level of White light.
     **/
    @JsonProperty("Level")
    @JsonInclude(value = JsonInclude.Include.NON_NULL)
    public Integer getLevel() {
        return level;
    }
    /**
     * No range check is made here; any Integer, including null, is stored as given.
     */
    public void setLevel(Integer level) {
        this.level = level;
    }


    @Override
    public String toString()  {
        StringBuilder sb = new StringBuilder();
        sb.append("class LightSetWhiteRequest {\n");
        
        sb.append("  Level: ").append(level).append("\n");
        sb.append("  Duration: ").append(duration).append("\n");
        sb.append("}\n");
        return sb.toString();
    }
}
