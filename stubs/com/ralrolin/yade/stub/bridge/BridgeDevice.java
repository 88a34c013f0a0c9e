/*
 * Stand-in for the mesh bridge and the mesh devices behind it (no device in the Robolectric
 * host): one row of the stand-in's device table and the answers that device gives. It is not the
 * app's code.
 */
package com.ralrolin.yade.stub.bridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.ralrolin.yade.stub.ota.OtaDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * A device of the stand-in's table: its identity (UUID, name, mesh id once associated), its
 * state (on/off, level, colour, channels, curtain position, fan, socket power...), its groups and
 * the scenes stored on it. {@link #onModel} and {@link #onData} are its firmware: each answer is
 * worked out from the request and this state, and a command changes the state as a device would.
 */
public final class BridgeDevice {

    /**
     * What the device is; it decides the models it offers and how it packs its light state, and
     * for the music devices, the TR6BEM panel and the GR1000B gateway which commands of
     * {@link MusicFirmware} it answers.
     */
    public enum Kind {
        LIGHT, COLOUR_LIGHT, SOCKET, CURTAIN, SWITCH, FAN, SENSOR, PANEL, THERMOSTAT, MUSIC_CONTROLLER, MUSIC_BRIDGE, MUSIC_PANEL, GATEWAY, REMOTE
    }

    /** Mesh model numbers: config, group, data, power, light. */
    static final int MODEL_CONFIG = 1;
    static final int MODEL_GROUP = 2;
    static final int MODEL_DATA = 8;
    static final int MODEL_POWER = 19;
    static final int MODEL_LIGHT = 20;
    /** How many groups each model of a device can join. */
    public static final int GROUP_SLOTS = 4;
    /** How many scenes a device keeps. */
    public static final int SCENE_SLOTS = 16;
    static final int VENDOR_ID = 0x0A12;

    public final Kind kind;
    public final String name;
    public final UUID uuid;
    /** Mesh id; 0 while the device waits to be associated. */
    public volatile int id;
    volatile byte[] resetKey;

    public volatile boolean on;
    /** 0..255. */
    public volatile int level = 255;
    public volatile int red = 255;
    public volatile int green = 255;
    public volatile int blue = 255;
    public volatile int colorTemperature = 4000;
    public volatile int white = 255;
    /** True while the colour light shows its colour temperature (not its RGB colour). */
    public volatile boolean colorTemperatureMode = true;
    /** Channel 1..4 on/off and level (index 0 unused); channel 1 is the device itself. */
    public final boolean[] channelOn = new boolean[5];
    public final int[] channelLevel = {0, 255, 255, 255, 255};
    /** Curtain position per channel, 0 (closed) .. 255 (open). */
    public final int[] position = new int[5];
    public volatile int calibrationStep;
    public volatile boolean fanOn;
    /** 0, 1 or 2. */
    public volatile int fanSpeed;
    /** Air conditioner panel: mode byte (on/off, mode, wind direction), wind speed, temperature. */
    public volatile int climate;
    public volatile int windSpeed;
    public volatile int temperature = 26;
    /** Socket load per channel in tenths of a watt while on. */
    public final int[] load = {0, 605, 1200, 0, 0};
    public final boolean[] childLock = new boolean[5];
    public final boolean[] limitEnabled = new boolean[5];
    public final int[] limit = {0, 10, 10, 0, 0};
    public volatile int lux = 320;
    public volatile int targetLux = 300;
    public volatile int bleHardware = 1;
    public volatile int hardware = 1;
    public volatile int firmware = 0x12;
    public volatile int userVersion = 3;
    /** Time the app last set, or null. */
    public volatile Calendar clock;

    // Setup jobs (SetupFirmware): timers, MCU update, control options, socket energy.

    /** The timers the device keeps, by the id it gave them. */
    public final Map<Integer, SetupFirmwareTimer> timers = new TreeMap<>();
    /** MCU software version, and true if the MCU takes its image in 256-byte pages (else 128). */
    public volatile int mcuVersion = 1;
    public volatile boolean mcuPages256;
    /** A frame (index in its page) that the MCU misses the first time it comes, or -1. */
    public volatile int mcuMissFrame = -1;
    /** The MCU image the device runs since its last update (the music bridge's through its HTTP side), or null. */
    public volatile byte[] mcuImage;
    /** MCU image frames received so far: page to its frames. */
    final Map<Integer, byte[][]> mcuPages = new TreeMap<>();
    /** Control options: on/off fade time and key dim speed, in tenths of a second (0: not set). */
    public volatile int fadeTime;
    public volatile int dimSpeed;
    /**
     * Socket energy per outlet (1, 2) and period kind (2 month, 3 week, 4 day, 5 hour), in tenths
     * of a kWh, the current period first: what the outlet's load used in each period.
     */
    public final int[][][] energy = SetupFirmware.energy(load);

    // Panels and the devices set up on their own screens (PanelFirmware).
    /** DALI bridge: the address it takes (a short address, 0x40 + group, 0x50 + scene, 0xFF all). */
    public volatile int daliAddress = 0xFF;
    /** Dry contact: its mode (0 switch, 1, 6 or 9 pulse). */
    public volatile int dryContactMode;
    /** Push button: held down. */
    public volatile boolean held;
    /**
     * Panel keys 0..11 (11 the dial): the last action told (0 tapped, 1 held, 2 let go, 3 turned)
     * and its value (the taps, the angle).
     */
    public final int[] keyAction = new int[12];
    public final int[] keyValue = new int[12];
    /** Key 9 of a panel: the device and the channel it works on. */
    public volatile int keyDevice;
    public volatile int keyChannel;
    /** Scene panel: key mask to the timer kept for those keys (index, 01, date and time, 00, repeat mask). */
    public final Map<Integer, byte[]> keyTimers = new HashMap<>();
    /** Thermostat: its channels; per channel 1..8 flags (bit 0 on, 1-3 mode, 4-6 wind direction), fan speed, degrees. */
    public volatile int thermostatChannels = 2;
    public final int[] thermostatFlags = new int[9];
    public final int[] thermostatSpeed = new int[9];
    public final int[] thermostatTemperature = {26, 26, 26, 26, 26, 26, 26, 26, 26};

    /** A remote's keys: key number to the target bytes its binding carried (see RemoteFirmware.bind). */
    public final Map<Integer, byte[]> keys = new HashMap<>();

    // Music controller, music bridge, TR6BEM panel and GR1000B gateway (MusicFirmware).
    /** Channels that have music: bit n for channel n (0..15). */
    public volatile int musicChannels = 0x0006;
    /** Per channel: bit 0 on, bit 1 playing, bits 2-4 source, bits 5-7 mode (MP3, mode 1, on). */
    public final int[] musicStatus = MusicFirmware.filled(16, 0x29);
    /** Per channel: bit 0 muted, bits 1-7 volume (20). */
    public final int[] musicVoice = MusicFirmware.filled(16, 40);
    /** Per channel: the song it plays, an index into songs. */
    public final int[] musicSong = {0, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2, 3, 0, 1, 2};
    /** The songs the device plays, by index. */
    public final List<String> songs = new ArrayList<>(Arrays.asList("Morning Rain", "Blue River", "Slow Tide", "Night Train"));
    /** The music bridge's players (its HTTP side lists them): name, channel, model. */
    public final List<String[]> players = new ArrayList<>(Arrays.asList(
            new String[] {"Kitchen", "1", "MS-1"}, new String[] {"Hall", "2", "MS-2"}));
    /** On its network, and its address, gateway, DNS server and subnet mask ("EA 77" kinds 1..4). */
    public volatile boolean networkConnected = true;
    public final int[][] network = {{}, {127, 0, 0, 1}, {127, 0, 0, 1}, {127, 0, 0, 1}, {255, 0, 0, 0}};
    /** The Wi-Fi network it joins: name and password. */
    public volatile String networkName = "Home";
    public volatile String networkPassword = "";
    /** TR6BEM: the music device and channel its music key is bound to (0: none). */
    public volatile int musicTarget;
    public volatile int musicTargetChannel;

    // i18b: remotes, curtain motion, sensors (RemoteFirmware).
    /** An RSIBH remote's key types, 0 or 1 per key. */
    public final int[] keyTypes = new int[6];
    /** Curtain motor per channel: 1 opening, -1 closing, 0 still. */
    public final int[] motion = new int[5];
    /** When each channel's curtain last moved (real time, ms). */
    final long[] motionTime = new long[5];
    /** The SI08B's presence trigger: 0 somebody, 1 nobody. */
    public volatile int presenceTrigger;
    /** The mesh id of the device a light sensor keeps the light for (set by learning), or 0. */
    public volatile int lightLinked;

    /** Group ids per model, GROUP_SLOTS each (0: free). */
    final Map<Integer, int[]> groups = new HashMap<>();
    /** Scenes: (scene id, channel code) to the five command bytes. */
    final Map<Long, byte[]> scenes = new HashMap<>();
    int sequence;

    public BridgeDevice(Kind kind, String name, UUID uuid) {
        this.kind = kind;
        this.name = name;
        this.uuid = uuid;
    }

    public static BridgeDevice light(String name, UUID uuid) {
        return new BridgeDevice(Kind.LIGHT, name, uuid);
    }

    public static BridgeDevice colourLight(String name, UUID uuid) {
        return new BridgeDevice(Kind.COLOUR_LIGHT, name, uuid);
    }

    public static BridgeDevice socket(String name, UUID uuid) {
        return new BridgeDevice(Kind.SOCKET, name, uuid);
    }

    /** A curtain motor, closed. */
    public static BridgeDevice curtain(String name, UUID uuid) {
        BridgeDevice curtain = new BridgeDevice(Kind.CURTAIN, name, uuid);
        curtain.level = 0;
        return curtain;
    }

    /** A device that has joined the network already, under this id. */
    public BridgeDevice joined(int id) {
        this.id = id;
        return this;
    }

    /**
     * The device's over-the-air update services (the OTA stand-in) with this CS block and user
     * key; once it runs a new image it reports that image's build as its firmware version.
     */
    public OtaDevice ota(byte[] csBlock, byte[] userKey) {
        return SetupFirmware.ota(this, csBlock, userKey);
    }

    /** A device of this hardware version (2: it has an MCU that takes updates). */
    public BridgeDevice withHardware(int version) {
        this.hardware = version;
        return this;
    }

    /** The models the device offers. */
    public List<Integer> models() {
        List<Integer> models = new ArrayList<>(Arrays.asList(MODEL_CONFIG, MODEL_GROUP, MODEL_DATA, MODEL_POWER));
        if (kind == Kind.LIGHT || kind == Kind.COLOUR_LIGHT || kind == Kind.SWITCH || kind == Kind.FAN) {
            models.add(MODEL_LIGHT);
        }
        return models;
    }

    /** The group ids this model of the device is in. */
    public synchronized List<Integer> groups(int model) {
        List<Integer> ids = new ArrayList<>();
        int[] slots = groups.get(model);
        if (slots != null) {
            for (int group : slots) {
                if (group != 0) {
                    ids.add(group);
                }
            }
        }
        return ids;
    }

    public synchronized boolean isInGroup(int groupId) {
        for (int[] slots : groups.values()) {
            for (int group : slots) {
                if (group == groupId) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The scene ids stored on the device. */
    public synchronized List<Integer> scenes() {
        List<Integer> ids = new ArrayList<>();
        for (long key : scenes.keySet()) {
            ids.add((int) (key >> 8));
        }
        Collections.sort(ids);
        return ids;
    }

    BluetoothDevice bluetoothDevice(BluetoothAdapter adapter) {
        long bits = uuid.getLeastSignificantBits();
        StringBuilder address = new StringBuilder("C4");
        for (int i = 4; i >= 0; i--) {
            address.append(String.format(Locale.ROOT, ":%02X", (bits >> (8 * i)) & 0xFF));
        }
        return adapter.getRemoteDevice(address.toString());
    }

    /** A device that has joined the network under this id, with the key a reset order is signed with. */
    public synchronized void joined(int id, byte[] resetKey) {
        this.id = id;
        this.resetKey = resetKey;
    }

    /** Reset: the device forgets its network, groups, scenes, timers and key bindings. */
    synchronized void left() {
        id = 0;
        resetKey = null;
        groups.clear();
        scenes.clear();
        timers.clear();
        keys.clear();
        keyTimers.clear();
        keyDevice = 0;
        keyChannel = 0;
        musicTarget = 0;
        musicTargetChannel = 0;
        lightLinked = 0;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "%s %s id=0x%04x on=%b level=%d", kind, name, id, on, level);
    }

    // Model messages.

    /** A model reply: opcode and parameters. */
    static final class Reply {
        final int opcode;
        final byte[] params;

        Reply(int opcode, byte... params) {
            this.opcode = opcode;
            this.params = params;
        }
    }

    /**
     * A model message to the device (opcode and parameters): the state it changes and the reply,
     * or null where the message asks for none.
     */
    synchronized Reply onModel(int opcode, byte[] p) {
        switch (opcode) {
            case 0x0B:
                return info(p[0]);
            case 0x0D: {
                int model = p[0] & 0xFF;
                return new Reply(0x0E, (byte) model, (byte) (models().contains(model) ? GROUP_SLOTS : 0));
            }
            case 0x0F:
            case 0x10:
                return group(opcode, p);
            case 0x8900:
            case 0x8901:
                setOn(p[0] != 0);
                return opcode == 0x8901 ? powerState() : null;
            case 0x8902:
            case 0x8903:
                setOn(!on);
                return opcode == 0x8903 ? powerState() : null;
            case 0x8904:
                return powerState();
            case 0x8A00:
            case 0x8A01:
                level = p[0] & 0xFF;
                setOn(level > 0);
                if (kind == Kind.CURTAIN) {
                    // an old curtain motor takes its position as a light level
                    position[1] = level;
                    motion[1] = 0;
                }
                return opcode == 0x8A01 ? lightState() : null;
            case 0x8A02:
            case 0x8A03:
                level = p[0] & 0xFF;
                red = p[1] & 0xFF;
                green = p[2] & 0xFF;
                blue = p[3] & 0xFF;
                colorTemperatureMode = false;
                setOn(level > 0);
                return opcode == 0x8A03 ? lightState() : null;
            case 0x8A04:
            case 0x8A05:
                level = p[1] & 0xFF;
                setOn(p[0] != 0);
                return opcode == 0x8A05 ? lightState() : null;
            case 0x8A06:
                colorTemperature = (p[0] & 0xFF) | (p[1] & 0xFF) << 8;
                colorTemperatureMode = true;
                // the lamp shows the temperature it is given, as the app's colour screen expects
                if (colorTemperature > 0) {
                    setOn(true);
                }
                return lightState();
            case 0x8A07:
                return lightState();
            case 0x8A09:
            case 0x8A0A:
                white = p[0] & 0xFF;
                return opcode == 0x8A0A ? new Reply(0x8A0B, (byte) white) : null;
            case 0x8A0C:
                return new Reply(0x8A0B, (byte) white);
            default:
                return null;
        }
    }

    void setOn(boolean value) {
        on = value;
        channelOn[1] = value;
        if (kind == Kind.SOCKET || kind == Kind.SWITCH) {
            for (int ch = 2; ch < channelOn.length; ch++) {
                channelOn[ch] = value;
            }
        }
    }

    Reply powerState() {
        return new Reply(0x8905, (byte) (on ? 1 : 0));
    }

    /**
     * The light state: power, level, red, green, blue, colour temperature, supports. A
     * multi-channel device puts channel 2 in red/green and channel 3 in blue/temperature; a fan
     * its fan in power/level and its light in supports; a thermostat (the air conditioner panel)
     * its power, mode and wind direction in power/level/blue, its wind speed in red and its
     * degrees in green.
     */
    Reply lightState() {
        int power = on ? 1 : 0;
        int r = red;
        int g = green;
        int b = blue;
        int ct = colorTemperature;
        int lvl = level;
        int supports = colorTemperatureMode ? 1 : 0;
        if (kind == Kind.SWITCH || kind == Kind.SOCKET) {
            power = channelOn[1] ? 1 : 0;
            lvl = channelLevel[1];
            r = channelOn[2] ? 1 : 0;
            g = channelLevel[2];
            b = channelOn[3] ? 1 : 0;
            ct = channelLevel[3];
        } else if (kind == Kind.FAN) {
            power = fanOn ? 1 : 0;
            lvl = fanSpeed * 127;
            supports = on ? 1 : 0;
        } else if (kind == Kind.THERMOSTAT) {
            power = climate & 1;
            lvl = climate >> 1 & 7;
            r = windSpeed;
            g = temperature;
            b = climate >> 4 & 7;
        }
        return new Reply(0x8A08, (byte) power, (byte) lvl, (byte) r, (byte) g, (byte) b, (byte) ct, (byte) (ct >> 8),
                (byte) supports);
    }

    /** Config info: the kind is the first parameter, the value follows little-endian. */
    Reply info(byte type) {
        long value;
        switch (type) {
            case 0:
                value = uuid.getLeastSignificantBits();
                break;
            case 1:
                value = uuid.getMostSignificantBits();
                break;
            case 2:
            case 3: {
                value = 0;
                for (int model : models()) {
                    if (model / 64 == type - 2) {
                        value |= 1L << (model % 64);
                    }
                }
                break;
            }
            case 4: {
                byte[] out = new byte[9];
                out[0] = type;
                System.arraycopy(le(VENDOR_ID | (kind.ordinal() + 1) << 16, 4), 0, out, 1, 4);
                out[5] = (byte) userVersion;
                out[6] = (byte) firmware;
                out[7] = (byte) hardware;
                out[8] = (byte) bleHardware;
                return new Reply(0x0C, out);
            }
            case 5:
                value = kind.ordinal() + 1;
                break;
            default:
                value = 0;
                break;
        }
        byte[] out = new byte[9];
        out[0] = type;
        System.arraycopy(le(value, 8), 0, out, 1, 8);
        return new Reply(0x0C, out);
    }

    /** Set (0x0F: model, index, instance, group id) or get (0x10: model, index) a group slot. */
    Reply group(int opcode, byte[] p) {
        int model = p[0] & 0xFF;
        int index = p[1] & 0xFF;
        if (model == 0xFF && opcode == 0x0F && index < GROUP_SLOTS) {
            // model 0xFF: the slot of every model the device offers (how the app sets groups)
            Reply reply = null;
            for (int each : models()) {
                p[0] = (byte) each;
                reply = group(opcode, p);
            }
            reply.params[0] = (byte) 0xFF;
            return reply;
        }
        if (!models().contains(model) || index >= GROUP_SLOTS) {
            return new Reply(0x11, (byte) model, (byte) index, (byte) 0, (byte) 0, (byte) 0);
        }
        int[] slots = groups.get(model);
        if (slots == null) {
            slots = new int[GROUP_SLOTS];
            groups.put(model, slots);
        }
        int instance = 0;
        if (opcode == 0x0F) {
            instance = p[2] & 0xFF;
            slots[index] = (p[3] & 0xFF) | (p[4] & 0xFF) << 8;
        }
        return new Reply(0x11, (byte) model, (byte) index, (byte) instance, (byte) slots[index], (byte) (slots[index] >> 8));
    }

    static byte[] le(long value, int length) {
        byte[] out = new byte[length];
        for (int i = 0; i < length; i++) {
            out[i] = (byte) (value >> (8 * i));
        }
        return out;
    }

    // Data-model commands (opcode, length, parameters) and the data replies they get.

    /** The data replies to a data-model command, after it has changed the state. */
    synchronized List<byte[]> onData(byte[] c) {
        List<byte[]> out = new ArrayList<>();
        if (c.length < 2 || MusicFirmware.onData(this, c, out) || RemoteFirmware.onData(this, c, out)) {
            return out;
        }
        switch (c[0] & 0xFF) {
            case 0x51:
                channels(c, out);
                break;
            case 0x64:
                if (c.length >= 6) {
                    red = c[3] & 0xFF;
                    green = c[4] & 0xFF;
                    blue = c[5] & 0xFF;
                    colorTemperatureMode = false;
                    setOn(true);
                    out.add(colourStatus());
                }
                break;
            case 0x80:
                if (c.length >= 8) {
                    Calendar time = Calendar.getInstance();
                    time.set(2000 + (c[2] & 0xFF), (c[3] & 0xFF) - 1, c[4] & 0xFF, c[5] & 0xFF, c[6] & 0xFF, c[7] & 0xFF);
                    clock = time;
                }
                break;
            case 0x88:
                out.add(bytes(0xA8, 0x08, kind.ordinal() + 1, 0x00, bleHardware, 0x00, 0x00, hardware, firmware, userVersion));
                break;
            case 0x8C:
                colorTemperature = c[2] & 0xFF;
                colorTemperatureMode = true;
                out.add(colourStatus());
                break;
            case 0x93:
            case 0x59:
                storeScene(c, out);
                break;
            case 0x98:
            case 0x5D:
                deleteScene(c, out);
                break;
            case 0x9A:
                if (c.length >= 4) {
                    recallScene((c[2] & 0xFF) | (c[3] & 0xFF) << 8, out);
                }
                break;
            case 0x9C:
                if (c.length >= 6) {
                    fanOn = c[3] != 0;
                    fanSpeed = c[4] & 0xFF;
                    setOn(c[5] != 0);
                    out.add(bytes(0x9D, 0x04, fanOn ? 1 : 0, fanSpeed, on ? 1 : 0));
                }
                break;
            case 0x9E:
                if (c.length >= 7) {
                    climate = c[4] & 0xFF;
                    windSpeed = c[5] & 0xFF;
                    temperature = c[6] & 0xFF;
                    on = (climate & 1) == 1;
                    out.add(bytes(0x9F, 0x06, 0x01, 0x01, climate, windSpeed, temperature, 0x00));
                }
                break;
            case 0x76:
                lightSensor(c, out);
                break;
            case 0xEA:
                if (!SetupFirmware.onData(this, c, out) && !PanelFirmware.onEa(this, c, out)) {
                    socket(c, out);
                }
                break;
            case 0xB6:
            case 0x50:
                PanelFirmware.onData(this, c, out);
                break;
            default:
                break;
        }
        return out;
    }

    /** What the device sends unasked as time goes on (a curtain that stops): data replies. */
    synchronized List<byte[]> onTick(long now) {
        return RemoteFirmware.onTick(this, now);
    }

    int nextSequence() {
        sequence = sequence % 255 + 1;
        return sequence;
    }

    /** "51 05 mask 00 mode on level": mode bit 0 sets on/off, bit 1 the level; a "52" per channel. */
    void channels(byte[] c, List<byte[]> out) {
        if (c.length < 7) {
            return;
        }
        int mask = c[2] & 0xFF;
        int mode = c[4] & 0xFF;
        for (int ch = 1; ch <= 4; ch++) {
            if ((mask & (1 << (ch - 1))) == 0) {
                continue;
            }
            if ((mode & 1) != 0) {
                channelOn[ch] = c[5] != 0;
            }
            if ((mode & 2) != 0) {
                channelLevel[ch] = c[6] & 0xFF;
            }
            if (ch == 1) {
                on = channelOn[1];
                level = channelLevel[1];
            }
            out.add(bytes(0x52, 0x04, 1 << (ch - 1), nextSequence(), channelOn[ch] ? 1 : 0, channelLevel[ch]));
        }
    }

    /** The colour status: sequence, flags (bit 0 on, bit 1 temperature mode), level, RGB, temperature high first. */
    byte[] colourStatus() {
        int flags = (on ? 1 : 0) | (colorTemperatureMode ? 2 : 0);
        return bytes(0x8E, 0x08, nextSequence(), flags, level, red, green, blue, colorTemperature >> 8, colorTemperature);
    }

    /**
     * "93 07 id id cmd5" or "59 08 mask id id cmd5": keeps the command under the scene id; the
     * reply repeats the id and ends 01 (kept) or 00 (no room).
     */
    void storeScene(byte[] c, List<byte[]> out) {
        boolean channel = (c[0] & 0xFF) == 0x59;
        int at = channel ? 3 : 2;
        if (c.length < at + 7) {
            return;
        }
        int mask = channel ? c[2] & 0xFF : 0;
        int scene = (c[at] & 0xFF) | (c[at + 1] & 0xFF) << 8;
        long key = (long) scene << 8 | mask;
        boolean kept = scenes.containsKey(key) || scenes.size() < SCENE_SLOTS;
        if (kept) {
            scenes.put(key, Arrays.copyOfRange(c, at + 2, at + 7));
        }
        out.add(channel ? bytes(0x5A, 0x04, mask, scene, scene >> 8, kept ? 1 : 0)
                : bytes(0x94, 0x03, scene, scene >> 8, kept ? 1 : 0));
    }

    /** "98 02 id id" or "5d 03 mask id id": forgets the scene; 01 if it was kept. */
    void deleteScene(byte[] c, List<byte[]> out) {
        boolean channel = (c[0] & 0xFF) == 0x5D;
        int at = channel ? 3 : 2;
        if (c.length < at + 2) {
            return;
        }
        int mask = channel ? c[2] & 0xFF : 0;
        int scene = (c[at] & 0xFF) | (c[at + 1] & 0xFF) << 8;
        boolean removed = scenes.remove((long) scene << 8 | mask) != null;
        out.add(channel ? bytes(0x5E, 0x04, mask, scene, scene >> 8, removed ? 1 : 0)
                : bytes(0x99, 0x03, scene, scene >> 8, removed ? 1 : 0));
    }

    /**
     * "9a 02 id id": applies what the scene keeps (10/12 on at level, 11 off, 14 colour, 19
     * colour temperature, 20 fan) to the device or to the channels it was kept for, and reports
     * the new state.
     */
    void recallScene(int scene, List<byte[]> out) {
        for (Map.Entry<Long, byte[]> entry : scenes.entrySet()) {
            if ((int) (entry.getKey() >> 8) != scene) {
                continue;
            }
            int mask = (int) (entry.getKey() & 0xFF);
            byte[] s = entry.getValue();
            int command = s[0] & 0xFF;
            if (mask != 0) {
                byte[] set = {0x51, 0x05, (byte) mask, 0, (byte) (command == 0x12 ? 3 : 1),
                        (byte) (command == 0x11 ? 0 : 1), s[1]};
                channels(set, out);
                continue;
            }
            switch (command) {
                case 0x10:
                case 0x12:
                    setOn(true);
                    if (command == 0x12) {
                        level = s[1] & 0xFF;
                    }
                    break;
                case 0x11:
                    setOn(false);
                    break;
                case 0x14:
                    setOn(true);
                    level = s[1] & 0xFF;
                    red = s[2] & 0xFF;
                    green = s[3] & 0xFF;
                    blue = s[4] & 0xFF;
                    colorTemperatureMode = false;
                    break;
                case 0x19:
                    setOn(true);
                    level = s[1] & 0xFF;
                    colorTemperature = (s[2] & 0xFF) | (s[3] & 0xFF) << 8;
                    colorTemperatureMode = true;
                    break;
                case 0x20:
                    fanOn = s[1] == 1;
                    fanSpeed = s[2] & 0xFF;
                    setOn(s[3] != 0);
                    break;
                default:
                    break;
            }
            if (kind == Kind.COLOUR_LIGHT) {
                out.add(colourStatus());
            } else {
                out.add(bytes(0x87, 0x03, nextSequence(), on ? 1 : 0, level));
            }
        }
    }

    /**
     * "76 01 02" target lux, "76 01 04" measured lux; "76 04 00 01 id id" learns: the sensor keeps
     * the light it measures now for the device of that id (low byte first).
     */
    void lightSensor(byte[] c, List<byte[]> out) {
        if (c[1] == 0x01 && c.length >= 3 && c[2] == 0x02) {
            out.add(bytes(0x76, 0x06, 0x03, 0x01, 0x00, 0x00, targetLux, targetLux >> 8));
        } else if (c[1] == 0x01 && c.length >= 3 && c[2] == 0x04) {
            out.add(bytes(0x76, 0x03, 0x05, lux, lux >> 8));
        } else if (c[1] == 0x04 && c.length >= 6) {
            lightLinked = (c[4] & 0xFF) | (c[5] & 0xFF) << 8;
            targetLux = lux;
            out.add(bytes(0x76, 0x02, 0x01, 0x01));
        }
    }

    /**
     * Socket commands "EA xx": 44 load (tenths of a watt, high byte first, per channel or both
     * with 03), 43 energy history, 46 clears the outlet's energy history (03: both; answers 01),
     * 41 sets and 42 reports the child lock, 47 sets and 48 reports the load limit (03: both
     * outlets).
     */
    void socket(byte[] c, List<byte[]> out) {
        int ch = c.length > 2 ? c[2] & 0xFF : 0;
        switch (c[1] & 0xFF) {
            case 0x44:
                if (ch == 3) {
                    out.add(bytes(0xEB, 0x44, 0x03, power(1) >> 8, power(1), power(2) >> 8, power(2)));
                } else if (ch == 1 || ch == 2) {
                    out.add(bytes(0xEB, 0x44, ch, power(ch) >> 8, power(ch)));
                }
                break;
            case 0x43:
                if (c.length >= 6) {
                    history(c[2] & 0xFF, c[5] & 0xFF, out);
                }
                break;
            case 0x46: {
                int mask = ch == 0 ? 1 : ch;
                for (int i = 1; i <= 2; i++) {
                    if ((mask & (1 << (i - 1))) != 0) {
                        for (int[] periods : energy[i]) {
                            if (periods != null) {
                                Arrays.fill(periods, 0);
                            }
                        }
                    }
                }
                out.add(bytes(0xEB, 0x46, mask, 0x01));
                break;
            }
            case 0x41:
                if (ch >= 1 && ch <= 2 && c.length > 3) {
                    childLock[ch] = c[3] != 0;
                }
                break;
            case 0x42:
                out.add(bytes(0xEB, 0x42, childLock[1] ? 1 : 0, childLock[2] ? 1 : 0));
                break;
            case 0x47:
                if (ch >= 1 && ch <= 2 && c.length > 4) {
                    limitEnabled[ch] = c[3] != 0;
                    limit[ch] = c[4] & 0xFF;
                    out.add(bytes(0xEB, 0x47, ch, limitEnabled[ch] ? 1 : 0, limit[ch]));
                }
                break;
            case 0x48:
                if (ch == 3) {
                    out.add(bytes(0xEB, 0x48, ch, limitEnabled[1] ? 1 : 0, limit[1], limitEnabled[2] ? 1 : 0, limit[2]));
                } else if (ch >= 1 && ch <= 2) {
                    out.add(bytes(0xEB, 0x48, ch, limitEnabled[ch] ? 1 : 0, limit[ch]));
                }
                break;
            default:
                break;
        }
    }

    /** Load of a channel now (tenths of a watt): its load while it is on. */
    int power(int ch) {
        return channelOn[ch] ? load[ch] : 0;
    }

    /**
     * Energy history "EA 43 kc FF 00 count": k the period kind, c the outlet. The outlet's energy
     * of that kind for the current period and the count before it (in tenths of a kWh, the
     * current period first, missing ones 0), three to a block "EB 43 kc index v v v".
     */
    void history(int kindAndChannel, int count, List<byte[]> out) {
        int ch = kindAndChannel & 0x0F;
        int kind = kindAndChannel >> 4;
        int[] kept = ch >= 1 && ch <= 2 && kind >= 2 && kind <= 5 ? energy[ch][kind] : new int[0];
        for (int block = 0; block <= count / 3; block++) {
            byte[] reply = bytes(0xEB, 0x43, kindAndChannel, block, 0, 0, 0, 0, 0, 0);
            for (int i = 0; i < 3; i++) {
                int value = 3 * block + i < kept.length ? kept[3 * block + i] : 0;
                reply[4 + 2 * i] = (byte) (value >> 8);
                reply[5 + 2 * i] = (byte) value;
            }
            out.add(reply);
        }
    }

    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }
}
