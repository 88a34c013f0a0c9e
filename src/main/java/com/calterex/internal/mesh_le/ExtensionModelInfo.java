package com.calterex.internal.mesh_le;

/**
 * Model number of the extension model.
 */
public final class ExtensionModelInfo {
    public static final int MODEL_NUMBER = 31;

    private ExtensionModelInfo() {
    }
}
