/*
 * Stand-in for the mesh bridge and the mesh devices behind it (no device in the Robolectric
 * host): the firmware of the music controller, the music bridge, the TR6BEM panel and the GR1000B
 * gateway, working on their rows of the table. It is not the app's code.
 */
package com.ralrolin.yade.stub.bridge;

import android.content.Context;
import android.preference.PreferenceManager;

import com.ralrolin.yade.stub.music.MusicBridgeServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * The data-model commands of the music devices (MusicController, SonosNetworkManager,
 * NetworkInfoController and ApiIpManager send them) and the data replies worked out from the
 * device's state:
 * <ul>
 * <li>"EA 82 00": "EB 83 mask" (high byte first), the channels that have music;</li>
 * <li>"EA 81 ch 00 00" (all) or "EA 81 ch 01 n" (fragment n): the name of the channel's song,
 * UTF-8, in fragments "EB 81 ch count n 01" and four bytes of the name (a reply takes ten
 * bytes);</li>
 * <li>"EA 80 ch 01" next song, "EA 80 ch 00" previous song: "EB 84 ch song";</li>
 * <li>"B6 03 20 mask" asks the state of the channels in mask, "B6 08 1E mask unit status voice
 * 00 00" sets the parts of it that unit names (01 power, 02 play, 04 source, 08 mode, 10 mute,
 * 20 volume): each channel reports "B6 08 1F mask status voice song 00 00", mask its own bit;</li>
 * <li>"EA 77 kind": "EB 77 kind connected a b c d" (kind 01 address, 02 gateway, 03 DNS server,
 * 04 subnet mask), "EA 78 01": "EB 78 01" and the network name (as much as a reply takes),
 * "EA 79 05 name 00 password": joins that Wi-Fi network, "EB 79 05 status" (01 kept);</li>
 * <li>"EA 5B ch target(LL HH)": the TR6BEM binds its music key to that channel of the target,
 * "EB 5B ch 01".</li>
 * </ul>
 */
final class MusicFirmware {
    /** The setting that points the app at the music bridge's HTTP port (SonosManager). */
    static final String PORT_SETTING = "music_bridge_port";
    /** Bytes of a song name in one "EB 81" fragment. */
    static final int FRAGMENT = 4;
    /** "EA 79" kind of the Wi-Fi network. */
    static final int KIND_WIFI = 5;

    private MusicFirmware() {
    }

    static int[] filled(int length, int value) {
        int[] out = new int[length];
        Arrays.fill(out, value);
        return out;
    }

    /**
     * Starts the HTTP side of the table's music bridge at the address the bridge reports (this
     * machine's loopback address) and points the app's setting at its port; null without one.
     */
    static MusicBridgeServer serve(Context context, List<BridgeDevice> table) {
        for (BridgeDevice device : table) {
            if (device.kind == BridgeDevice.Kind.MUSIC_BRIDGE) {
                MusicBridgeServer server = new MusicBridgeServer(device);
                try {
                    int port = server.start();
                    PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PORT_SETTING, port).commit();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return server;
            }
        }
        return null;
    }

    /** Handles a command of these devices: true if it was one (the replies are in out). */
    static boolean onData(BridgeDevice d, byte[] c, List<byte[]> out) {
        BridgeDevice.Kind kind = d.kind;
        boolean music = kind == BridgeDevice.Kind.MUSIC_CONTROLLER || kind == BridgeDevice.Kind.MUSIC_BRIDGE;
        boolean network = kind == BridgeDevice.Kind.MUSIC_BRIDGE || kind == BridgeDevice.Kind.GATEWAY;
        int op = c[0] & 0xFF;
        int sub = c[1] & 0xFF;
        if (music && op == 0xB6) {
            state(d, c, out);
        } else if (music && op == 0xEA && sub == 0x82) {
            out.add(BridgeDevice.bytes(0xEB, 0x83, d.musicChannels >> 8, d.musicChannels));
        } else if (music && op == 0xEA && sub == 0x81 && c.length >= 5) {
            songName(d, c[2] & 0xFF, c[3] != 0 ? c[4] & 0xFF : 0, out);
        } else if (music && op == 0xEA && sub == 0x80 && c.length >= 4) {
            int ch = c[2] & 0xFF;
            if (ch < 16 && hasMusic(d, ch) && !d.songs.isEmpty()) {
                int count = d.songs.size();
                d.musicSong[ch] = (d.musicSong[ch] + (c[3] != 0 ? 1 : count - 1)) % count;
                out.add(BridgeDevice.bytes(0xEB, 0x84, ch, d.musicSong[ch]));
            }
        } else if (network && op == 0xEA && sub == 0x77 && c.length >= 3) {
            int k = c[2] & 0xFF;
            if (k >= 1 && k <= 4) {
                int[] a = d.network[k];
                out.add(BridgeDevice.bytes(0xEB, 0x77, k, d.networkConnected ? 1 : 0, a[0], a[1], a[2], a[3]));
            }
        } else if (network && op == 0xEA && sub == 0x78 && c.length >= 3 && c[2] == 0x01) {
            byte[] name = d.networkName.getBytes(StandardCharsets.UTF_8);
            byte[] reply = Arrays.copyOf(BridgeDevice.bytes(0xEB, 0x78, 0x01), 3 + name.length);
            System.arraycopy(name, 0, reply, 3, name.length);
            out.add(reply);
        } else if (network && op == 0xEA && sub == 0x79 && c.length >= 3 && c[2] == KIND_WIFI) {
            out.add(BridgeDevice.bytes(0xEB, 0x79, KIND_WIFI, joinWifi(d, Arrays.copyOfRange(c, 3, c.length)) ? 1 : 0));
        } else if (kind == BridgeDevice.Kind.MUSIC_PANEL && op == 0xEA && sub == 0x5B && c.length >= 5) {
            d.musicTargetChannel = c[2] & 0xFF;
            d.musicTarget = (c[3] & 0xFF) | (c[4] & 0xFF) << 8;
            out.add(BridgeDevice.bytes(0xEB, 0x5B, d.musicTargetChannel, 0x01));
        } else {
            return false;
        }
        return true;
    }

    static boolean hasMusic(BridgeDevice d, int ch) {
        return (d.musicChannels & (1 << ch)) != 0;
    }

    /** The fragments of the song name of a channel (fragment 0: all); a channel without music has no name. */
    static void songName(BridgeDevice d, int ch, int fragment, List<byte[]> out) {
        if (ch >= 16) {
            return;
        }
        byte[] name = hasMusic(d, ch) && d.musicSong[ch] < d.songs.size()
                ? d.songs.get(d.musicSong[ch]).getBytes(StandardCharsets.UTF_8) : new byte[0];
        int count = (name.length + FRAGMENT - 1) / FRAGMENT;
        if (count == 0) {
            out.add(BridgeDevice.bytes(0xEB, 0x81, ch, 0, 0, 0x01));
        }
        for (int n = 1; n <= count; n++) {
            if (fragment != 0 && fragment != n) {
                continue;
            }
            int from = (n - 1) * FRAGMENT;
            int length = Math.min(FRAGMENT, name.length - from);
            byte[] reply = Arrays.copyOf(BridgeDevice.bytes(0xEB, 0x81, ch, count, n, 0x01), 6 + length);
            System.arraycopy(name, from, reply, 6, length);
            out.add(reply);
        }
    }

    /** "B6 03 20 mask" reports, "B6 08 1E mask unit status voice" sets then reports, each channel of mask with music. */
    static void state(BridgeDevice d, byte[] c, List<byte[]> out) {
        boolean set = c.length >= 8 && c[1] == 0x08 && c[2] == 0x1E;
        if (!set && !(c.length >= 5 && c[1] == 0x03 && c[2] == 0x20)) {
            return;
        }
        int mask = (c[3] & 0xFF) << 8 | (c[4] & 0xFF);
        for (int ch = 0; ch < 16; ch++) {
            if ((mask & (1 << ch)) == 0 || !hasMusic(d, ch)) {
                continue;
            }
            if (set) {
                int unit = c[5] & 0xFF;
                int statusBits = (unit & 0x01) | (unit & 0x02) | ((unit & 0x04) != 0 ? 0x1C : 0) | ((unit & 0x08) != 0 ? 0xE0 : 0);
                int voiceBits = ((unit & 0x10) != 0 ? 0x01 : 0) | ((unit & 0x20) != 0 ? 0xFE : 0);
                d.musicStatus[ch] = d.musicStatus[ch] & ~statusBits | c[6] & statusBits;
                d.musicVoice[ch] = d.musicVoice[ch] & ~voiceBits | c[7] & voiceBits;
            }
            out.add(BridgeDevice.bytes(0xB6, 0x08, 0x1F, (1 << ch) >> 8, 1 << ch, d.musicStatus[ch], d.musicVoice[ch],
                    d.musicSong[ch], 0x00, 0x00));
        }
    }

    /** "name 00 password": the device keeps them; false if the name is missing. */
    static boolean joinWifi(BridgeDevice d, byte[] setting) {
        int end = 0;
        while (end < setting.length && setting[end] != 0) {
            end++;
        }
        if (end == 0 || end == setting.length) {
            return false;
        }
        d.networkName = new String(setting, 0, end, StandardCharsets.UTF_8);
        d.networkPassword = new String(setting, end + 1, setting.length - end - 1, StandardCharsets.UTF_8);
        return true;
    }
}
