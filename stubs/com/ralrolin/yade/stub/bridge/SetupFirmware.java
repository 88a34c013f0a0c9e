/*
 * Stand-in for the mesh bridge and the mesh devices behind it (no device in the Robolectric
 * host): the part of a device's firmware that answers the setup jobs' data commands (timers, MCU
 * update, control options) and keeps the socket's energy. It is not the app's code.
 */
package com.ralrolin.yade.stub.bridge;

import android.bluetooth.BluetoothAdapter;

import com.ralrolin.yade.stub.ota.OtaDevice;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The "EA xx" commands of the setup jobs, on the state of a {@link BridgeDevice}:
 * <ul>
 * <li>timers, as TimerManager names them: "EA 90 ch hh mm repeat onoff level" creates one (a
 * one-day timer, repeat 00, carries its date "yy MM dd" after them), answered "EB 90 ch id" (id 0:
 * refused, when the device is full or a one-day timer has no date); "EA 91 ch id" deletes and
 * "EA 92 ch id enabled" switches one, answered "EB 91|92 ch id status" (01: done, 00: no such
 * timer);</li>
 * <li>the MCU update, as McuUpdateApi sends it: "EA 30" asks whether the device takes an image
 * ("EB 30 01" if it has an MCU, hardware version 2), "EA 36" its page size ("EB 36 01 00" for
 * 256 bytes, 00 for 128), "EA 31 page frame data" brings up to 6 bytes of a page, "EA 33 page"
 * asks which frames of the page came ("EB 33 page" and a bit per frame, frame 0 in bit 0 of the
 * first byte, 3 bytes for 128-byte pages, 6 for 256), "EA 32" ends the update (the MCU runs the
 * image; its first byte names its software version) and "EA 35" reads that version ("EB 35 00 00
 * version");</li>
 * <li>control options, sent to every device: "EA 55 FF t" the on/off fade time, "EA 57 FF t" the
 * key dim speed.</li>
 * </ul>
 */
final class SetupFirmware {
    /** How many timers a device keeps. */
    static final int TIMER_SLOTS = 16;
    /** Frames in a page of 128 and of 256 bytes (6 bytes each). */
    static final int FRAMES_128 = 22;
    static final int FRAMES_256 = 43;
    /** Energy kinds (month, week, day, hour): hours in one period, and periods kept. */
    static final int[] PERIOD_HOURS = {0, 0, 720, 168, 24, 1};
    static final int[] PERIODS_KEPT = {0, 0, 12, 12, 31, 24};

    private SetupFirmware() {
    }

    /** Handles a setup command and adds its replies; false if the command is not one of these. */
    static boolean onData(BridgeDevice d, byte[] c, List<byte[]> out) {
        if (c.length < 3) {
            return false;
        }
        switch (c[1] & 0xFF) {
            case 0x90:
                createTimer(d, c, out);
                return true;
            case 0x91:
            case 0x92:
                if (c.length >= 4) {
                    changeTimer(d, c, out);
                }
                return true;
            case 0x30:
                out.add(BridgeDevice.bytes(0xEB, 0x30, d.hardware == 2 ? 1 : 0));
                return true;
            case 0x36:
                out.add(BridgeDevice.bytes(0xEB, 0x36, d.mcuPages256 ? 1 : 0, 0));
                return true;
            case 0x31:
                mcuFrame(d, c);
                return true;
            case 0x33:
                out.add(mcuPageCheck(d, c[2] & 0xFF));
                return true;
            case 0x32:
                mcuInstall(d);
                return true;
            case 0x35:
                out.add(BridgeDevice.bytes(0xEB, 0x35, 0, 0, d.mcuVersion));
                return true;
            case 0x55:
                if (c.length >= 4) {
                    d.fadeTime = c[3] & 0xFF;
                }
                return true;
            case 0x57:
                if (c.length >= 4) {
                    d.dimSpeed = c[3] & 0xFF;
                }
                return true;
            default:
                return false;
        }
    }

    static void createTimer(BridgeDevice d, byte[] c, List<byte[]> out) {
        int ch = c[2] & 0xFF;
        int id = 0;
        if (c.length >= 8 && (c[5] != 0 || c.length >= 11)) {
            for (int free = 1; free <= TIMER_SLOTS && id == 0; free++) {
                if (!d.timers.containsKey(free)) {
                    id = free;
                }
            }
        }
        if (id != 0) {
            boolean oneDay = c[5] == 0;
            d.timers.put(id, new SetupFirmwareTimer(ch, c[3] & 0xFF, c[4] & 0xFF, c[5] & 0xFF, c[6] != 0, c[7] & 0xFF,
                    oneDay ? 2000 + (c[8] & 0xFF) : 0, oneDay ? c[9] & 0xFF : 0, oneDay ? c[10] & 0xFF : 0));
        }
        out.add(BridgeDevice.bytes(0xEB, 0x90, ch, id));
    }

    /** "EA 91 ch id" deletes, "EA 92 ch id enabled" switches the timer of that channel. */
    static void changeTimer(BridgeDevice d, byte[] c, List<byte[]> out) {
        int ch = c[2] & 0xFF;
        int id = c[3] & 0xFF;
        SetupFirmwareTimer timer = d.timers.get(id);
        boolean done = timer != null && timer.channel == ch && (c[1] == (byte) 0x91 || c.length >= 5);
        if (done && c[1] == (byte) 0x91) {
            d.timers.remove(id);
        } else if (done) {
            timer.enabled = c[4] != 0;
        }
        out.add(BridgeDevice.bytes(0xEB, c[1] & 0xFF, ch, id, done ? 1 : 0));
    }

    /** "EA 31 page frame data": kept, unless it is the frame the MCU misses once. */
    static void mcuFrame(BridgeDevice d, byte[] c) {
        int frame = c.length >= 5 ? c[3] & 0xFF : FRAMES_256;
        if (frame >= FRAMES_256) {
            return;
        }
        if (frame == d.mcuMissFrame) {
            d.mcuMissFrame = -1;
            return;
        }
        byte[][] frames = d.mcuPages.get(c[2] & 0xFF);
        if (frames == null) {
            frames = new byte[FRAMES_256][];
            d.mcuPages.put(c[2] & 0xFF, frames);
        }
        frames[frame] = Arrays.copyOfRange(c, 4, c.length);
    }

    /** "EB 33 page" and the frames of the page that came, a bit each. */
    static byte[] mcuPageCheck(BridgeDevice d, int page) {
        byte[][] frames = d.mcuPages.get(page);
        byte[] reply = new byte[d.mcuPages256 ? 9 : 6];
        reply[0] = (byte) 0xEB;
        reply[1] = 0x33;
        reply[2] = (byte) page;
        int count = d.mcuPages256 ? FRAMES_256 : FRAMES_128;
        for (int frame = 0; frame < count && frames != null; frame++) {
            if (frames[frame] != null) {
                reply[3 + frame / 8] |= (byte) (1 << (frame % 8));
            }
        }
        return reply;
    }

    /** The update ends: the MCU runs the image of the pages it took, and its version is the image's. */
    static void mcuInstall(BridgeDevice d) {
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        for (byte[][] frames : d.mcuPages.values()) {
            for (byte[] frame : frames) {
                if (frame != null) {
                    image.write(frame, 0, frame.length);
                }
            }
        }
        d.mcuPages.clear();
        if (image.size() > 0) {
            d.mcuImage = image.toByteArray();
            d.mcuVersion = d.mcuImage[0] & 0xFF;
        }
    }

    /** What each outlet's load (tenths of a watt) used in the periods of each kind, in tenths of a kWh. */
    static int[][][] energy(int[] load) {
        int[][][] energy = new int[3][6][];
        for (int ch = 1; ch <= 2; ch++) {
            for (int kind = 2; kind <= 5; kind++) {
                energy[ch][kind] = new int[PERIODS_KEPT[kind]];
                Arrays.fill(energy[ch][kind], (load[ch] * PERIOD_HOURS[kind] + 500) / 1000);
            }
        }
        return energy;
    }

    /**
     * The device's OTA services on the Bluetooth address that the app takes from the device's
     * UUID (its last 6 bytes); the build of a new image becomes the firmware version it reports.
     */
    static OtaDevice ota(BridgeDevice d, byte[] csBlock, byte[] userKey) {
        String hex = String.format(Locale.ROOT, "%012X", d.uuid.getLeastSignificantBits() & 0xFFFFFFFFFFFFL);
        String address = hex.replaceAll("(..)(?!$)", "$1:");
        return new OtaDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), csBlock, userKey)
                .whenUpdated(build -> d.firmware = build);
    }
}
