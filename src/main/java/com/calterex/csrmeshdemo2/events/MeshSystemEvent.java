package com.calterex.csrmeshdemo2.events;

/**
 * A change of the link to the mesh, posted on App.mainBridge: the service bound, or the bridge
 * connected (address set), lost or not found.
 */
public class MeshSystemEvent {

    public enum SystemEvent {
        SERVICE_CONNECTED,
        BRIDGE_CONNECTED,
        BRIDGE_DISCONNECTED,
        BRIDGE_CONNECT_FAILED
    }

    public final SystemEvent type;
    public final String address;

    public MeshSystemEvent(SystemEvent type, String address) {
        this.type = type;
        this.address = address;
    }
}
