/*
 * Stand-in for the mesh bridge and the mesh devices behind it (no device in the Robolectric
 * host): the firmware of the panels and of the devices set up on their own screens (DALI bridge,
 * dry contact, push button, wall and button panels, scene panel keys, thermostat). It is part of
 * the stand-in, not the app's code.
 */
package com.ralrolin.yade.stub.bridge;

import java.util.Arrays;
import java.util.List;

import static com.ralrolin.yade.stub.bridge.BridgeDevice.bytes;

/**
 * The data-model commands of the panels and of the devices set up on their own screens, as
 * {@link BridgeDevice#onData} hands them over: each changes or reports the state the device keeps
 * in its row, and the reply has the form the app's code parses.
 */
final class PanelFirmware {

    private PanelFirmware() {
    }

    /**
     * "EA xx" commands: 52 the DALI address ("EA 52 01 01 v" sets it, "EA 52 01 02 00" asks; both
     * answered "EB 52 01 t address"), 59 the push button ("EA 59 00" held, "EA 59 01" let go), 60
     * the thermostat's channel count ("EB 60 n"), 70 and 72 the dry contact's mode (asked, set;
     * both answered "EB 71 mode"). False for any other.
     */
    static boolean onEa(BridgeDevice d, byte[] c, List<byte[]> out) {
        switch (c[1] & 0xFF) {
            case 0x52:
                if (c.length >= 5 && c[2] == 0x01) {
                    if (c[3] == 0x01) {
                        d.daliAddress = c[4] & 0xFF;
                    }
                    out.add(bytes(0xEB, 0x52, 0x01, c[3], d.daliAddress));
                }
                return true;
            case 0x59:
                if (c.length >= 3) {
                    d.held = c[2] == 0x00;
                }
                return true;
            case 0x60:
                out.add(bytes(0xEB, 0x60, d.thermostatChannels));
                return true;
            case 0x72:
                if (c.length >= 3) {
                    d.dryContactMode = c[2] & 0xFF;
                }
                out.add(bytes(0xEB, 0x71, d.dryContactMode));
                return true;
            case 0x70:
                out.add(bytes(0xEB, 0x71, d.dryContactMode));
                return true;
            default:
                return false;
        }
    }

    /** The panel commands "B6 ..." and a scene panel key's timer ("50 ..."); a key bound to a device ("73 ...") is RemoteFirmware.bind's. */
    static void onData(BridgeDevice d, byte[] c, List<byte[]> out) {
        switch (c[0] & 0xFF) {
            case 0xB6:
                panel(d, c, out);
                break;
            case 0x50:
                keyTimer(d, c, out);
                break;
            default:
                break;
        }
    }

    /**
     * "B6 05 12 key action v v": a key tapped v times (action 0), held (1), let go (2), or the
     * dial turned to v degrees (3); kept, no reply. "B6 04 29 id id ch": key 9 works on this
     * device's channel, answered "B6 04 2B id id ch". "B6 02 27 ch" asks for a thermostat
     * channel, "B6 08 26 ch code 00 flags speed degrees 00" sets what the code names (1 power,
     * 2 mode, 4 wind direction, 8 fan speed, 128 temperature); both answered "B6 07 28 ch flags
     * speed degrees 00 00".
     */
    static void panel(BridgeDevice d, byte[] c, List<byte[]> out) {
        if (c.length < 4) {
            return;
        }
        int ch = c[3] & 0xFF;
        switch (c[2] & 0xFF) {
            case 0x12:
                if (c.length >= 7 && ch < d.keyAction.length) {
                    d.keyAction[ch] = c[4] & 0xFF;
                    d.keyValue[ch] = (c[5] & 0xFF) | (c[6] & 0xFF) << 8;
                }
                break;
            case 0x29:
                if (c.length >= 6) {
                    d.keyDevice = (c[3] & 0xFF) | (c[4] & 0xFF) << 8;
                    d.keyChannel = c[5] & 0xFF;
                    out.add(bytes(0xB6, 0x04, 0x2B, d.keyDevice, d.keyDevice >> 8, d.keyChannel));
                }
                break;
            case 0x26:
                if (c.length >= 9 && ch >= 1 && ch <= d.thermostatChannels) {
                    int code = c[4] & 0xFF;
                    int flags = c[6] & 0xFF;
                    int mask = ((code & 1) != 0 ? 0x01 : 0) | ((code & 2) != 0 ? 0x0E : 0) | ((code & 4) != 0 ? 0x70 : 0);
                    d.thermostatFlags[ch] = d.thermostatFlags[ch] & ~mask | flags & mask;
                    if ((code & 8) != 0) {
                        d.thermostatSpeed[ch] = c[7] & 0xFF;
                    }
                    if ((code & 128) != 0) {
                        d.thermostatTemperature[ch] = c[8] & 0xFF;
                    }
                    out.add(thermostatChannel(d, ch));
                }
                break;
            case 0x27:
                if (ch >= 1 && ch <= d.thermostatChannels) {
                    out.add(thermostatChannel(d, ch));
                }
                break;
            default:
                break;
        }
    }

    static byte[] thermostatChannel(BridgeDevice d, int ch) {
        return bytes(0xB6, 0x07, 0x28, ch, d.thermostatFlags[ch], d.thermostatSpeed[ch], d.thermostatTemperature[ch], 0, 0);
    }

    /**
     * "50 18 01 keys index index 01 date time 00 repeat ... now": the timer of the scene panel
     * keys in the mask is kept (index to repeat); answered "50 05 02 keys index index 01".
     */
    static void keyTimer(BridgeDevice d, byte[] c, List<byte[]> out) {
        if (c.length < 14 || c[2] != 0x01) {
            return;
        }
        d.keyTimers.put(c[3] & 0xFF, Arrays.copyOfRange(c, 4, 14));
        out.add(bytes(0x50, 0x05, 0x02, c[3], c[4], c[5], 0x01));
    }
}
