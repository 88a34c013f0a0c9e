package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.model.db.SonosItem;
import com.ralrolin.yade.ui.activity.other.DeviceSonosNetworkSettingActivity;
import com.squareup.otto.Subscribe;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Network state of a music bridge (MTCPB-M2, MRS485IB), read over the mesh. NetworkInfoController
 * asks "EA 77 01" for the IP; this class reads all four addresses the same way:
 * "EA 77 kind" is answered "EB 77 kind connected a b c d" (kind 01 IP, 02 gateway, 03 DNS,
 * 04 subnet mask; connected 01 when the bridge is on its network), and "EA 79 05 name 00 password"
 * joins it to a Wi-Fi network, answered "EB 79 05 status" (01 = stored). The channel mask is
 * MusicController's "EA 82 00" / "EB 83 mask".
 */
public class SonosNetworkManager extends SceneApiBase {
    static final int KIND_IP = 1;
    static final int KIND_GATEWAY = 2;
    static final int KIND_DNS = 3;
    static final int KIND_MASK = 4;
    static final int KIND_WIFI = 5;

    static SonosNetworkManager instance;

    public DeviceSonosNetworkSettingActivity activity;
    boolean registered = false;
    /** Last replies per device and kind. */
    final Map<String, String[]> replies = new HashMap<>();

    public static SonosNetworkManager getInstance() {
        if (instance == null) {
            instance = new SonosNetworkManager();
        }
        return instance;
    }

    @Override
    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        super.onEvent(event);
    }

    public synchronized void register() {
        if (!registered) {
            App.mainBridge.register(this);
            registered = true;
        }
    }

    public synchronized void unregister() {
        if (registered) {
            App.mainBridge.unregister(this);
            registered = false;
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    public void release() {
        unregister();
        clearState();
        activity = null;
    }

    /** Stops collecting the reply of the request in flight. */
    public void stopSearch() {
        prefix = "";
    }

    public synchronized void clearState() {
        replies.clear();
    }

    /**
     * Sends cmd and returns the reply's hex pairs, or null without a reply. Replies are collected
     * only while registered, so a request registers this manager if no caller has. A cmd longer
     * than one datagram (10 bytes) goes as a reliable data stream.
     */
    synchronized String[] request(int csr, String cmd, String replyHead) {
        register();
        deviceId = csr;
        streamData = "";
        skipBlocks = 0;
        prefix = replyHead;
        if (sendHex(csr, cmd, cmd.split(" ").length > 10) == -1) {
            return null;
        }
        waitDefault();
        if (!isReplyComplete()) {
            return null;
        }
        return splitHex(streamData.substring(0, streamData.length() - 1));
    }

    /**
     * The "EB 77" reply of this kind, asked for once and kept until clearState().
     */
    synchronized String[] queryAddress(int csr, int kind) {
        String key = csr + ":" + kind;
        String[] reply = replies.get(key);
        if (reply == null) {
            reply = request(csr, "EA 77 " + normalizeHex(Integer.toHexString(kind)), "EB77" + normalizeHex(Integer.toHexString(kind)));
            if (reply != null && reply.length >= 8) {
                replies.put(key, reply);
            } else {
                reply = null;
            }
        }
        return reply;
    }

    String address(int csr, int kind) {
        String[] reply = queryAddress(csr, kind);
        if (reply == null) {
            return "";
        }
        return Integer.parseInt(reply[4], 16) + "." + Integer.parseInt(reply[5], 16) + "."
                + Integer.parseInt(reply[6], 16) + "." + Integer.parseInt(reply[7], 16);
    }

    public boolean isSonosConnected(int csr) {
        String[] reply = queryAddress(csr, KIND_IP);
        return reply != null && reply[3].equals("01");
    }

    public String getIpAddress(int csr) {
        return address(csr, KIND_IP);
    }

    public String getGateway(int csr) {
        return address(csr, KIND_GATEWAY);
    }

    public String getDnsServer(int csr) {
        return address(csr, KIND_DNS);
    }

    public String getSubnetMask(int csr) {
        return address(csr, KIND_MASK);
    }

    /**
     * Joins the bridge to a Wi-Fi network: key is its name and value its password, as the Wi-Fi
     * dialog posts them, sent as "EA 79 05", the name, 00 and the password (UTF-8). The result
     * goes to activity.onSendFinished.
     */
    public void sendNetworkConfig(int csr, String key, String value) {
        byte[] setting = (key + "\0" + value).getBytes(StandardCharsets.UTF_8);
        StringBuilder cmd = new StringBuilder("EA 79 " + normalizeHex(Integer.toHexString(KIND_WIFI)));
        for (byte b : setting) {
            cmd.append(' ').append(normalizeHex(Integer.toHexString(b & 0xFF)));
        }
        String[] reply = request(csr, cmd.toString(), "EB79" + normalizeHex(Integer.toHexString(KIND_WIFI)));
        boolean ok = reply != null && reply.length >= 4 && reply[3].equals("01");
        DeviceSonosNetworkSettingActivity target = activity;
        if (target != null) {
            target.onSendFinished(ok);
        }
    }

    /**
     * The 16-bit mask of channels that have music; 0 without a reply.
     */
    public int getMusicChannel(int csr) {
        String[] reply = request(csr, "EA 82 00", "EB83");
        if (reply == null || reply.length < 4) {
            return 0;
        }
        return Integer.parseInt(reply[2] + reply[3], 16);
    }

    /** The indices of the set bits, lowest first: 6 gives [1, 2]. */
    public List<Integer> getSetBitIndices(int mask) {
        List<Integer> indices = new ArrayList<>();
        for (int i = 0; i < 16; i++) {
            if ((mask & (1 << i)) != 0) {
                indices.add(i);
            }
        }
        return indices;
    }

    /** The speakers stored for this device on this channel. */
    public List<SonosItem> fetchSonosItems(int csr, int channel) {
        List<SonosItem> items = new ArrayList<>();
        List<SonosItem> stored = ParentDeviceDao.INSTANCE.getSonosItem(csr);
        if (stored != null) {
            for (SonosItem item : stored) {
                if (item.getChannel() == channel) {
                    items.add(item);
                }
            }
        }
        return items;
    }
}
