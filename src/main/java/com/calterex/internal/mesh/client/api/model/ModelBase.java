package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Common stateless supertype for the models. Its only JSON properties are the REST model and
 * message names of a request ("light" and "set_level" for LightSetLevelRequest), which only the
 * plain mapper writes: they name the message an action carries.
 */
public class ModelBase {

	/**
	 * Longest first, so BeaconProxy is matched before Beacon.
	 */
	private static final String[] MODELS = {"BeaconProxy", "Attention", "Extension", "Actuator", "Firmware", "Watchdog",
		"Battery", "Tracker", "Action", "Beacon", "Bearer", "Config", "Sensor", "Tuning", "Asset", "Group", "Light",
		"Power", "Data", "Ping", "Time"};

	public ModelBase() {
	}

	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	@JsonProperty("modelname")
	public String getModelName() {
		String name = getClass().getSimpleName();
		for (String model : MODELS) {
			if (name.startsWith(model) && name.endsWith("Request")) {
				return toSnakeCase(model);
			}
		}
		return null;
	}

	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	@JsonProperty("messagename")
	public String getMessageName() {
		String name = getClass().getSimpleName();
		for (String model : MODELS) {
			if (name.startsWith(model) && name.endsWith("Request") && name.length() > model.length() + "Request".length()) {
				return toSnakeCase(name.substring(model.length(), name.length() - "Request".length()));
			}
		}
		return null;
	}

	/**
	 * "SetLevel" gives "set_level".
	 */
	private static String toSnakeCase(String camel) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < camel.length(); i++) {
			char c = camel.charAt(i);
			if (Character.isUpperCase(c)) {
				if (i > 0) {
					sb.append('_');
				}
				sb.append(Character.toLowerCase(c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
