/*
 * Supplies packet batches that StateMachine's timeout task sends for a state.
 */
package com.calterex.internal.mesh_le;

abstract class PacketProvider {
    abstract Packet[] getPackets();
}
