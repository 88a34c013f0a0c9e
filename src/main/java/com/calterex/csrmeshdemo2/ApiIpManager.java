package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.squareup.otto.Subscribe;

/**
 * Binds a key of a remote (TR6B-EM) or sensor to the device it controls. The tree names no
 * opcode for it; this class uses "EA 5B kind target(LL HH)", answered "EB 5B kind status" with
 * status 01 when the remote stored the binding.
 */
public class ApiIpManager extends SceneApiBase {
    static ApiIpManager instance;

    public static ApiIpManager getInstance() {
        if (instance == null) {
            instance = new ApiIpManager();
        }
        return instance;
    }

    @Override
    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        super.onEvent(event);
    }

    /**
     * Binds key kind of remote remoteCsrId to device targetDevId; true when the remote confirmed.
     */
    public synchronized boolean clearDeviceIp(int remoteCsrId, int targetDevId, int kind) {
        App.mainBridge.register(this);
        try {
            deviceId = remoteCsrId;
            streamData = "";
            skipBlocks = 0;
            prefix = "EB5B";
            String cmd = "EA 5B " + normalizeHex(Integer.toHexString(kind & 0xFF)) + " " + formatId(targetDevId);
            if (sendHex(remoteCsrId, cmd, false) == -1) {
                return false;
            }
            waitDefault();
            if (!isReplyComplete()) {
                return false;
            }
            String[] reply = splitHex(streamData.substring(0, streamData.length() - 1));
            return reply.length >= 4 && reply[3].equals("01");
        } finally {
            App.mainBridge.unregister(this);
        }
    }
}
