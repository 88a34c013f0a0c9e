package com.calterex.internal.mesh_le;

import com.calterex.csrmesh2.MeshAction;

/**
 * Gives the bytes the action model stores for a {@link MeshAction}.
 */
public interface ActionPayloadProvider {
    byte[] getPayloadFromAction(MeshAction action);
}
