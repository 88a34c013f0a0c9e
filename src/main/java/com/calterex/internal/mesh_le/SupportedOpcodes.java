/*
 * Holds a fixed set of opcode values and answers membership tests. The static initializer fills
 * the private set once, when the class is first used, and nothing in the class changes it
 * afterwards, so isSupported only reads it.
 */
package com.calterex.internal.mesh_le;

import java.util.HashSet;
import java.util.Set;

public class SupportedOpcodes
{
    /**
     * Mixes one-byte values up to 0x7F with two-byte values in the 0x8xxx and 0xEFxx ranges;
     * insertion order does not matter to a HashSet, and adding a value twice would leave a single
     * entry.
     */
    private static Set<Integer> opcodes = new HashSet<Integer>();
    
    static
    {
        opcodes.add(0x0D);
        opcodes.add(0x0F);
        opcodes.add(0x0E);
        opcodes.add(0x10);
        opcodes.add(0x11);
        opcodes.add(0xEF10);
        opcodes.add(0xEF11);
        opcodes.add(0x8A0C);
        opcodes.add(0x8A06);
        opcodes.add(0x8A05);
        opcodes.add(0x8A08);
        opcodes.add(0x8A0A);
        opcodes.add(0x8A01);
        opcodes.add(0x8A07);
        opcodes.add(0x8A0D);
        opcodes.add(0x8A03);
        opcodes.add(0xEF41);
        opcodes.add(0xEF40);
        opcodes.add(0xEF42);
        opcodes.add(0x66);
        opcodes.add(0x64);
        opcodes.add(0x62);
        opcodes.add(0x60);
        opcodes.add(0x68);
        opcodes.add(0x63);
        opcodes.add(0x65);
        opcodes.add(0x67);
        opcodes.add(0x46);
        opcodes.add(0x45);
        opcodes.add(0x48);
        opcodes.add(0x44);
        opcodes.add(0x47);
        opcodes.add(0x43);
        opcodes.add(0x42);
        opcodes.add(0x40);
        opcodes.add(0x41);
        opcodes.add(0x72);
        opcodes.add(0x73);
        opcodes.add(0x70);
        opcodes.add(0x71);
        opcodes.add(0xEF02);
        opcodes.add(0xEF01);
        opcodes.add(0xEF03);
        opcodes.add(0xEF04);
        opcodes.add(0xEF05);
        opcodes.add(0x8903);
        opcodes.add(0x8901);
        opcodes.add(0x8905);
        opcodes.add(0x8904);
        opcodes.add(0x78);
        opcodes.add(0x79);
        opcodes.add(0x7B);
        opcodes.add(0x7A);
        opcodes.add(0x50);
        opcodes.add(0x56);
        opcodes.add(0x51);
        opcodes.add(0x53);
        opcodes.add(0x52);
        opcodes.add(0x55);
        opcodes.add(0x54);
        opcodes.add(0x25);
        opcodes.add(0x27);
        opcodes.add(0x22);
        opcodes.add(0x29);
        opcodes.add(0x20);
        opcodes.add(0x28);
        opcodes.add(0x24);
        opcodes.add(0x23);
        opcodes.add(0x21);
        // Two-byte entries follow the form that PacketRequestThread.sendRequest builds from a byte
        // pair with the first byte high: bytes 0x81 and 0x02 give 0x8102.
        opcodes.add(0x8102);
        opcodes.add(0x8100);
        opcodes.add(0x8101);
        opcodes.add(0x6D);
        // Includes 0x69, 0x6A, 0x6B, 0x6C and 0x6E, the codes that ArrayCommands puts in its
        // packets or expects back.
        opcodes.add(0x6B);
        opcodes.add(0x6A);
        opcodes.add(0x69);
        opcodes.add(0x6C);
        opcodes.add(0x6F);
        opcodes.add(0x6E);
        opcodes.add(0x00);
        opcodes.add(0x02);
        opcodes.add(0x01);
        opcodes.add(0x8301);
        opcodes.add(0x8300);
        opcodes.add(0x0C);
        opcodes.add(0x07);
        opcodes.add(0x04);
        opcodes.add(0x08);
        opcodes.add(0x09);
        opcodes.add(0x03);
        opcodes.add(0x0A);
        opcodes.add(0x05);
        opcodes.add(0x0B);
        opcodes.add(0x06);
        opcodes.add(0x8401);
        opcodes.add(0x8400);
        opcodes.add(0x8200);
        opcodes.add(0x8201);
        opcodes.add(0x7F);
        opcodes.add(0x77);
        opcodes.add(0x75);
        opcodes.add(0x76);
        opcodes.add(0x34);
        opcodes.add(0x30);
        opcodes.add(0x35);
        opcodes.add(0x31);
        opcodes.add(0x33);
        opcodes.add(0x1A);
        opcodes.add(0xEF30);
    }
    
    /**
     * Queries whether the specified opcode is supported by the framework
     * @param opcode The opcode to test
     * @return TRUE if the opcode is supported, FALSE otherwise
     */
    public static boolean isSupported(int opcode)
    {
        // Autoboxes the argument and looks it up in the hash set. Every entry is non-negative, so
        // a byte opcode that was sign-extended rather than masked with 0xFF, such as (byte)0xEF
        // widening to -17, is never found.
        return opcodes.contains(opcode);
    }
}
