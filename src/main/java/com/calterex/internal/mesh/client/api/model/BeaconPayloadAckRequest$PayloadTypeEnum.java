/*
 * Lists six beacon payload type constants, from CSR to Lumicast.
 */
package com.calterex.internal.mesh.client.api.model;

public enum BeaconPayloadAckRequest$PayloadTypeEnum {
    CSR,
    iBeacon,
    Eddystone_URL,
    Eddystone_UID,
    LTE_direct,
    Lumicast
}
