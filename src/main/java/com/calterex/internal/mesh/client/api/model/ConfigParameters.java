/*
 * Holds a device's transmission and mesh settings as six nullable Integers. Each is exposed to
 * Jackson by an annotated getter under a capitalized key and skipped when null. toString prints
 * all six in declaration order under the same key names, so log output matches the JSON fields.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Configuration parameters of a device.
 **/
public class ConfigParameters extends ModelBase {
	/**
	 * All six fields start as null, so a fresh instance serializes with none of its keys present.
	 */
	private Integer txInterval = null;
	private Integer txDuration = null;
	private Integer rxDutyCycle = null;
	private Integer txPower = null;
	/**
	 * Serialized as TTL rather than ttl because the JsonProperty on getTtl overrides the name
	 * Jackson would otherwise derive from the getter.
	 */
	private Integer ttl = null;
	private Integer deviceId = null;

	/**
	 * TxInterval time between consecutive transmissions.
	 **/
	@JsonProperty("TxInterval")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public Integer getTxInterval() {
		return txInterval;
	}

	/**
	 * TxDuration time for which transmissions continue once started
	 **/
	@JsonProperty("TxDuration")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public Integer getTxDuration() {
		return txDuration;
	}

	/**
	 * RxDutyCycle Scan duty cycle
	 **/
	@JsonProperty("RxDutyCycle")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public Integer getRxDutyCycle() {
		return rxDutyCycle;
	}

	/**
	 * TxPower Power level of transmission
	 **/
	@JsonProperty("TxPower")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public Integer getTxPower() {
		return txPower;
	}

	/**
	 * TTL Time to live on the mesh
	 **/
	@JsonProperty("TTL")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public Integer getTtl() {
		return ttl;
	}

	/**
	 * DeviceID of the node.
	 **/
	@JsonProperty("DeviceID")
	@JsonInclude(value = JsonInclude.Include.NON_NULL)
	public Integer getDeviceId() {
		return deviceId;
	}

	@Override
	public String toString() {
		// Null fields print as the text null, e.g. an unset TxPower gives "  TxPower: null".
		StringBuilder sb = new StringBuilder();
		sb.append("class ConfigParameters {\n");

		sb.append("  TxInterval: ").append(txInterval).append("\n");
		sb.append("  TxDuration: ").append(txDuration).append("\n");
		sb.append("  RxDutyCycle: ").append(rxDutyCycle).append("\n");
		sb.append("  TxPower: ").append(txPower).append("\n");
		sb.append("  TTL: ").append(ttl).append("\n");
		sb.append("  DeviceID: ").append(deviceId).append("\n");
		sb.append("}\n");
		return sb.toString();
	}
}
