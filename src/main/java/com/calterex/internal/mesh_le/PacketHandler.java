package com.calterex.internal.mesh_le;

import android.os.Bundle;

/**
 * Handles one incoming opcode in one state; the packets it returns are sent in reply.
 */
abstract class PacketHandler {
    abstract Packet[] handle(Packet in, Bundle extras, int op);
}
