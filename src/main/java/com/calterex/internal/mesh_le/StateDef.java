package com.calterex.internal.mesh_le;

import android.annotation.SuppressLint;

import java.util.HashMap;

/**
 * One state of a {@link StateMachine}: the handler for each opcode (key = opcode & 0xFFFF, a
 * two-byte opcode as first byte << 8 | second byte), a default handler, an entry action, the
 * packets to send on timeout, and whether the state may be cancelled.
 */
final class StateDef {
    private final String name;
    private final int responseCode;
    @SuppressLint({"UseSparseArrays"})
    private final HashMap<Integer, PacketHandler> handlers = new HashMap<>();
    private PacketHandler defaultHandler;
    private ActionHandler actionHandler;
    private PacketProvider provider;
    private boolean busy;

    StateDef(String name) {
        this(name, 0);
    }

    /** responseCode: the client message this state ends with. */
    StateDef(String name, int responseCode) {
        this.name = name;
        this.responseCode = responseCode;
    }

    StateDef addHandler(byte opcode, PacketHandler handler) {
        handlers.put(opcode & 0xFFFF, handler);
        return this;
    }

    StateDef addHandler(byte opcode, byte subOpcode, PacketHandler handler) {
        handlers.put(OpcodeLengthTable.combineKey(opcode, subOpcode), handler);
        return this;
    }

    StateDef setDefaultHandler(PacketHandler handler) {
        this.defaultHandler = handler;
        return this;
    }

    StateDef setEntryAction(ActionHandler handler) {
        this.actionHandler = handler;
        return this;
    }

    StateDef setPacketProvider(PacketProvider provider) {
        this.provider = provider;
        return this;
    }

    StateDef setCancellable() {
        this.busy = true;
        return this;
    }

    /**
     * The handler for the opcode; for a two-byte opcode with no handler of its own, the one
     * registered for its first byte; else the default handler.
     */
    PacketHandler getHandler(int op) {
        PacketHandler handler = handlers.get(op & 0xFFFF);
        if (handler == null && (op & 0xFFFF) > 0xFF) {
            handler = handlers.get(((byte) (op >> 8)) & 0xFFFF);
        }
        return handler != null ? handler : defaultHandler;
    }

    PacketProvider getProvider() {
        return provider;
    }

    ActionHandler getActionHandler() {
        return actionHandler;
    }

    boolean isBusyState() {
        return busy;
    }

    int getResponseCode() {
        return responseCode;
    }

    @Override
    public String toString() {
        return name;
    }
}
