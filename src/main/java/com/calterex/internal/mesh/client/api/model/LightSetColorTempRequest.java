/*
 * Carries a colour temperature and a duration as nullable Integers under ColorTemperature and
 * TempDuration, each dropped when null. ModelBase derives modelname light and messagename
 * set_color_temp from the class name.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

public class LightSetColorTempRequest extends ModelBase {

	/**
	 * Neither value is range-checked here; whatever the setter receives is written unchanged.
	 */
	private Integer colorTemperature = null;
	private Integer tempDuration = null;

	/**
	 * Color Temperature value
	 **/
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	@JsonProperty("ColorTemperature")
	public Integer getColorTemperature() {
		return colorTemperature;
	}

	/**
	 * Duration of the temperature change
	 **/
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	@JsonProperty("TempDuration")
	public Integer getTempDuration() {
		return tempDuration;
	}

	public void setColorTemperature(Integer colorTemperature) {
		this.colorTemperature = colorTemperature;
	}

	public void setTempDuration(Integer tempDuration) {
		this.tempDuration = tempDuration;
	}

	/**
	 * The labels mirror the JSON keys.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class LightSetColorTempRequest {\n");

		sb.append("  ColorTemperature: ").append(colorTemperature).append("\n");
		sb.append("  TempDuration: ").append(tempDuration).append("\n");
		sb.append("}\n");
		return sb.toString();
	}

}
