/*
 * Stand-in for the mesh bridge and the mesh devices behind it (no device in the Robolectric
 * host): the firmware of its remotes, curtain motors and sensors. It is part of the stand-in,
 * not the app's code.
 */
package com.ralrolin.yade.stub.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The data-model commands of remotes (key bindings, key types), curtain motors (moving, stopping,
 * calibrating, positions) and sensors (the SI08B's switch and presence trigger), each worked out
 * from the command and the state of its {@link BridgeDevice}; a moving curtain goes on in real
 * time and reports its position when it stops.
 */
final class RemoteFirmware {
    /** How long a curtain motor takes from closed to open (real time, ms). */
    static final long CURTAIN_RUN = 5000;

    private RemoteFirmware() {
    }

    /**
     * Handles the command if it is one of these devices', adding its replies; false if not. "EA 54"
     * reads and "EA 53 t t ..." sets an RSIBH remote's key types; "EA 8B 00 t ..." sets the SI08B's
     * presence trigger t, answered "EB 8B 01 t 00" (00: taken).
     */
    static boolean onData(BridgeDevice d, byte[] c, List<byte[]> out) {
        int op = c[0] & 0xFF;
        if (op == 0xEA) {
            switch (c[1] & 0xFF) {
                case 0x54:
                    out.add(keyTypes(d, 0x54));
                    return true;
                case 0x53:
                    for (int i = 0; i < d.keyTypes.length && 2 + i < c.length; i++) {
                        d.keyTypes[i] = c[2 + i] & 0xFF;
                    }
                    out.add(keyTypes(d, 0x53));
                    return true;
                case 0x8B:
                    if (c.length >= 4) {
                        d.presenceTrigger = c[3] & 0xFF;
                        out.add(BridgeDevice.bytes(0xEB, 0x8B, 0x01, d.presenceTrigger, 0x00));
                    }
                    return true;
                default:
                    return false;
            }
        }
        switch (op) {
            case 0x9B:
            case 0x73:
                bind(d, c, out);
                return true;
            case 0x71:
                out.add(binding(d, c[2] & 0xFF));
                return true;
            case 0x67:
                // the SI08B's switch "67 03 00 on 00"
                if (c.length >= 4) {
                    d.setOn(c[3] != 0);
                }
                return true;
            case 0x79:
                curtain(d, c, out);
                return true;
            default:
                return false;
        }
    }

    /**
     * "EB 54|53" and the type of each key (0 or 1), then 00 up to the ten bytes the app reads at
     * least (it takes the types from the third byte on, not the last).
     */
    static byte[] keyTypes(BridgeDevice d, int op) {
        byte[] out = new byte[10];
        out[0] = (byte) 0xEB;
        out[1] = (byte) op;
        for (int i = 0; i < d.keyTypes.length; i++) {
            out[2 + i] = (byte) d.keyTypes[i];
        }
        return out;
    }

    /**
     * A remote's key binding, "9B 06 01 key" and four bytes naming the target, or "73 len 01 key"
     * and the targets of a key bound to one device (its model code, 00, how many targets, and each
     * target's id and command): the remote keeps what follows the key number, "B0 06 01 01".
     * Key 0 with an empty target ("9B 06 01 00 00 00 00 00", the app's clear) clears every key.
     */
    static void bind(BridgeDevice d, byte[] c, List<byte[]> out) {
        if (c.length >= 8) {
            if (c[3] == 0 && (c[4] | c[5] | c[6] | c[7]) == 0) {
                d.keys.clear();
            } else {
                d.keys.put(c[3] & 0xFF, Arrays.copyOfRange(c, 4, (c[0] & 0xFF) == 0x9B ? 8 : c.length));
            }
            out.add(BridgeDevice.bytes(0xB0, 0x06, 0x01, 0x01));
        }
    }

    /**
     * "71 01 k" reads the remote's bindings from key k on: the first bound key, as much as a reply
     * holds, "B3 06 01 key r1 r1 r2 r2" (r1 the target's kind, a channel or group code, or a scene
     * id; r2 the device or group id, as the binding carried them), or "B3 01 00" with none.
     */
    static byte[] binding(BridgeDevice d, int from) {
        for (int key = Math.max(from, 1); key <= 6; key++) {
            byte[] target = d.keys.get(key);
            if (target != null) {
                int at = target.length == 4 ? 2 : 5;
                return BridgeDevice.bytes(0xB3, 0x06, 0x01, key, target[0], target[1], target[at], target[at + 1]);
            }
        }
        return BridgeDevice.bytes(0xB3, 0x01, 0x00);
    }

    /**
     * Curtain motor: "79 01 c" (old motors, channel 1) or "79 02 c mask" runs the motor of each
     * channel of the mask, c being 2 or 88 to open, 1 or 99 to close, 0 or AA to stop; it moves
     * over real time (a full run in CURTAIN_RUN) and reports its position when it stops (stopped,
     * or at its end), a "7A" per channel. "79 02|03 04 x" starts a calibration (answered "79 02 05 x");
     * "79 04 03 FF 00" runs the motor and each following "79 04 03 00 00" ends one calibration
     * stage (02, 03, then FF: done); a code after these is repeated in the answer.
     * "79 06 06 mask 00 03 m v" sets the position: v of 255, or open when m is 00.
     */
    static void curtain(BridgeDevice d, byte[] c, List<byte[]> out) {
        int type = c[1] & 0xFF;
        if (c.length >= 4 && c[2] == 0x04 && (type == 2 || type == 3)) {
            d.calibrationStep = 0;
            out.add(withCode(BridgeDevice.bytes(0x79, 0x02, 0x05, c[3] & 0xFF), c, 4));
            return;
        }
        if (c.length >= 5 && type == 4 && c[2] == 0x03) {
            if ((c[3] & 0xFF) == 0xFF) {
                return;
            }
            d.calibrationStep++;
            out.add(withCode(BridgeDevice.bytes(0x79, 0x02, 0x05, d.calibrationStep >= 3 ? 0xFF : d.calibrationStep + 1), c, 5));
            return;
        }
        long now = System.currentTimeMillis();
        int mask;
        int run;
        if (type == 6 && c.length >= 8) {
            mask = c[3] & 0xFF;
            for (int ch = 1; ch <= 2; ch++) {
                if ((mask & (1 << (ch - 1))) != 0) {
                    d.motion[ch] = 0;
                    setPosition(d, ch, c[6] == 0 ? 255 : c[7] & 0xFF);
                    out.add(position(d, ch));
                }
            }
            return;
        } else if (type == 1 && c.length >= 3) {
            mask = 1;
            run = c[2] & 0xFF;
        } else if (type == 2 && c.length >= 4) {
            mask = c[3] & 0xFF;
            run = c[2] & 0xFF;
        } else {
            return;
        }
        int direction;
        if (run == 2 || run == 0x88) {
            direction = 1;
        } else if (run == 1 || run == 0x99) {
            direction = -1;
        } else if (run == 0 || run == 0xAA) {
            direction = 0;
        } else {
            return;
        }
        for (int ch = 1; ch <= 2; ch++) {
            if ((mask & (1 << (ch - 1))) != 0) {
                move(d, ch, now);
                d.motion[ch] = direction != 0 && d.position[ch] == (direction > 0 ? 255 : 0) ? 0 : direction;
                d.motionTime[ch] = now;
                if (d.motion[ch] == 0) {
                    out.add(position(d, ch));
                }
            }
        }
    }

    /** The curtains that are moving go on; each that stops at its end reports its position. */
    static List<byte[]> onTick(BridgeDevice d, long now) {
        List<byte[]> out = new ArrayList<>();
        for (int ch = 1; ch <= 2; ch++) {
            if (d.motion[ch] != 0 && move(d, ch, now)) {
                d.motion[ch] = 0;
                out.add(position(d, ch));
            }
        }
        return out;
    }

    /** Moves the channel's curtain by the time gone since it last moved; true if it is at its end. */
    static boolean move(BridgeDevice d, int ch, long now) {
        int direction = d.motion[ch];
        if (direction == 0) {
            return false;
        }
        long steps = (now - d.motionTime[ch]) * 255 / CURTAIN_RUN;
        if (steps > 0) {
            d.motionTime[ch] += steps * CURTAIN_RUN / 255;
            setPosition(d, ch, (int) Math.max(0, Math.min(255, d.position[ch] + direction * steps)));
        }
        return d.position[ch] == (direction > 0 ? 255 : 0);
    }

    static void setPosition(BridgeDevice d, int ch, int value) {
        d.position[ch] = value;
        if (ch == 1) {
            d.on = value > 0;
            d.level = value;
        }
    }

    /** "7A 05 01 open position mask sequence". */
    static byte[] position(BridgeDevice d, int ch) {
        return BridgeDevice.bytes(0x7A, 0x05, 0x01, d.position[ch] > 0 ? 1 : 0, d.position[ch], 1 << (ch - 1), d.nextSequence());
    }

    /** The reply followed by the code the command ends with, if it carries one after from. */
    static byte[] withCode(byte[] reply, byte[] command, int from) {
        if (command.length <= from) {
            return reply;
        }
        byte[] out = Arrays.copyOf(reply, reply.length + command.length - from);
        System.arraycopy(command, from, out, reply.length, command.length - from);
        return out;
    }
}
