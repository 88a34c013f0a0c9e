package com.calterex.internal.mesh.client.api.model;

/**
 * Common stateless supertype for the models; it adds no fields and no JSON properties.
 */
public class ModelBase {

	public ModelBase() {
	}
}
