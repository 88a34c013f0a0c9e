package com.calterex.internal.mesh_le;

import android.os.Bundle;

/**
 * Runs when a state is entered; the packets it returns are sent at once.
 */
abstract class ActionHandler {
    abstract Packet[] handle(Bundle extras);
}
