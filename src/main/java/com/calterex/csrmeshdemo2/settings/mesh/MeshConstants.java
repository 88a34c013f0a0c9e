package com.calterex.csrmeshdemo2.settings.mesh;

/**
 * Mesh ids the app gives devices start above this base (NewDeviceActivity picks 0x8001..0xFFFF).
 */
public class MeshConstants {
    public static final int DEVICE_ID_BASE = 0x8000;
}
