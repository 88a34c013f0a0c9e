/*
 * Holds a fixed map named LENGTHS from integer keys to integer values, filled once in the static
 * initializer. Single-byte keys are put in directly, while byte pairs are packed by combineKey
 * into one 16-bit int. Every packed key here has a negative first byte, so it lands at 0x8000 or
 * above and cannot clash with the plain keys, which all lie in 0..127. ControlCommands sizes its
 * packets to match: keys 118, 117 and 127 map to 9, 11 and 16.
 */
package com.calterex.internal.mesh_le;

import java.util.HashMap;

final class OpcodeLengthTable {
    /**
     * Package-visible and mutable, with the static block as its only writer here; a lookup must
     * use the same key form, a plain int for single opcodes and combineKey for pairs.
     */
    static final HashMap<Integer, Integer> LENGTHS;

    OpcodeLengthTable() {
    }

    static {
        // The local and the field refer to the same map, so the first put through hashMap and the
        // rest through LENGTHS fill one table.
        HashMap<Integer, Integer> hashMap = new HashMap<>();
        LENGTHS = hashMap;
        hashMap.put(80, 10);
        LENGTHS.put(81, 10);
        LENGTHS.put(82, 9);
        LENGTHS.put(83, 13);
        LENGTHS.put(84, 13);
        LENGTHS.put(85, 13);
        LENGTHS.put(86, 10);
        LENGTHS.put(48, 11);
        LENGTHS.put(49, 9);
        LENGTHS.put(50, 8);
        LENGTHS.put(51, 9);
        LENGTHS.put(52, 11);
        LENGTHS.put(53, 9);
        // Packed pairs, for example: (-124, 0) becomes 0x8400 = 33792 and (-124, 1) becomes 33793.
        LENGTHS.put(combineKey((byte) -124, (byte) 0), 13);
        LENGTHS.put(combineKey((byte) -124, (byte) 1), 11);
        LENGTHS.put(combineKey((byte) -125, (byte) 0), 10);
        LENGTHS.put(combineKey((byte) -125, (byte) 1), 12);
        LENGTHS.put(96, 15);
        LENGTHS.put(98, 10);
        LENGTHS.put(99, 18);
        LENGTHS.put(100, 9);
        LENGTHS.put(101, 14);
        LENGTHS.put(102, 8);
        LENGTHS.put(102, 8);
        LENGTHS.put(103, 13);
        LENGTHS.put(104, 9);
        LENGTHS.put(combineKey((byte) -127, (byte) 0), 16);
        LENGTHS.put(combineKey((byte) -127, (byte) 1), 10);
        LENGTHS.put(combineKey((byte) -127, (byte) 2), 16);
        LENGTHS.put(3, 11);
        LENGTHS.put(4, 16);
        LENGTHS.put(5, 18);
        LENGTHS.put(6, 16);
        LENGTHS.put(7, 9);
        LENGTHS.put(8, 16);
        LENGTHS.put(9, 9);
        LENGTHS.put(10, 17);
        LENGTHS.put(11, 10);
        LENGTHS.put(12, 12);
        LENGTHS.put(18, 12);
        LENGTHS.put(19, 9);
        LENGTHS.put(20, 12);
        LENGTHS.put(112, 10);
        LENGTHS.put(113, 11);
        LENGTHS.put(114, 10);
        LENGTHS.put(115, 9);
        LENGTHS.put(0, 1);
        LENGTHS.put(2, 6);
        LENGTHS.put(26, 18);
        LENGTHS.put(combineKey((byte) -17, (byte) 16), 18);
        LENGTHS.put(combineKey((byte) -17, (byte) 17), 18);
        LENGTHS.put(combineKey((byte) -17, (byte) 64), 2);
        LENGTHS.put(combineKey((byte) -17, (byte) 66), 2);
        LENGTHS.put(120, 9);
        LENGTHS.put(121, 17);
        LENGTHS.put(122, 9);
        LENGTHS.put(123, 9);
        LENGTHS.put(13, 10);
        LENGTHS.put(14, 11);
        LENGTHS.put(15, 14);
        LENGTHS.put(16, 11);
        LENGTHS.put(17, 14);
        LENGTHS.put(combineKey((byte) -118, (byte) 0), 10);
        LENGTHS.put(combineKey((byte) -118, (byte) 1), 11);
        LENGTHS.put(combineKey((byte) -118, (byte) 2), 15);
        LENGTHS.put(combineKey((byte) -118, (byte) 3), 16);
        LENGTHS.put(combineKey((byte) -118, (byte) 4), 17);
        LENGTHS.put(combineKey((byte) -118, (byte) 5), 18);
        LENGTHS.put(combineKey((byte) -118, (byte) 6), 14);
        LENGTHS.put(combineKey((byte) -118, (byte) 7), 10);
        LENGTHS.put(combineKey((byte) -118, (byte) 8), 18);
        LENGTHS.put(combineKey((byte) -118, (byte) 9), 17);
        LENGTHS.put(combineKey((byte) -118, (byte) 10), 13);
        LENGTHS.put(combineKey((byte) -118, (byte) 11), 12);
        LENGTHS.put(combineKey((byte) -118, (byte) 12), 10);
        LENGTHS.put(combineKey((byte) -118, (byte) 13), 10);
        LENGTHS.put(combineKey((byte) -118, (byte) 14), 10);
        LENGTHS.put(combineKey((byte) -126, (byte) 0), 14);
        LENGTHS.put(combineKey((byte) -126, (byte) 1), 15);
        LENGTHS.put(combineKey((byte) -119, (byte) 0), 10);
        LENGTHS.put(combineKey((byte) -119, (byte) 1), 11);
        LENGTHS.put(combineKey((byte) -119, (byte) 2), 9);
        LENGTHS.put(combineKey((byte) -119, (byte) 3), 10);
        LENGTHS.put(combineKey((byte) -119, (byte) 4), 10);
        LENGTHS.put(combineKey((byte) -119, (byte) 5), 11);
        LENGTHS.put(combineKey((byte) -119, (byte) 6), 10);
        LENGTHS.put(combineKey((byte) -17, (byte) 48), 17);
        LENGTHS.put(105, 9);
        LENGTHS.put(106, 9);
        LENGTHS.put(107, 9);
        LENGTHS.put(108, 8);
        LENGTHS.put(109, 17);
        LENGTHS.put(110, 9);
        LENGTHS.put(111, 9);
        LENGTHS.put(32, 11);
        LENGTHS.put(33, 9);
        LENGTHS.put(34, 12);
        LENGTHS.put(35, 11);
        LENGTHS.put(36, 12);
        LENGTHS.put(37, 12);
        LENGTHS.put(38, 11);
        LENGTHS.put(39, 11);
        LENGTHS.put(40, 12);
        LENGTHS.put(41, 10);
        LENGTHS.put(117, 11);
        LENGTHS.put(118, 9);
        LENGTHS.put(119, 11);
        LENGTHS.put(127, 16);
        LENGTHS.put(combineKey((byte) -17, (byte) 2), 13);
        LENGTHS.put(combineKey((byte) -17, (byte) 3), 18);
        LENGTHS.put(combineKey((byte) -17, (byte) 5), 17);
        LENGTHS.put(combineKey((byte) -17, (byte) 4), 16);
        LENGTHS.put(65, 9);
        LENGTHS.put(64, 18);
        LENGTHS.put(66, 18);
        LENGTHS.put(67, 13);
        LENGTHS.put(68, 11);
        LENGTHS.put(69, 17);
        LENGTHS.put(70, 6);
        LENGTHS.put(71, 8);
        LENGTHS.put(72, 17);
    }

    /**
     * Shifts b into the high byte and ORs b2 into the low byte, then masks to 16 bits: (-124, 0)
     * gives 0xFFFF8400 before the mask and 33792 after it, and (-17, 16) gives 0xEF10 = 61200. The
     * second byte must lie in 0..127, because a negative b2 sign-extends and its set upper bits
     * would wipe out b; every call here passes 0..66.
     */
    static int combineKey(byte b, byte b2) {
        return ((b << 8) | b2) & 65535;
    }
}
