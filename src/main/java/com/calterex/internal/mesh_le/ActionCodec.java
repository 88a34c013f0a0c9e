package com.calterex.internal.mesh_le;

import com.calterex.csrmesh2.MeshAction;

import java.util.Arrays;

/**
 * Reads an action received from a device: 2-byte target device, then the model message.
 */
final class ActionCodec {
    private ActionCodec() {
    }

    static MeshAction decode(byte[] data) {
        return new MeshAction(Arrays.copyOfRange(data, Math.min(2, data.length), data.length));
    }
}
