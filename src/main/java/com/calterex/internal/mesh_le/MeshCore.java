package com.calterex.internal.mesh_le;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.calterex.csrmesh2.AdvertType;
import com.calterex.csrmesh2.MeshBearer;
import com.calterex.csrmesh2.SensorValue;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The MCP engine: builds model frames, numbers and encrypts them, routes replies to the state
 * machines, and offers the association entry points (through {@link MaspManager}).
 * <p>
 * MCP encryption (chosen here): bytes 0..4 of a frame (sequence number, source id) stay in
 * clear; the rest is AES-128-CTR under the network key, counter block = sequence (3) || source
 * (2) || network IV (8) || 0 0 0. The same code reads and writes frames on either end.
 */
public final class MeshCore extends PacketRequestThread {
    /** 16-bit service UUID the mesh uses in adverts (bridges list it, mesh frames carry it). */
    private static final int MESH_SERVICE_UUID = 0xFEF1;

    private static MeshCore instance;

    private final Context context;
    private final SensorDataParser sensorDataParser;
    private final ActionPayloadProvider actionPayloadProvider;
    private final MaspManager maspManager;
    private final Set<Integer> datagramOpcodes = Collections.synchronizedSet(new HashSet<Integer>());
    private MeshBearer bearer;
    private int localId = 0x8001;
    private int nextSequence = 1;
    private int tid = 0;
    private byte[] networkIv = new byte[8];
    private int advertRequestId = -1;

    public MeshCore(Context context, SensorDataParser sensorDataParser, ActionPayloadProvider actionPayloadProvider) {
        super(true);
        this.context = context;
        this.sensorDataParser = sensorDataParser;
        this.actionPayloadProvider = actionPayloadProvider;
        this.idleThreads = new java.util.ArrayList<>();
        this.activeThreads = new java.util.HashMap<>();
        this.pendingRequests = new java.util.ArrayList<>();
        this.threadCount = new java.util.concurrent.atomic.AtomicInteger(0);
        this.maspManager = new MaspManager();
        instance = this;
    }

    public static MeshCore getInstance() {
        return instance;
    }

    ActionPayloadProvider getActionPayloadProvider() {
        return actionPayloadProvider;
    }

    // ---- frames

    /** Two-byte opcodes start with 0x8_ or 0xEF. */
    public static boolean isExtendedOpcode(byte opcode) {
        return (opcode & 0xF0) == 0x80 || opcode == (byte) 0xEF;
    }

    /** An MCP frame of the given full length with source, destination and (first) opcode byte. */
    public Packet createPacket(int length, byte opcode, int sourceId, int destinationId) {
        Packet packet = new Packet(Packet.PacketType.MCP, length);
        packet.setInt(sourceId, 3, 2, true);
        packet.setInt(destinationId, 5, 2, true);
        packet.setByte(opcode, 7);
        return packet;
    }

    /**
     * A model frame: the opcode (one byte, or two for 0x8___/0xEF__), the parameters, and the
     * transaction id last.
     */
    Packet createModelPacket(int opcode, byte[] params, int destinationId) {
        int opLength = opcode > 0xFF ? 2 : 1;
        Packet packet = createPacket(7 + opLength + params.length + 1, (byte) (opcode >> (8 * (opLength - 1))),
                getLocalId(), destinationId);
        if (opLength == 2) {
            packet.setByte((byte) opcode, 8);
        }
        packet.setBytes(params, 0, 7 + opLength, params.length, false);
        packet.setByte(getNonce(), packet.length() - 1);
        return packet;
    }

    /**
     * A model message: opcode (one byte, or two for 0x8___/0xEF__) followed by the parameters
     * given as (value, size) pairs, little-endian. These bytes are also what an action stores.
     */
    public static byte[] message(int opcode, long... valuesAndSizes) {
        int opLength = opcode > 0xFF ? 2 : 1;
        int length = opLength;
        for (int i = 1; i < valuesAndSizes.length; i += 2) {
            length += (int) valuesAndSizes[i];
        }
        byte[] out = new byte[length];
        ByteUtil.putInt(opcode, out, 0, opLength, false);
        int offset = opLength;
        for (int i = 0; i < valuesAndSizes.length; i += 2) {
            ByteUtil.putLong(valuesAndSizes[i], out, offset, (int) valuesAndSizes[i + 1], true);
            offset += (int) valuesAndSizes[i + 1];
        }
        return out;
    }

    /**
     * Sends a model message to the device: tracked until the response opcode arrives, or
     * untracked (result 0) when responseOpcode is 0.
     */
    static int send(int deviceId, byte[] message, int responseOpcode) {
        MeshCore core = getInstance();
        int opLength = isExtendedOpcode(message[0]) ? 2 : 1;
        byte[] params = java.util.Arrays.copyOfRange(message, opLength, message.length);
        Packet packet = core.createModelPacket(ByteUtil.toInt(message, 0, opLength, false), params, deviceId);
        if (responseOpcode == 0) {
            core.forwardToGateway(packet);
            return 0;
        }
        return core.sendRequestWithProcessor(packet, responseOpcode);
    }

    /** The message followed by raw bytes. */
    public static byte[] append(byte[] message, byte[] data) {
        byte[] out = java.util.Arrays.copyOf(message, message.length + data.length);
        System.arraycopy(data, 0, out, message.length, data.length);
        return out;
    }

    static int request(int deviceId, int opcode, int responseOpcode, long... valuesAndSizes) {
        return send(deviceId, message(opcode, valuesAndSizes), responseOpcode);
    }

    public int getLocalId() {
        return localId;
    }

    /** The transaction id written in the last byte of a request. */
    public synchronized byte getNonce() {
        tid = (tid + 1) & 0xFF;
        return (byte) tid;
    }

    /** Takes the next 24-bit sequence number (0 is skipped). */
    public synchronized long getKey() {
        long sequence = nextSequence;
        nextSequence = (nextSequence + 1) & 0xFFFFFF;
        if (nextSequence == 0) {
            nextSequence = 1;
        }
        return sequence;
    }

    public synchronized void setNextSequenceNo(int sequence) {
        nextSequence = sequence & 0xFFFFFF;
    }

    public synchronized long getNextSequenceNo() {
        return nextSequence;
    }

    public byte[] encrypt(byte[] payload) throws CryptoException {
        byte[] out = payload.clone();
        applyCipher(out);
        return out;
    }

    /** Decrypts in place. */
    public void decrypt(byte[] payload) throws CryptoException {
        applyCipher(payload);
    }

    private void applyCipher(byte[] frame) throws CryptoException {
        if (frame.length <= 5) {
            throw new CryptoException("Frame too short", null);
        }
        byte[] key = KeyStore.getKey("NETKEY");
        if (key == null) {
            throw new CryptoException("No network key", null);
        }
        byte[] counter = new byte[16];
        System.arraycopy(frame, 0, counter, 0, 5);
        System.arraycopy(getNetworkIv(), 0, counter, 5, 8);
        try {
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(counter));
            byte[] body = cipher.doFinal(frame, 5, frame.length - 5);
            System.arraycopy(body, 0, frame, 5, body.length);
        } catch (GeneralSecurityException e) {
            throw new CryptoException("MCP cipher failed", e);
        }
    }

    /** The device a frame is addressed to. */
    public int getDeviceId(Packet packet) {
        return packet.readInt(5, 2, true);
    }

    /** Whether unsolicited frames with this opcode are passed on as datagrams. */
    public boolean isDatagramSupported(int opcode) {
        return datagramOpcodes.contains(opcode);
    }

    void registerDatagramOpcodes(int first, int count) {
        for (int op = first; op < first + count; op++) {
            datagramOpcodes.add(op);
        }
    }

    public List<SensorValue> parseSensorValues(byte[] data, int offset) {
        if (sensorDataParser == null) {
            throw new IllegalArgumentException("No sensor data parser.");
        }
        return sensorDataParser.parseSensorValues(data, offset);
    }

    // ---- PacketRequestThread

    @Override
    StateMachine createWorker(long workerId) {
        return new McpStateMachine(workerId, handler);
    }

    /** Frames for another device (neither us nor everyone) are not ours to handle. */
    @Override
    boolean isHandledLocally(Packet packet) {
        int destination = packet.readInt(5, 2, true);
        return destination != 0 && destination != localId;
    }

    /** Send side: the peer is the destination. */
    @Override
    int identifyDevice(Packet packet) {
        return packet.readInt(5, 2, true);
    }

    /** Receive side: the peer is the source. */
    @Override
    int identifyDeviceForSend(Packet packet) {
        return packet.readInt(3, 2, true);
    }

    /** One transaction machine per peer device. */
    @Override
    long allocateMachine(int deviceId, Packet packet, boolean send) {
        return deviceId;
    }

    @Override
    long allocateMultiMachine(int deviceId, Packet[] packet, boolean send) {
        return deviceId;
    }

    // ---- set-up used by MeshService

    public void setBearer(MeshBearer meshBearer) {
        this.bearer = meshBearer;
        PacketTransport.getInstance().setBearer(meshBearer);
    }

    public void enableBluetoothBearer() {
        PacketTransport.getInstance().setBearer(bearer);
        PacketTransport.getInstance().startThreads();
    }

    /** The cloud path does not use the transport: its threads stop. */
    public void enableRestBearer() {
        PacketTransport.getInstance().stopThreads();
    }

    public void setHandler(Handler handler) {
        startWithHandler(handler);
        maspManager.startWithHandler(handler);
    }

    public void shutDown() {
        shutdown();
        maspManager.shutdown();
        PacketTransport.getInstance().stopThreads();
    }

    public void setNetworkPassPhrase(String passPhrase) {
        KeyStore.storeKey("NETKEY", passPhrase, "\u0000MCP");
    }

    /** The named key in its normal byte order. */
    public byte[] getNetworkKey(String name) {
        byte[] key = KeyStore.getKey(name);
        return key == null ? null : ByteUtil.reversedCopy(key);
    }

    public void setNetworkKey(byte[] networkKey) {
        KeyStore.setKey("NETKEY", networkKey);
    }

    public synchronized byte[] getNetworkIv() {
        return networkIv.clone();
    }

    public synchronized void setNetworkIv(byte[] iv) {
        this.networkIv = Arrays.copyOf(iv, 8);
    }

    public void setTtl(int ttl) {
        PacketTransport.getInstance().setDefaultTtl(ttl);
    }

    public int getTtl() {
        return PacketTransport.getInstance().getDefaultTtl();
    }

    public void setRetryCount(int count) {
        PacketTransport.getInstance().setRetryCount(count);
    }

    public void setResendInterval(long interval) {
        PacketTransport.getInstance().setTimeout(interval);
    }

    public void setControllerAddress(int address) {
        this.localId = address;
    }

    public int getControllerAddress() {
        return localId;
    }

    public void cancelTransaction(int requestId) {
        if (!removeRequest(requestId, false)) {
            maspManager.removeRequest(requestId, false);
        }
    }

    /** Sends the reset order with its signature (keyed hash of the device id under the reset key). */
    public void resetDevice(int deviceId, byte[] resetKey) {
        byte[] nonce = new byte[8];
        ByteUtil.putLong(deviceId, nonce, 0, 8, true);
        try {
            McpInfo.resetDevice(deviceId, KeyStore.hmac(nonce, resetKey, 8));
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException("Invalid resetKey.");
        }
    }

    // ---- incoming data

    /** A frame received from the bearer (payload, MAC, TTL). */
    public void processMeshNotification(byte[] notification) {
        processFrame(notification, 0);
    }

    private void processFrame(byte[] frame, int rssi) {
        if (frame == null || frame.length == 0) {
            return;
        }
        Packet packet = new Packet(Packet.PacketType.MCP, frame, 0, frame[frame.length - 1], System.currentTimeMillis());
        packet.setRssi(rssi);
        PacketTransport.getInstance().enqueueOutgoing(packet);
    }

    /**
     * Reads the advertising data: service data of the mesh service carries a mesh frame (handed
     * to the transport); a service list naming it marks a bridge.
     */
    public AdvertType processMeshAdvert(byte[] advert, int rssi) {
        return parseAdvert(advert, rssi, true);
    }

    public AdvertType getMeshAdvertType(byte[] advert) {
        return parseAdvert(advert, 0, false);
    }

    private AdvertType parseAdvert(byte[] advert, int rssi, boolean process) {
        int offset = 0;
        AdvertType type = AdvertType.UNKNOWN;
        while (advert != null && offset + 1 < advert.length && advert[offset] != 0) {
            int length = advert[offset] & 0xFF;
            int adType = advert[offset + 1] & 0xFF;
            int end = Math.min(offset + 1 + length, advert.length);
            if (adType == 0x16 && end - offset >= 4 && ByteUtil.toInt(advert, offset + 2, 2, true) == MESH_SERVICE_UUID) {
                if (process) {
                    processFrame(Arrays.copyOfRange(advert, offset + 4, end), rssi);
                }
                return AdvertType.IS_MESH_PACKET;
            }
            if (adType == 0x02 || adType == 0x03) {
                for (int i = offset + 2; i + 1 < end; i += 2) {
                    if (ByteUtil.toInt(advert, i, 2, true) == MESH_SERVICE_UUID) {
                        type = AdvertType.IS_BRIDGE;
                    }
                }
            }
            offset += 1 + length;
        }
        return type;
    }

    // ---- hashes

    /** The UUID as sent on the air: least significant byte first. */
    static byte[] toWireBytes(UUID uuid) {
        byte[] bytes = new byte[16];
        ByteUtil.putLong(uuid.getLeastSignificantBits(), bytes, 0, 8, true);
        ByteUtil.putLong(uuid.getMostSignificantBits(), bytes, 8, 8, true);
        return bytes;
    }

    public static long getDeviceHash64FromUuid(UUID uuid) {
        return KeyStore.uuidHash(toWireBytes(uuid), false, false);
    }

    public static int getDeviceHash31FromUuid(UUID uuid) {
        return (int) KeyStore.uuidHash(toWireBytes(uuid), false, true);
    }

    /** The 31-bit device hash a short code stands for: the first 4 bytes of its SHA-256. */
    public static int getDeviceHashFromShortCode(String shortCode) {
        return ByteUtil.toInt(KeyStore.computeHash(shortCode.trim().toUpperCase()), 0, 4, false) & 0x7FFFFFFF;
    }

    /** The authorization code a short code carries: bytes 4..11 of its SHA-256. */
    public static long getAuthorizationCode(String shortCode) {
        return ByteUtil.toLong(KeyStore.computeHash(shortCode.trim().toUpperCase()), 4, 8, false);
    }

    // ---- association (MASP)

    public void setDeviceDiscoveryFilterEnabled(boolean enabled) {
        maspManager.setDiscoveryEnabled(enabled);
    }

    /** Attention request to an unassociated device: hash, on/off, duration (ms). */
    public void setAttentionPreAssociation(int uuidHash, boolean attractAttention, int duration) {
        Packet packet = new Packet(Packet.PacketType.MASP, 9);
        packet.setByte((byte) 15, 0);
        packet.setInt(uuidHash, 1, 4, true);
        packet.setByte(attractAttention ? (byte) 1 : 0, 5);
        packet.setInt(duration, 6, 2, true);
        maspManager.forwardToGateway(packet);
    }

    /**
     * Starts associating the device with this hash and gives it deviceId. The request carries
     * the hash, whether an authorization code is used, and the supported modes (bit 0: mode 1).
     */
    public int associateDevice(int uuidHash, long authorizationCode, boolean authorizationCodeKnown, int deviceId) {
        if (authorizationCodeKnown) {
            maspManager.putAuthCode(uuidHash, authorizationCode);
        }
        byte[] hash = new byte[4];
        ByteUtil.putInt(uuidHash, hash, 0, 4, true);
        Packet packet = new Packet(Packet.PacketType.MASP, 15);
        packet.setByte((byte) 2, 0);
        packet.setBytes(hash, 0, 1, 4, false);
        packet.setByte(authorizationCodeKnown ? (byte) 1 : 0, 5);
        packet.setLong(1, 6, 8, true);
        Bundle extras = new Bundle();
        extras.putByteArray("UUIDHASH31", hash);
        extras.putInt("DeviceIdSrc", deviceId);
        return maspManager.sendRequestWithState(packet, 3, extras, 102);
    }

    /**
     * Advertises this side for association (device role): the UUID advert and the appearance
     * advert (hash, 3-byte appearance, 9-byte short name) repeat until a request comes.
     */
    public void advertiseForAssociation(String shortName, UUID uuid, boolean attentionEnabled, long period) {
        int hash31 = getDeviceHash31FromUuid(uuid);
        Packet uuidAdvert = new Packet(Packet.PacketType.MASP, 18);
        uuidAdvert.setByte((byte) 1, 0);
        uuidAdvert.setBytes(toWireBytes(uuid), 0, 1, 16, false);
        Packet appearance = new Packet(Packet.PacketType.MASP, 18);
        appearance.setByte((byte) 0, 0);
        appearance.setInt(hash31, 1, 4, true);
        appearance.setInt(attentionEnabled ? 1 : 0, 5, 3, true);
        byte[] name = shortName.getBytes(StandardCharsets.UTF_8);
        appearance.setBytes(name, 0, 8, Math.min(9, name.length), false);
        // The state echoes the hash reversed, so it keeps it most significant byte first.
        byte[] hash = new byte[4];
        ByteUtil.putInt(hash31, hash, 0, 4, false);
        Bundle extras = new Bundle();
        extras.putByteArray("UUIDHASH31", hash);
        stopAdvertiseForAssociation();
        advertRequestId = maspManager.sendMultipleRequest(new Packet[] {uuidAdvert, appearance}, 9, extras, 104, false);
    }

    public void stopAdvertiseForAssociation() {
        if (advertRequestId != -1) {
            maspManager.removeRequest(advertRequestId, true);
            advertRequestId = -1;
        }
    }

    /** Sends this side's network id (the first 14 bytes of the public key) to the mesh. */
    public void broadcastPublicNetworkKey(byte[] publicKey) {
        Packet packet = new Packet(Packet.PacketType.MASP, 18);
        packet.setByte((byte) 16, 0);
        packet.setInt(localId, 1, 2, true);
        packet.setBytes(publicKey, 0, 3, Math.min(14, publicKey.length), false);
        maspManager.forwardToGateway(packet);
    }

    /**
     * Starts a network key / IV update of a device: the request carries the device id, a keyed
     * hash of the fresh random RND0 under the device's reset key, and RND0.
     */
    public int updateNetworkSecurity(int deviceId, byte[] resetKey, byte[] networkKey, byte[] networkIv) {
        Bundle extras = new Bundle();
        extras.putByteArray("_NetworkKey", networkKey);
        extras.putByteArray("NetworkIv", networkIv);
        return sendSecurityRequest(24, 16, deviceId, resetKey, extras, 16);
    }

    /** Answers a device's key / IV status: the four arrays are reset key, RND0, network key, IV. */
    public int respondNetworkSecurityStatus(int deviceId, byte[] resetKey, byte[] rnd0, byte[] networkKey, byte[] networkIv) {
        Bundle extras = new Bundle();
        extras.putByteArray("RND0", rnd0);
        extras.putByteArray("_NetworkKey", networkKey);
        extras.putByteArray("NetworkIv", networkIv);
        return sendSecurityRequest(25, 10, deviceId, resetKey, extras, 20);
    }

    private int sendSecurityRequest(int opcode, int length, int deviceId, byte[] resetKey, Bundle extras, int state) {
        byte[] rnd0 = extras.getByteArray("RND0");
        if (rnd0 == null) {
            rnd0 = new byte[4];
            maspManager.fillRandom(rnd0);
            extras.putByteArray("RND0", rnd0);
        }
        extras.putByteArray("Dhm_key", resetKey);
        extras.putInt("DeviceIdSrc", deviceId);
        Packet packet = new Packet(Packet.PacketType.MASP, length);
        packet.setByte((byte) opcode, 0);
        packet.setInt(deviceId, 1, 2, true);
        try {
            packet.setBytes(KeyStore.hmac(resetKey, rnd0, 2), 0, 3, 2, false);
        } catch (InvalidKeyException e) {
            throw new IllegalArgumentException("Invalid key.");
        }
        packet.setBytes(rnd0, 0, 5, 4, false);
        return maspManager.sendRequestWithState(packet, state, extras, 108);
    }
}
