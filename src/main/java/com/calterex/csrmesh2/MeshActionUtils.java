package com.calterex.csrmesh2;

import com.calterex.internal.mesh_le.ActionPayloadProvider;

/**
 * Simple implementation of {@link ActionPayloadProvider}.
 * <p/>Supplies the payload bytes of a {@link MeshAction}.
 */
public class MeshActionUtils implements ActionPayloadProvider {

	/**
	 * Returns the action's own bytes; a null action throws NullPointerException.
	 */
	@Override
	public byte[] getPayloadFromAction( MeshAction action ) {
		return action.getBytes();
	}
}
