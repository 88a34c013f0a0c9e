package com.calterex.csrmesh2;

/**
 * What processMeshAdvert / getMeshAdvertType found in an advertising packet.
 */
public enum AdvertType {
    UNKNOWN,
    IS_BRIDGE,
    IS_MESH_PACKET
}
