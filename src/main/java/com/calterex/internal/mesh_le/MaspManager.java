package com.calterex.internal.mesh_le;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The association layer (MASP). Frames: byte 0 opcode, then the 31-bit UUID hash (1..4,
 * little-endian) or, for the key update opcodes 16..25, a device id (1..2); the last byte counts
 * resends. Both roles run here: the side asking for an association and the side answering
 * (advertising), each in its own machine, so one engine can play either end.
 * <p>
 * MASP encryption (chosen here): AES-128-CTR under the MASP key with a zero counter block.
 */
final class MaspManager extends PacketRequestThread {
    /** Leading input of every association confirmation value. */
    static byte[] confirmOrigin = "MASP-CONFIRM".getBytes(StandardCharsets.US_ASCII);

    private static MaspManager instance;

    private final SecureRandom random = new SecureRandom();
    private final Map<Integer, Long> authCodes = new HashMap<>();
    private volatile boolean discoveryEnabled = false;

    MaspManager() {
        super(true);
        this.idleThreads = new java.util.ArrayList<>();
        this.activeThreads = new java.util.HashMap<>();
        this.pendingRequests = new java.util.ArrayList<>();
        this.threadCount = new java.util.concurrent.atomic.AtomicInteger(0);
        instance = this;
    }

    static MaspManager getInstance() {
        return instance;
    }

    byte[] encrypt(byte[] payload) {
        byte[] out = payload.clone();
        decrypt(out);
        return out;
    }

    /** Decrypts in place (the cipher is its own inverse). */
    void decrypt(byte[] payload) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KeyStore.getKey("MASPKEY"), "AES"),
                    new IvParameterSpec(new byte[16]));
            byte[] out = cipher.doFinal(payload);
            System.arraycopy(out, 0, payload, 0, out.length);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("MASP cipher failed", e);
        }
    }

    void fillRandom(byte[] bytes) {
        random.nextBytes(bytes);
    }

    int getTtl() {
        return PacketTransport.getInstance().getDefaultTtl() & 0xFF;
    }

    synchronized void putAuthCode(int hash, long code) {
        authCodes.put(hash, code);
    }

    synchronized boolean hasAuthCode(int hash) {
        return authCodes.containsKey(hash);
    }

    synchronized long getAuthCode(int hash) {
        Long code = authCodes.get(hash);
        return code == null ? 0 : code;
    }

    synchronized void removeAuthCode(int hash) {
        authCodes.remove(hash);
    }

    void setDiscoveryEnabled(boolean enabled) {
        this.discoveryEnabled = enabled;
    }

    @Override
    StateMachine createWorker(long workerId) {
        return new MaspStateMachine(workerId, handler);
    }

    /** Device adverts (appearance, UUID) are ignored while discovery is off. */
    @Override
    boolean isHandledLocally(Packet packet) {
        int op = packet.readByte(0);
        return (op == 0 || op == 1) && !discoveryEnabled;
    }

    @Override
    int identifyDevice(Packet packet) {
        return peerOf(packet);
    }

    @Override
    int identifyDeviceForSend(Packet packet) {
        return peerOf(packet);
    }

    /** The UUID hash of the device a frame is about, or the device id for opcodes 16..25. */
    private static int peerOf(Packet packet) {
        int op = packet.readByte(0);
        if (op == 1) {
            return (int) KeyStore.uuidHash(packet.readBytes(1, 16, false), false, true);
        }
        if (op >= 16) {
            return packet.readInt(1, 2, true);
        }
        return packet.readInt(1, 4, true);
    }

    /**
     * The answering side sends the adverts and the odd opcodes up to 13 and receives the even
     * ones from 2 to 12; its machine is told apart by bit 32.
     */
    @Override
    long allocateMachine(int deviceId, Packet packet, boolean send) {
        int op = packet.readByte(0);
        boolean answering = send ? (op <= 1 || (op <= 13 && (op & 1) == 1)) : (op >= 2 && op <= 12 && (op & 1) == 0);
        return (deviceId & 0xFFFFFFFFL) | (answering ? 1L << 32 : 0);
    }

    @Override
    long allocateMultiMachine(int deviceId, Packet[] packets, boolean send) {
        return allocateMachine(deviceId, packets[0], send);
    }
}
