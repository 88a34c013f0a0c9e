/*
 * Wraps a body string with a sequence number under the keys Body and SequenceNumber. It does not
 * extend ModelBase and has no NON_NULL rule.
 */
package com.calterex.internal.mesh.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SecureMessageRequest {

	private String body;
	/**
	 * Starts at 0, so a message built without setSequenceNumber carries 0; passing null makes null
	 * go out instead.
	 */
	private Integer sequenceNumber = 0;

	@JsonProperty("Body")
	public String getBody() {
		return body;
	}

	@JsonProperty("SequenceNumber")
	public Integer getSequenceNumber() {
		return sequenceNumber;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setSequenceNumber(Integer sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("class SecureMessageRequest {\n");
		sb.append("  sequenceNumber: ").append(sequenceNumber).append("\n");
		sb.append("  body: ").append(body).append("\n");
		sb.append("}\n");
		return sb.toString();
	}

}
