/*
 * Runs the MASP association exchange in two roles, plus a key and IV update exchange, as a table
 * of states; in each state the first byte of an incoming packet selects a handler. In one role
 * (tracked by uuidBytes) it answers an association response, swaps 48-byte public keys in 8-byte
 * chunks, trades confirmation values and then nonces, and sends an encrypted device ID and a
 * two-part encrypted network key. In the other role (tracked by uuid) it does the mirror steps
 * after an association request. The handlers share instance fields for key material, offsets,
 * packetIndex and resetKey, so they rely on the state order the constructor sets up. The key/IV
 * update path takes its keys and nonces from the Bundle extras and writes STATUS_KEY_IV and RND1
 * back into it, while results and progress leave as Messages to the callback handler.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

final class MaspStateMachine extends StateMachine {
    private static final String TAG = "Mesh:MaspStateMachine";

    /**
     * State identifiers passed to addState and enterState; STATE_IDLE is also the starting state
     * given to the base constructor.
     */
    private static final int STATE_IDLE = 2;
    private static final int STATE_ASSOC_REQUEST_SENT = 3;
    private static final int STATE_PUB_KEY_REQUEST_SENT = 4;
    private static final int STATE_CONFIRM_REQUEST_SENT = 5;
    private static final int STATE_RANDOM_REQUEST_SENT = 6;
    private static final int STATE_WAIT_ID_DIST_ACK = 7;
    private static final int STATE_KEY_DISTRIBUTE_SENT = 8;
    private static final int STATE_ADVERTISE_FOR_ASSOCIATION = 9;
    private static final int STATE_ASSOC_RESPONSE_SENT = 10;
    private static final int STATE_PUB_KEY_RESPONSE_SENT = 11;
    private static final int STATE_PUB_KEY_RESPONSE_SENT_FINAL = 12;
    private static final int STATE_CONFIRM_RESPONSE_SENT = 13;
    private static final int STATE_RANDOM_RESPONSE_SENT = 14;
    private static final int STATE_EXPECT_KEY = 15;
    private static final int STATE_IV_STATUS_SENT = 16;
    private static final int STATE_NEW_KEY_REQUEST_SENT = 17;
    private static final int STATE_IV_DISTRIBUTION_SENT = 18;
    private static final int STATE_DISTRIBUTION_END_SENT = 19;
    private static final int STATE_WAITING_NK_IV = 20;

    private final byte assocRequestType = 1;

    private final byte assocResponseType = 3;

    /**
     * Shared secret from KeyStore.computeSharedSecret over the peer's full public key; it keys the
     * DeviceID and NetworkKey crypt calls and is reported as EXTRA_RESET_KEY.
     */
    private byte[] resetKey;
    /**
     * UUID hash bytes for the role that waits for an association response; set on entry to
     * STATE_ASSOC_REQUEST_SENT and written at bytes 1-4 of that role's packets with the flag
     * false.
     */
    private byte[] uuidBytes = null;
    /**
     * UUID hash bytes for the advertising role; set on entry to STATE_ADVERTISE_FOR_ASSOCIATION
     * and written at bytes 1-4 with the flag true.
     */
    private byte[] uuid;

    /**
     * This side's 8-byte confirmation, and the peer's confirmation, which is kept until the peer's
     * nonce arrives and it can be checked.
     */
    private byte[] localConfirm;
    private byte[] remoteConfirm;

    /**
     * dataOffset is the read position in localKeyMaterial for outgoing chunks and keyOffset the
     * write position in remoteKeyMaterial for incoming ones; both step by 8 and are reset by
     * completeTransaction.
     */
    private int dataOffset = 0;
    private int keyOffset = 0;
    /**
     * Number of 8-byte public key chunks expected; it is 6 in mode 1, since 48 / 8 = 6.
     */
    private byte packetCount = 0;

    /**
     * Local public key as filled by completeTransaction (X in bytes 0-23, Y in bytes 24-47), and
     * the peer's key assembled chunk by chunk.
     */
    private byte[] localKeyMaterial = new byte[48];
    private byte[] remoteKeyMaterial = new byte[48];

    /**
     * 2-byte device ID and network key encrypted under resetKey; encryptedNetworkKey also holds
     * the XOR-masked key that createKeyPacket builds in the update path.
     */
    private byte[] encryptedDeviceId;
    private byte[] encryptedNetworkKey;

    /**
     * Shared counter: the chunk number for outgoing public key chunks, the part number (0 or 1)
     * for network key parts, and in the update path the part set by createKeyPacket.
     */
    private byte packetIndex = 0;

    /**
     * Device ID decrypted in the advertising role and reported as DeviceIdSrc.
     */
    private int deviceId;

    /**
     * Device ID to hand out, fetched from getDeviceIdSrc when the last public key chunk arrives;
     * -1 means none is available and ends the association.
     */
    private int deviceIdSrc;

    /**
     * This side's random 8-byte nonce, refilled before each local confirmation is computed and
     * revealed to the peer afterwards.
     */
    private byte[] nonce = new byte[8];

    /**
     * Whether an auth code takes part in the confirmation; together with authCode and assocMode it
     * goes into every computeConfirmation input.
     */
    private boolean authenticated;

    private long authCode = 0;

    private byte assocMode;

    /**
     * Set when an association request arrives in the advertising role and cleared by initialize;
     * it picks between the two progress message codes and the two codes sent from handlePacket.
     */
    private boolean assocFlag = false;

    
    /**
     * One handler object per protocol step, registered against opcodes in the constructor; the
     * handlers keep no state of their own and work on this machine's fields.
     */
    private final ActionHandler uuidInputHandler = new UuidInputHandler();

    private final PacketHandler uuidHandler = new UuidHandler();

    private final PacketHandler appearanceHandler = new AppearanceHandler();

    private final PacketHandler networkIdHandler = new NetworkIdHandler();

    private final PacketHandler assocResponseHandler = new AssocResponseHandler();

    private final PacketHandler pubKeyChunkHandler = new PubKeyChunkHandler();

    private final PacketHandler confirmResponseHandler = new ConfirmResponseHandler();

    private final PacketHandler deviceIdSendHandler = new DeviceIdSendHandler();

    private final PacketHandler restartKeyHandler = new RestartKeyHandler();

    private final PacketHandler assocFinishHandler = new AssocFinishHandler();

    
    private final ActionHandler paramsHandler = new AssocParamsHandler();

    /**
     * Supplies the batch saved by onMultiPacket to the advertising state. Each non-null packet is
     * passed through onPacketReceived, which bumps one byte in place, and is then returned; with
     * no saved batch the provider returns null.
     */
    private final PacketProvider pendingPacketsSource = new PacketProvider() {
        @Override
        Packet[] getPackets() {
            ArrayList<Packet> mPackets = new ArrayList<>();
            if (pendingPackets != null) {
                for (Packet packet : pendingPackets) {
                    if (packet != null) {
                        onPacketReceived(packet);
                        mPackets.add(packet);
                    }
                }
                return  mPackets.toArray(new Packet[mPackets.size()]);
            }
            return null;
        }
    };

    private final PacketHandler assocRequestHandler = new AssocRequestHandler();

    /**
     * Last non-null batch from onMultiPacket; it is not cleared after use, so the same packets
     * remain available to the provider.
     */
    private Packet[] pendingPackets;
    private final PacketHandler pubKeyResponseHandler = new PubKeyResponseHandler(),
                                            localConfirmHandler = new LocalConfirmHandler(),
                                            remoteConfirmHandler = new RemoteConfirmHandler(),
                                            deviceIdHandler = new DeviceIdHandler(),
                                            networkKeyHandler = new NetworkKeyHandler(),
                                            keyStatusHandler = new KeyStatusResponseHandler(),
                                            keyIvStatusHandler = new KeyIvStatusHandler(),
                                            distEndAckHandler = new DistributionEndAckHandler(),
                                            ivDistributionHandler = new IvDistributionHandler(),
                                            keyDistributionHandler = new KeyDistributionHandler();

    /**
     * Builds the dispatch table: each addState call maps an opcode (the first packet byte, see
     * getStateFor) to the handler that may run in that state. Opcode 4 is served by the same
     * handler in two states, so every chunk after the first is accepted. Opcode 20 goes to
     * different handlers depending on whether a key part or the IV was sent last. The key delivery
     * states and the key/IV update states other than STATE_IV_STATUS_SENT are registered without
     * setCancellable.
     */
    MaspStateMachine(long machineId, Handler callback) {
        super(STATE_IDLE, machineId, callback);

        addState(STATE_IDLE,          "MASP:IDLE"                          ).addHandler((byte) 1, uuidHandler
                                                                            ).addHandler((byte) 0, appearanceHandler
                                                                            ).addHandler((byte) 16, networkIdHandler
        );
        // The entry action loads uuidBytes from the request extras before the association response
        // is awaited.
        addState(STATE_ASSOC_REQUEST_SENT, "MASP:STATE_ASSOC_REQUEST_SENT").setEntryAction(uuidInputHandler
                                                                            ).addHandler((byte) 3, assocResponseHandler
                                                                            ).setCancellable();
        addState(STATE_PUB_KEY_REQUEST_SENT, "MASP:STATE_PUB_KEY_REQUEST_SENT"
                                                                            ).addHandler((byte) 5, pubKeyChunkHandler
                                                                            ).setCancellable();
        addState(STATE_CONFIRM_REQUEST_SENT,  "MASP:STATE_CONFIRM_REQUEST_SENT"
                                                                            ).addHandler((byte) 7, confirmResponseHandler
                                                                            ).setCancellable();
        addState(STATE_RANDOM_REQUEST_SENT,  "MASP:STATE_RANDOM_REQUEST_SENT"
                                                                            ).addHandler((byte) 9, deviceIdSendHandler
                                                                            ).setCancellable();
        addState(STATE_WAIT_ID_DIST_ACK, "MASP:WAIT_ID_DIST_ACK"            ).addHandler((byte) 11, restartKeyHandler
                                                                            ).setCancellable();
        addState(STATE_KEY_DISTRIBUTE_SENT, "MASP:STATE_KEY_DISTRIBUTE_SENT").addHandler((byte) 13, assocFinishHandler);

        // The entry action loads uuid and the auth code; the packet provider replays a saved
        // multi-packet batch into this state.
        addState(STATE_ADVERTISE_FOR_ASSOCIATION, "MASP:STATE_ADVERTISE_FOR_ASSOCIATION"
                                                                            ).setEntryAction(paramsHandler
                                                                            ).setPacketProvider(pendingPacketsSource
                                                                            ).addHandler((byte) 2, assocRequestHandler
                                                                            ).setCancellable();
        addState(STATE_ASSOC_RESPONSE_SENT, "MASP:STATE_ASSOC_RESPONSE_SENT").addHandler((byte) 4, pubKeyResponseHandler
                                                                            ).setCancellable();
        addState(STATE_PUB_KEY_RESPONSE_SENT, "MASP:STATE_PUB_KEY_RESPONSE_SENT"
                                                                            ).addHandler((byte) 4, pubKeyResponseHandler
                                                                            ).setCancellable();
        addState(STATE_PUB_KEY_RESPONSE_SENT_FINAL, "MASP:STATE_PUB_KEY_RESPONSE_SENT_FINAL"
                                                                            ).addHandler((byte) 6, localConfirmHandler
                                                                            ).setCancellable();
        addState(STATE_CONFIRM_RESPONSE_SENT, "MASP:STATE_CONFIRM_RESPONSE_SENT"
                                                                            ).addHandler((byte) 8, remoteConfirmHandler
                                                                            ).setCancellable();
        addState(STATE_RANDOM_RESPONSE_SENT, "MASP:STATE_RANDOM_RESPONSE_SENT"
                                                                            ).addHandler((byte) 10, deviceIdHandler
                                                                            ).setCancellable();
        addState(STATE_EXPECT_KEY, "MASP:STATE_EXPECT_KEY"                  ).addHandler((byte) 12, networkKeyHandler);


        addState(STATE_IV_STATUS_SENT, "MASP:STATE_IV_STATUS_SENT").addHandler((byte) 17, keyStatusHandler).setCancellable();
        addState(STATE_NEW_KEY_REQUEST_SENT, "MASP:STATE_NEW_KEY_REQUEST_SENT").addHandler((byte) 20, keyDistributionHandler);
        addState(STATE_IV_DISTRIBUTION_SENT, "MASP:STATE_IV_DISTRIBUTION_SENT").addHandler((byte) 20, ivDistributionHandler);
        addState(STATE_DISTRIBUTION_END_SENT, "MASP:STATE_DISTRIBUTION_END_SENT").addHandler((byte) 23, distEndAckHandler);
        addState(STATE_WAITING_NK_IV, "MASP:STATE_WAITING_NK_IV").addHandler((byte) 22, keyIvStatusHandler);
    }

    /**
     * Builds the next outgoing public key chunk: opcode 4, UUID hash at bytes 1-4, chunk number at
     * 5, eight key bytes at 6-13 and a zero trailing byte at 14. Both counters advance afterwards,
     * so chunk n always carries key bytes 8n to 8n+7; for example, chunk 2 covers bytes 16-23, the
     * end of X.
     */
    private Packet createPubKeyPacket() {
        Packet pkPacket = new Packet(Packet.PacketType.MASP, STATE_EXPECT_KEY);
        pkPacket.setByte((byte) 4, 0);
        pkPacket.setBytes(uuidBytes, 0, 1, 4, false);
        pkPacket.setByte(packetIndex, 5);
        pkPacket.setBytes(localKeyMaterial, dataOffset, 6, 8, false);
        pkPacket.setByte((byte)0, 14);

        packetIndex++;
        dataOffset += 8;
        return pkPacket;
    }

    /**
     * Builds network key part packetIndex with opcode 12. It takes eight bytes of
     * encryptedNetworkKey starting at packetIndex * 8, so part 0 carries bytes 0-7 and part 1
     * bytes 8-15, and reports progress step 10 + packetIndex. packetIndex then advances, and
     * AssocFinishHandler relies on that to match acks.
     */
    private Packet createNetworkKeyPacket() {
        Packet networkKeyPacket = new Packet(Packet.PacketType.MASP, STATE_EXPECT_KEY);
        networkKeyPacket.setByte((byte) 12, 0);
        networkKeyPacket.setBytes(uuidBytes, 0, 1, 4, false); 
        networkKeyPacket.setByte(packetIndex, 5);
        networkKeyPacket.setBytes(encryptedNetworkKey, packetIndex * 8, 6, 8, false);
        networkKeyPacket.setByte((byte)0, 14);
        notifyProgress(8+2 + packetIndex, "Sending encrypted network key part " + (packetIndex + 1) + "/2");
        packetIndex++;
        return networkKeyPacket;
    }

    /**
     * Must run before the first public key chunk is sent: it copies the 24-byte X and Y
     * coordinates into localKeyMaterial and zeroes packetIndex, dataOffset and keyOffset, so chunk
     * numbering restarts at 0.
     */
    private void completeTransaction() {
        System.arraycopy(KeyStore.getPublicKeyX(), 0, localKeyMaterial, 0, 24);
        System.arraycopy(KeyStore.getPublicKeyY(), 0, localKeyMaterial, 24, 24);

        packetIndex = 0;
        dataOffset = 0;
        keyOffset = 0;
    }

    /**
     * Advertising-role counterpart of createPubKeyPacket: it uses opcode 5 and writes the uuid
     * field with the flag true, with the same chunk layout and counter advance.
     */
    private Packet createPubKeyResponse() {
        Packet pkResponse = new Packet(Packet.PacketType.MASP, STATE_EXPECT_KEY);
        pkResponse.setByte((byte) 5, 0);
        pkResponse.setBytes(uuid, 0, 1, 4, true);
        pkResponse.setByte(packetIndex, 5);
        pkResponse.setBytes(localKeyMaterial, dataOffset, 6, 8, false);
        pkResponse.setByte((byte)0, 14);

        packetIndex++;
        dataOffset += 8;
        return pkResponse;
    }

    /**
     * Ends the current transaction through the base completeCurrent; the association path calls it
     * on verification and key failures.
     */
    private void failAssociation() {
        completeCurrent();
    }

    /**
     * Runs on opcode 20 after the IV packet was sent: it sends the closing key/IV packet, passing
     * secResult (set to 2 or 3 on the IV paths) as the status.
     */
    private class IvDistributionHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {

            byte[] dhm_key = extras.getByteArray("Dhm_key");
            byte[] rnd0 = extras.getByteArray("RND0");
            byte[] rnd1 = extras.getByteArray("RND1");
            byte[] networkIv = extras.getByteArray("NetworkIv");
            byte[] networkKey = extras.getByteArray("_NetworkKey");
            int src = extras.getInt("DeviceIdSrc");

            Packet response = createKeyIvPacket(src, dhm_key, rnd0, rnd1, networkIv, networkKey, secResult);

            return new Packet[] {response};
        }
    }

    private class DistributionEndAckHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {

            byte[] dhm_key = extras.getByteArray("Dhm_key");
            byte[] networkIv = extras.getByteArray("NetworkIv");
            byte[] rnd0 = extras.getByteArray("RND0");
            byte[] networkKey = extras.getByteArray("_NetworkKey");
            byte[] rnd1 = extras.getByteArray("RND1");
            int src = extras.getInt("DeviceIdSrc");

            // The peer's 6-byte check value is at bytes 5-10.
            byte[] check = in.readBytes(5, 1 + 3 + 1 + 1, false);

            if (networkKey != null && rnd0 != null && rnd1 != null && networkIv != null) {
                // The input order is RND1, RND0, network key, network IV, then the 2-byte source.
                // For example, if RND0 and RND1 are 4 bytes, the key 16 and the IV 8, the source
                // sits at offset 32 of a 34-byte buffer.
                byte[] b = new byte[rnd1.length + rnd0.length + 2 + networkKey.length + networkIv.length];

                ByteUtil.copy(rnd1, 0, b, 0, rnd1.length, false);
                ByteUtil.copy(rnd0, 0, b, rnd1.length, rnd0.length, false);
                ByteUtil.copy(networkKey, 0, b, rnd1.length + rnd0.length, networkKey.length, false);
                ByteUtil.copy(networkIv, 0, b, rnd1.length + rnd0.length + networkKey.length, networkIv.length, false);
                ByteUtil.putInt(src, b, rnd1.length + rnd0.length + networkKey.length + networkIv.length, 2, true);

                byte[] calculated = null;
                try {
                    calculated = KeyStore.hmac(b, dhm_key, 1 + 3 + 1 + 1);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid dhmKey.");
                }

                // A mismatch does not stop the report; it only sets secResult to 4 before message
                // 108 is sent with the request ID and source.
                if (!Arrays.equals(check, calculated)) {
                    secResult = 4;
                }
            } else {
                Log.d(TAG, "Null input fields!");
                secResult = 4;
            }

            Bundle b1 = new Bundle();
            Message m = Message.obtain(getCallbackHandler(), 108);
            b1.putInt("SECRESULT", secResult);
            b1.putInt("MESHREQUESTID", getRequestId());
            b1.putInt("DeviceIdSrc", extras.getInt("DeviceIdSrc"));
            m.setData(b1);
            m.sendToTarget();

            markFinished();
            return null;
        }
    }

    /**
     * Handles opcode 22: byte 7 holds the key/IV status, masked to 0-255 so that 0xF0 compares as
     * 240 rather than -16. Only the four statuses that buildKeyIvResponse accepts go on; any other
     * value ends the transaction with no reply.
     */
    private class KeyIvStatusHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {
            int state = in.readByte(7) & 0xff;
            switch (state) {
                case 0:
                case 15:
                case 240:
                case 255:
                    return buildKeyIvResponse(state, extras);
                default:
                    Log.e(TAG, "Unknown key/IV status received.");
                    markFinished();
                    return null;
            }
        }
    }

    /**
     * Handles opcode 20 after a key part: packetIndex, which createKeyPacket set to the part just
     * sent, picks the next step. After part 0 it sends part 1. After part 1 it sends the IV packet
     * when the stored status was 255, recording secResult 3, and otherwise sends the closing
     * key/IV packet.
     */
    private class KeyDistributionHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {

            byte[] dhm_key = extras.getByteArray("Dhm_key");
            byte[] rnd0 = extras.getByteArray("RND0");
            byte[] rnd1 = extras.getByteArray("RND1");
            int src = extras.getInt("DeviceIdSrc");
            byte[] networkIv = extras.getByteArray("NetworkIv");
            byte[] networkKey = extras.getByteArray("_NetworkKey");

            if (packetIndex == 1) {
                if (extras.getInt("STATUS_KEY_IV") == 255) {
                    secResult = 3; 
                    Packet response = createIvPacket(src, rnd0, rnd1, dhm_key, networkIv);
                    return new Packet[]{response};
                } else {
                    Packet response = createKeyIvPacket(src, dhm_key, rnd0, rnd1, networkIv, networkKey, 1);
                    return new Packet[]{response};
                }
            } else if (packetIndex == 0) {
                // Part 1 reuses the encryptedNetworkKey built when part 0 was created, so part 0
                // must go out first.
                Packet response = createKeyPacket(src, rnd0, rnd1, dhm_key, 1, networkKey);
                return new Packet[]{response};
            } else {
                Log.e(TAG, "Invalid state for key distribution.");
                markFinished();
                return null;
            }
        }
    }

    /**
     * Handles opcode 17: takes the peer's 4-byte RND1 from bytes 5-8 and a 6-byte HMAC from bytes
     * 9-14, and saves RND1 in extras for the packets that follow.
     */
    private class KeyStatusResponseHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {
            byte[] dhmKey =  extras.getByteArray("Dhm_key");

            byte[] hmac = in.readBytes(9, 1 + 3 + 1 + 1, false);
            byte[] rnd1 = in.readBytes(5, 4, false);

            extras.putByteArray("RND1", rnd1);

            // The buffer is two prefix bytes followed by RND1; for example, for status 240 it is
            // 0x5c, 0xab and then the four RND1 bytes.
            byte[] message = new byte[2 + rnd1.length];

            byte[] calculatedHmac = null;

            int[] keyIvStatuses = {0, 240, 15, 255};

            // The status is only carried through the HMAC prefix, so each candidate is tried in turn.
            for (int val : keyIvStatuses) {
                switch (val) {
                    case 240: {
                        ByteUtil.putInt(0x5c, message, 0, 1, false);
                        ByteUtil.putInt((byte) 0xab, message, 1, 1, false);
                        break;
                    }
                    case 15: {
                        ByteUtil.putInt((byte) 0xab, message, 0, 1, false);
                        ByteUtil.putInt(0x5c, message, 1, 1, false);
                        break;
                    }
                    case 255: {
                        ByteUtil.putInt((byte) 0xab, message, 0, 1, false);
                        ByteUtil.putInt((byte) 0xab, message, 1, 1, false);
                        break;
                    }
                    case 0: {
                        ByteUtil.putInt(0x5c, message, 0, 1, false);
                        ByteUtil.putInt(0x5c, message, 1, 1, false);
                        break;
                    }
                }

                ByteUtil.copy(rnd1, 0, message, 2, rnd1.length, false);

                try {
                    calculatedHmac = KeyStore.hmac(message, dhmKey, 1 + 3 + 1 + 1);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Invalid dhmKey.");
                }

                // The first status whose HMAC matches is answered; if none matches, the
                // transaction ends with no reply.
                if (Arrays.equals(calculatedHmac, hmac)) {
                    return buildKeyIvResponse(val, extras);
                }
            }

            markFinished();
            return null;
        }
    }

    /**
     * Advertising role, opcode 12: stores part 0 or 1 of the encrypted key at offset 8 × part in
     * the 16-byte buffer that DeviceIdHandler allocates, and acks each accepted part.
     */
    private class NetworkKeyHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {
            byte thisPacketNumber = in.readByte(5);

            
            // Part numbers other than 0 and 1 would fall outside the 16-byte buffer, so they are
            // dropped without an ack.
            if (thisPacketNumber < 0 || thisPacketNumber >= 2) {
                return null;
            }

            in.readBytes(6, encryptedNetworkKey, thisPacketNumber * 8, 8);

            notifyProgress(8+2 + thisPacketNumber + 1, "Public key received (" + (thisPacketNumber + 1) + "/" + packetCount + ")");

            // The ack is opcode 13, with uuid at bytes 1-4, the part number at 5 and zero at 6.
            Packet networkKey = new Packet(Packet.PacketType.MASP, 7);
            networkKey.setByte((byte) 13, 0);
            networkKey.setBytes(uuid, 0, 1, 4, true);
            networkKey.setInt(thisPacketNumber, 5, 1, true); 
            networkKey.setByte((byte)0, 6);


            // Only part 1 triggers decryption, so part 0 must already be in the buffer. The
            // decrypted key is byte-reversed before it is reported as message 104 together with
            // the UUID hash, resetKey and device ID.
            if (thisPacketNumber == 1) {
                byte[] finalNetworkKey = null;
                try {
                    finalNetworkKey = KeyStore.crypt(encryptedNetworkKey, resetKey, "NetworkKey");
                } catch (InvalidKeyException ex) {
                    Log.e(TAG, "Invalid key when decrypting device id!");
                    failAssociation();
                    return null;
                }

                markFinished();

                int hash31 = ByteUtil.getInt(uuid, 0, 4, false);
                Message m = Message.obtain(getCallbackHandler(), 104);
                Bundle b = new Bundle();
                ByteUtil.reverse(finalNetworkKey); 
                b.putByteArray("_NetworkKey", finalNetworkKey);
                b.putInt("UUIDHASH31", hash31);
                b.putByteArray("EXTRA_RESET_KEY", resetKey);
                b.putInt("DeviceIdSrc", deviceId);

                m.setData(b);
                m.sendToTarget();
            }

            return new Packet[]{networkKey};
        }
    }

    /**
     * Advertising role, opcode 10: decrypts the 2-byte device ID at bytes 5-6 with resetKey and
     * acks with opcode 11. It allocates the 16-byte encryptedNetworkKey before moving to
     * STATE_EXPECT_KEY, where NetworkKeyHandler fills it.
     */
    private class DeviceIdHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {

            byte[] encryptedId = in.readBytes(5, 2, false);

            Packet deviceIdAck = new Packet(Packet.PacketType.MASP, 6);
            deviceIdAck.setByte((byte) 11, 0);
            deviceIdAck.setBytes(uuid, 0, 1, 4, true);
            deviceIdAck.setByte((byte)0, 5);

            byte[] finalId;
            try {
                finalId = KeyStore.crypt(encryptedId, resetKey, "DeviceID");
                // The decrypted bytes are read as a 2-byte integer with the flag true; the result
                // is reported later as DeviceIdSrc.
                deviceId = ByteUtil.getInt(finalId, 0, 2, true);
            } catch (InvalidKeyException ex) {
                Log.e(TAG, "Invalid key when decrypting device id!");
                failAssociation();
                return null;
            }
            
            encryptedNetworkKey = new byte[16];
            enterState(STATE_EXPECT_KEY);
            notifyProgress(8+2, "Expecting key");
            return new Packet[]{deviceIdAck};
        }
    }

    /**
     * Advertising role, opcode 8: the bytes 5-12 read into the local remoteConfirm are the peer's
     * nonce. The handler recomputes the confirmation from remoteKeyMaterial and that nonce, and
     * the result must equal the field LocalConfirmHandler stored, reached here through
     * MaspStateMachine.this. On a match this side reveals its own nonce; otherwise the association
     * ends.
     */
    private class RemoteConfirmHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {

            byte[] remoteConfirm = in.readBytes(5, 8, false);

            byte[] confirmValue;
            try {
                confirmValue = computeConfirmation(remoteKeyMaterial, remoteConfirm, assocMode, authenticated, authCode);
            } catch (InvalidKeyException ex) {
                Log.e(TAG, "Invalid key when generating remote confirmation.");
                failAssociation();
                return null;
            }

            if (Arrays.equals(MaspStateMachine.this.remoteConfirm, confirmValue)) {
                // Layout: opcode 9, uuid at bytes 1-4, nonce at 5-12, zero at 13.
                Packet random = new Packet(Packet.PacketType.MASP, 14);
                random.setByte((byte) 9, 0);
                random.setBytes(uuid, 0, 1, 4, true);
                random.setBytes(nonce, 0, 5, 8, false);
                random.setByte((byte) 0, 13);
                enterState(STATE_RANDOM_RESPONSE_SENT);
                notifyProgress(8+1, "Remote confirmation received. Sending random response.");
                return new Packet[]{random};
            }
            failAssociation();
            return null;
        }
    }

    /**
     * Advertising role, opcode 6: keeps the peer's confirmation for the later check, draws a fresh
     * nonce and answers with its own confirmation over localKeyMaterial as opcode 7.
     */
    private class LocalConfirmHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {

            remoteConfirm = in.readBytes(5, 8, false);

            // The nonce must be drawn before computeConfirmation, because the confirmation depends
            // on it and it is revealed to the peer later.
            MaspManager.getInstance().fillRandom(nonce);

            try {
                localConfirm = computeConfirmation(localKeyMaterial, nonce, assocMode, authenticated, authCode);
            } catch (InvalidKeyException ex) {
                Log.e(TAG, "Invalid key when generating local confirmation value.");
                failAssociation();
                return null;
            }

            Packet reply = new Packet(Packet.PacketType.MASP, 14);
            reply.setByte((byte) 7, 0);
            reply.setBytes(uuid, 0, 1, 4, true);
            reply.setBytes(localConfirm, 0, 5, 8, false);
            reply.setByte((byte) 0, 13);
            enterState(STATE_CONFIRM_RESPONSE_SENT);
            notifyProgress(8, "Requesting MASP confirmation");
            return new Packet[]{reply};
        }
    }

    /**
     * Advertising role, opcode 4: accepts chunks strictly in order, because the expected number is
     * keyOffset / 8. For example, after two chunks keyOffset is 16 and only chunk 2 is taken,
     * while a repeated or skipped chunk is dropped silently. Each accepted chunk is answered with
     * this side's chunk of the same number.
     */
    private class PubKeyResponseHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {
            byte thisPacketNumber = in.readByte(5);
            
            if (thisPacketNumber != (byte) (keyOffset / 8)) {
                return null;
            }

            in.readBytes(6, remoteKeyMaterial, keyOffset, 8);
            keyOffset += 8;

            // With packetCount 6, chunks 0-4 keep the state. Chunk 5 completes remoteKeyMaterial,
            // so the shared secret is computed and the state moves on to await a confirmation.
            if (thisPacketNumber < packetCount - 1) {
                enterState(STATE_PUB_KEY_RESPONSE_SENT);
            } else {
                resetKey = KeyStore.computeSharedSecret(remoteKeyMaterial);
                enterState(STATE_PUB_KEY_RESPONSE_SENT_FINAL);
            }

            notifyProgress(thisPacketNumber + 1 + 1, "Public key response received (" + (thisPacketNumber + 1) + "/" + packetCount + ")");
            return new Packet[]{createPubKeyResponse()};
        }
    }

    /**
     * Advertising role, opcode 2: reads eight bytes from offset 6 and requires their lowest bit to
     * be set, otherwise the association ends. It fixes mode 1 with six chunks and takes the
     * authenticated flag from byte 5.
     */
    private class AssocRequestHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {
            assocFlag = true;

            if ((in.readLong(6, 1 + 3 + 1 + 3, true) & 1) == 0) {
                
                failAssociation();
                return null;
            }

            assocMode = 1;
            packetCount = 6;
            authenticated = in.readByte(5) == 1;

            // Response layout: opcode 3, uuid at bytes 1-4, mode 1 at byte 5, TTL at 6.
            Packet assocResponse = new Packet(Packet.PacketType.MASP, 7);
            assocResponse.setByte((byte) 3, 0);
            assocResponse.setBytes(uuid, 0, 1, 4, true);
            assocResponse.setByte((byte) 1, 5);
            assocResponse.setByte((byte)MaspManager.getInstance().getTtl(), 6);
            enterState(STATE_ASSOC_RESPONSE_SENT);

            // Called here so the key material and counters are ready before the first opcode 4
            // chunk arrives.
            completeTransaction();

            notifyProgress(1, "Got association request");
            return new Packet[]{assocResponse};
        }
    }

    /**
     * Entry action of the advertising state: copies the UUID hash bytes into uuid, or sets it to
     * null when they are absent.
     */
    private class AssocParamsHandler extends ActionHandler {
        @Override
        Packet[] handle(Bundle extras) {
            if (extras.containsKey("UUIDHASH31")) {
                uuid = extras.getByteArray("UUIDHASH31");
            } else {
                uuid = null;
            }

            // authenticated and authCode are cleared on every entry, so only this entry's extras
            // can set them.
            authenticated = false;
            authCode = 0;
            // The presence of AUTHCODE alone turns authentication on.
            if (extras.containsKey("AUTHCODE")) {
                authCode = extras.getLong("AUTHCODE") & 0xffff_ffff_ffff_ffffL;
                authenticated = true;
            }

            return null;
        }
    }

    /**
     * Provisioning role, opcode 13: an ack must carry the number of the part just sent,
     * packetIndex - 1, and anything else is ignored. After the ack for part 0 it sends part 1.
     * When packetIndex is 2 both parts are acked, so the stored auth code is dropped and message
     * 102 reports the UUID hash, device ID, resetKey, byte-reversed network key and request ID.
     */
    private class AssocFinishHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {
            byte thisIndex = in.readByte(5);

            if (thisIndex != packetIndex - 1) {
                return null;
            }

            
            if (packetIndex == 2) {
                // The hash is read from uuidBytes with the flag true, the same way onCancelled and
                // handlePacket compute the removeAuthCode key.
                int hash31 = ByteUtil.getInt(uuidBytes, 0, 4, true);
                MaspManager.getInstance().removeAuthCode(hash31);

                markFinished();


                Bundle b3 = new Bundle();
                Message m3 = Message.obtain(getCallbackHandler(), 102);
                b3.putInt("UUIDHASH31", hash31);
                b3.putInt("DeviceIdSrc", deviceIdSrc);
                b3.putByteArray("EXTRA_RESET_KEY", resetKey);
                b3.putByteArray("_NetworkKey", ByteUtil.reversedCopy(KeyStore.getKey("NETKEY")));
                b3.putInt("MESHREQUESTID", getRequestId());

                m3.setData(b3);
                m3.sendToTarget();

                return null;
            } else {

                enterState(STATE_KEY_DISTRIBUTE_SENT);
                return new Packet[]{createNetworkKeyPacket()};
            }
        }
    }

    /**
     * Provisioning role, opcode 9: bytes 5-12 are the peer's revealed nonce. The confirmation
     * computed from it over remoteKeyMaterial must equal the one ConfirmResponseHandler saved
     * before the encrypted device ID is sent; on a mismatch nothing is sent and the association
     * ends.
     */
    private class DeviceIdSendHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {

            byte[] remoteConfirm = in.readBytes(5, 8, false);

            byte[] generatedConfirmation;
            try {
                generatedConfirmation = computeConfirmation(remoteKeyMaterial, remoteConfirm, assocMode, authenticated, authCode);
            } catch (InvalidKeyException ex) {
                Log.e(TAG, "Invalid key when generating remote confirmation.");
                failAssociation();
                return null;
            }


            if (Arrays.equals(MaspStateMachine.this.remoteConfirm, generatedConfirmation)) {

                // Layout: opcode 10, UUID hash at bytes 1-4, the 2-byte encrypted ID at 5-6, zero
                // at 7.
                Packet packet = new Packet(Packet.PacketType.MASP, 8);
                packet.setByte((byte) 10, 0);
                packet.setBytes(uuidBytes, 0, 1, 4, false);
                packet.setBytes(encryptedDeviceId, 0, 5, 2, false);
                packet.setByte((byte) 0, 7);

                notifyProgress(8+1, "Sending encrypted device id");

                enterState(STATE_WAIT_ID_DIST_ACK);
                return new Packet[]{packet};
            } else {
                failAssociation();
                return null;
            }
        }
    }

    /**
     * Provisioning role, opcode 7: stores the peer's confirmation without checking it, because the
     * check needs the peer's nonce, and reveals this side's nonce as opcode 8.
     */
    private class ConfirmResponseHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {
            notifyProgress(8, "Got confirm rsp");
            remoteConfirm = in.readBytes(5, 8, false);
            Packet random = new Packet(Packet.PacketType.MASP, 14);
            random.setByte((byte) 8, 0);
            random.setBytes(uuidBytes, 0, 1, 4, false);
            random.setBytes(nonce, 0, 5, 8, false);
            random.setByte((byte) 0, 13);
            enterState(STATE_RANDOM_REQUEST_SENT);
            return new Packet[] {random};
        }
    }

    /**
     * Provisioning role, opcode 5: accepts chunks in order as keyOffset / 8. This side sent chunk
     * 0 when the association response came, and each remote chunk 0-4 is answered with the next
     * local chunk, so all six local chunks are out by remote chunk 5. The last chunk instead
     * triggers the shared secret, the encrypted device ID and network key, a fresh nonce and the
     * opcode 6 confirmation.
     */
    private class PubKeyChunkHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {
            byte thisIndex = in.readByte(5);

            if (thisIndex != (byte) (keyOffset / 8)) {
                return null;
            }

            in.readBytes(6, remoteKeyMaterial, keyOffset, 8);

            keyOffset += 8;

            notifyProgress(thisIndex + 1 + 1, "Public key response received (" + (thisIndex + 1) + "/" + packetCount + ")");

            if (thisIndex == packetCount - 1) {
                resetKey = KeyStore.computeSharedSecret(remoteKeyMaterial);

                if (resetKey != null) {
                    deviceIdSrc = getDeviceIdSrc();
                    String error;
                    // Each failure inside this block leaves error naming its step and breaks out
                    // to the log call and failAssociation below; error is set before each try, so
                    // the message matches the step that threw.
                    buildConfirm:
                    {
                        if (deviceIdSrc != -1) {

                            // The device ID goes low byte first; for example, 0x1234 becomes
                            // {0x34, 0x12}.
                            byte[] deviceId = new byte[2];
                            deviceId[1] = (byte) ((deviceIdSrc >> 8) & 0xff);
                            deviceId[0] = (byte) (deviceIdSrc & 0xff);

                            error = "Invalid key when generating encrypted device id.";
                            try {
                                encryptedDeviceId = KeyStore.crypt(deviceId, resetKey, "DeviceID");
                                error = "Invalid key when generating encrypted network key.";
                                encryptedNetworkKey = KeyStore.crypt(KeyStore.getKey("NETKEY"), resetKey, "NetworkKey");
                            } catch (InvalidKeyException ex) {
                                break buildConfirm;
                            }

                            MaspManager.getInstance().fillRandom(nonce);

                            error = "Invalid key when generating local confirmation value.";
                            try {
                                localConfirm = computeConfirmation(localKeyMaterial, nonce, assocMode, authenticated, authCode);
                            } catch (InvalidKeyException ex) {
                                break buildConfirm;
                            }

                            Packet confirm = new Packet(Packet.PacketType.MASP, 14);
                            confirm.setByte((byte) 6, 0);
                            confirm.setBytes(uuidBytes, 0, 1, 4, false);
                            confirm.setBytes(localConfirm, 0, 5, 8, false);
                            confirm.setByte((byte) 0, 13);
                            enterState(STATE_CONFIRM_REQUEST_SENT);
                            return new Packet[]{confirm};
                        }
                        error = "Invalid mesh device ID.";
                    }

                    Log.e(TAG, error);
                }

                // Reached on a null shared secret, a -1 device ID or a key error.
                failAssociation();
                return null;
            }
            enterState(STATE_PUB_KEY_REQUEST_SENT);
            return new Packet[]{createPubKeyPacket()};
        }
    }

    /**
     * Provisioning role, opcode 3: checks for an auth code stored under the UUID hash at bytes 1-4
     * to decide whether the confirmation is authenticated, then reads the mode at byte 5. Mode 1
     * sets six chunks, loads the local key and sends chunk 0.
     */
    private class AssocResponseHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {

            notifyProgress(1, "Got association response");

            int hash31 = in.readInt(1, 4, true);

            if (MaspManager.getInstance().hasAuthCode(hash31)) {
                authenticated = true;
                authCode = MaspManager.getInstance().getAuthCode(hash31);
            } else {
                authCode = 0;
                authenticated = false;
            }

            byte mode = in.readByte(5);

            if (mode == 3) {
                packetCount = 8;
                assocMode = 3;
            } else if (mode == 1) {
                assocMode = 1;
                packetCount = 6;

                // Must come before createPubKeyPacket, so that chunk 0 carries the public key and
                // numbering starts at 0.
                completeTransaction();

                enterState(STATE_PUB_KEY_REQUEST_SENT);
                return new Packet[]{createPubKeyPacket()};
            } else {
                failAssociation();
                return null;
            }

            failAssociation();
            return null;
        }
    }

    /**
     * Provisioning role, opcode 11: the device ID was acked, so network key delivery starts from
     * part 0 and the state then waits for opcode 13 acks.
     */
    private class RestartKeyHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {
            packetIndex = 0;
            enterState(STATE_KEY_DISTRIBUTE_SENT);
            return new Packet[] {createNetworkKeyPacket()};
        }
    }

    /**
     * Entry action of STATE_ASSOC_REQUEST_SENT: copies the UUID hash bytes from the extras into
     * uuidBytes, or sets it to null when they are absent.
     */
    private class UuidInputHandler extends ActionHandler {
        @Override
        Packet[] handle(Bundle extras) {
            if (extras.containsKey("UUIDHASH31")) {
                uuidBytes = extras.getByteArray("UUIDHASH31");
            } else {
                uuidBytes = null;
            }
            return null;
        }
    }

    /**
     * Returns the opcode byte, the same key that the constructor's addHandler calls use.
     */
    @Override
    protected int getStateFor(Packet indication) {
        return indication.readByte(0);
    }

    /**
     * Drops any auth code stored under the uuidBytes hash, then reports message 223 with the
     * request ID.
     */
    @Override
    protected void onCancelled() {
        Bundle b = new Bundle();

        if (uuidBytes != null) {
            int hash31 = ByteUtil.getInt(uuidBytes, 0, 4, true);
            MaspManager.getInstance().removeAuthCode(hash31);
        }
        Message m = Message.obtain(getCallbackHandler(), 223);

        b.putInt("MESHREQUESTID", getRequestId());

        m.setData(b);
        m.sendToTarget();
    }

    
    
    /**
     * Idle state, opcode 1: reads the 16 bytes at offset 1 twice, once with the flag false for the
     * int and long hashes and once with the flag true to build the ParcelUuid. It ends the
     * transaction and reports message 101 with the UUID, hashes, RSSI and TTL.
     */
    private class UuidHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {
            byte[] rawUuid = in.readBytes(1, 16, false);
            byte[] uuid = in.readBytes(1, 16, true);
            int ttl = in.getTtl();

            int hash31 = (int) KeyStore.uuidHash(rawUuid, false, true);
            long hash64 = KeyStore.uuidHash(rawUuid, false, false);

            long lower = ByteUtil.getLong(uuid, 0, 8, false);
            long upper = ByteUtil.getLong(uuid, 8, 8, false);

            // The UUID constructor takes the most significant half first, so the variable named
            // lower fills the high 64 bits.
            ParcelUuid puuid = new ParcelUuid(new UUID(lower, upper));

            markFinished();

            Bundle b2 = new Bundle();
            Message m2 = Message.obtain(getCallbackHandler(), 101);
            b2.putParcelable("UUID", puuid);
            b2.putInt("UUIDHASH31", hash31);
            b2.putLong("UUIDHASH64", hash64);
            b2.putInt("RSSI", in.getRssi());
            b2.putInt("TTL", ttl);
            m2.setData(b2);
            m2.sendToTarget();
            return null;
        }
    }

    /**
     * Idle state, opcode 0: packets shorter than 16 bytes end the transaction without a report.
     * Otherwise it reads the UUID hash at bytes 1-4, three appearance bytes at 5-7 and a nine-byte
     * short name from byte 8, then reports message 100.
     */
    private class AppearanceHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {

            if (in.length() < 16) {
                markFinished();
                return null;
            }
            int hash31 = in.readInt(1, 4, true);

            byte[] model = in.readBytes(5, 3, true);
            byte[] shortName = in.readBytes(8, 9, false);


            markFinished();

            Bundle b1 = new Bundle();
            Message m1 = Message.obtain(getCallbackHandler(), 100);
            b1.putByteArray("APPEARANCE", model);
            // The name is decoded with the platform default charset, and all nine bytes are kept.
            b1.putString("SHORTNAME", new String(shortName));
            b1.putInt("UUIDHASH31", hash31);
            m1.setData(b1);
            m1.sendToTarget();
            return null;
        }
    }

    /**
     * Idle state, opcode 16: forwards the 2-byte source at bytes 1-2 and the 14-byte network ID at
     * 3-16 as message 107; unlike the other two idle handlers, it does not call markFinished.
     */
    public class NetworkIdHandler extends PacketHandler {
        @Override
        Packet[] handle(Packet in, Bundle extras, int result) {
            Message m = Message.obtain(getCallbackHandler(), 107);

            Bundle b = new Bundle();
            int src = in.readInt(1, 2, true);
            byte[] networkId = in.readBytes(3, 14, false);

            b.putInt("DeviceIdSrc", src);
            b.putByteArray("NetworkId", networkId);
            m.setData(b);
            m.sendToTarget();
            return null;
        }
    }

    /**
     * Reports progress as a percentage of 12 steps. The division is done in integers before
     * Math.ceil, so the quotient is truncated: step 1 gives 100 / 12 = 8 and step 9 gives 75. The
     * Message code depends on assocFlag, the cancellable flag mirrors isBusy, and the UUID hash is
     * added only when uuidBytes holds at least four bytes.
     */
    private void notifyProgress(int step, String message) {
        int percent = (int) Math.ceil(step * 100 / (8 + 4));
        Bundle b = new Bundle();

        Log.d(TAG, "* Association Progress: " + step + "/" + (8+4) + " - " + message + " - " + percent + "%");

        Message m = Message.obtain(getCallbackHandler(), assocFlag ? 106 : 216);
        b.putInt("_ Association progress", percent);
        b.putString("_ Association progress message", message);
        b.putBoolean("_CANCELLABLE", isBusy());


        if (uuidBytes != null && uuidBytes.length >= 4) {
            b.putInt("UUIDHASH31", ByteUtil.getInt(uuidBytes, 0, 4, true));
        }

        m.setData(b);
        m.sendToTarget();
    }


    /**
     * Sends a Message carrying the request ID, with the code chosen by assocFlag; it also removes
     * any auth code stored for uuidBytes and adds that hash to the Bundle.
     */
    @Override
    protected void handlePacket(Packet response) {
        Bundle b = new Bundle();
        if (uuidBytes != null) {
            int uuid = ByteUtil.getInt(uuidBytes, 0, 4, true);
            MaspManager.getInstance().removeAuthCode(uuid);
            b.putInt("UUIDHASH31", uuid);
        }

        Message m = Message.obtain(getCallbackHandler(), (assocFlag ? 105 : 103));
        b.putInt("MESHREQUESTID", getRequestId());
        m.setData(b);
        m.sendToTarget();
    }

    @Override
    protected void onPacketReceived(Packet indication) {
        // Increments the trailing byte of the packet; its position depends on the opcode's packet layout.
        int index = 0;
        switch (indication.readByte(0)) {
            case 0:
            case 1:
            case 14:
            case 16:
                index = 17;
                break;
            case 2:
            case 4:
            case 5:
            case 12:
            case 19:
                index = 14;
                break;
            case 3:
            case 13:
                index = 6;
                break;
            case 6:
            case 7:
            case 8:
            case 9:
            case 18:
                index = 13;
                break;
            case 10:
            case 20:
                index = 7;
                break;
            case 11:
                index = 5;
                break;
            case 15:
            case 22:
                index = 8;
                break;
            case 17:
            case 24:
                index = 15;
                break;
            case 21:
            case 23:
                index = 11;
                break;
            case 25:
                index = 9;
                break;
            default:
                break;
        }
        // For opcode 4 the index is 14, the trailing byte the chunk builders set to zero, so a
        // received chunk goes from 0 to 1 there; values wrap through the byte cast.
        indication.setByte((byte) (indication.readByte(index) + 1), index);
    }

    /**
     * A null batch leaves the previous one in place.
     */
    @Override
    void onMultiPacket(Packet[] packets) {
        if (packets != null) {
            pendingPackets = packets;
        }
    }

    /**
     * Clears assocFlag before the base initialization, so notifyProgress and handlePacket use
     * codes 216 and 103 until an association request arrives.
     */
    @Override
    void initialize(long machineId) {
        this.assocFlag = false;
        super.initialize(machineId);
    }

    /**
     * Builds key update part keyIvStatus (0 or 1) as opcode 19: source at bytes 1-2, a 2-byte HMAC
     * of dhm_key with RND0 at 3-4, the part number at 5, eight key bytes at 6-13 and the TTL at
     * 14. It stores the part in packetIndex, which KeyDistributionHandler reads to choose the next
     * step, and moves to STATE_NEW_KEY_REQUEST_SENT.
     */
    private Packet createKeyPacket(int source, byte[] rnd0, byte[] rnd1, byte[] dhm_key, int keyIvStatus, byte[] networkKey) {
        Packet networkKeyPacket = new Packet(Packet.PacketType.MASP, 15);
        networkKeyPacket.setByte((byte) 19, 0);
        networkKeyPacket.setInt(source, 1, 2, true); 

        byte[] sourceEncrypted = null;
        try {
            sourceEncrypted = KeyStore.hmac(dhm_key, rnd0, 2);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid dhmKey.");
        }
        networkKeyPacket.setBytes(sourceEncrypted, 0, 3, 2, false);
        networkKeyPacket.setInt(packetIndex = (byte) keyIvStatus, 5, 1, true);

        // Only part 0 builds the masked key: an HMAC over RND0 then RND1, sized to the key, is
        // XORed into the key byte by byte. Part 1 copies bytes 8-15 of that same buffer.
        if (packetIndex == 0) {
            byte[] nonces = new byte[rnd0.length + rnd1.length];
            ByteUtil.copy(rnd0, 0, nonces, 0, rnd0.length, false);
            ByteUtil.copy(rnd1, 0, nonces, 0 + rnd0.length, rnd1.length, false);


            byte[] xorValue = null;
            try {
                xorValue = KeyStore.hmac(nonces, dhm_key, networkKey.length);
            } catch (Exception e) {
                // handled below as a missing HMAC
            }
            if (xorValue == null) {
                Log.e(TAG, "Error calculating HMAC for network key packet.");
                markFinished();
                return null;
            }

            encryptedNetworkKey = new byte[networkKey.length];
            for (int a = 0; a < encryptedNetworkKey.length; a++) {
                encryptedNetworkKey[a] = (byte) (networkKey[a] ^ xorValue[a]);
            }
        }

        // Offset packetIndex * 8 selects bytes 0-7 for part 0 and bytes 8-15 for part 1.
        networkKeyPacket.setBytes(encryptedNetworkKey, packetIndex * 8, 6, 8, false);
        networkKeyPacket.setByte((byte)MaspManager.getInstance().getTtl(), 14);
        enterState(STATE_NEW_KEY_REQUEST_SENT);

        return networkKeyPacket;
    }


    /**
     * Concatenates confirmOrigin, the mode, the auth flag (1 or 0), the key material and authCode
     * as 8 bytes, then asks KeyStore.hmac for an 8-byte result using the nonce. Both sides must
     * feed the same mode, flag and auth code, or the confirmation check fails. For example, with
     * 48 bytes of material the buffer is confirmOrigin.length + 58 bytes.
     */
    private byte[] computeConfirmation(byte[] confirmationMaterial, byte[] sharedNonce, byte associationMode, boolean authenticated, long authCode) throws InvalidKeyException {

        byte[] confirmOrigin = MaspManager.confirmOrigin;
        int position = 0;
        byte[] toBeEncrypted = new byte[confirmOrigin.length + 1 + 1 + confirmationMaterial.length + 8];

        ByteUtil.copy(confirmOrigin, 0, toBeEncrypted, position, confirmOrigin.length, true);
        position += confirmOrigin.length;
        toBeEncrypted[position] = associationMode;
        position++;

        toBeEncrypted[position] = (authenticated ? (byte) 1 : 0);
        position++;
        ByteUtil.copy(confirmationMaterial, 0, toBeEncrypted, position, confirmationMaterial.length, false);
        position += confirmationMaterial.length;

        ByteUtil.putLong(authCode, toBeEncrypted, position, 8, true);

        byte[] encryptedNonce = null;
        encryptedNonce = KeyStore.hmac(toBeEncrypted, sharedNonce, 8);

        return encryptedNonce;
    }

    /**
     * Outcome code of the key/IV update: reset to 0 in buildKeyIvResponse, 2 on the IV-only path,
     * 3 when status 255 moves on to the IV after the key, and 4 on a failed final check. It is
     * reported as SECRESULT and passed as the status by IvDistributionHandler.
     */
    private int secResult;

    /**
     * Records the status in extras as STATUS_KEY_IV for KeyDistributionHandler, resets secResult
     * and picks the first packet: 240 sends the IV, 15 and 255 send key part 0, and 0 goes
     * straight to the closing key/IV packet. Any other value throws.
     */
    private Packet[] buildKeyIvResponse(final int state, final Bundle extras) {
        int src = extras.getInt("DeviceIdSrc");
        byte[] dhm_key = extras.getByteArray("Dhm_key");
        byte[] remoteNetworkIv = extras.getByteArray("NetworkIv");
        byte[] newNewtorkKey = extras.getByteArray("_NetworkKey");

        byte[] rnd0 = extras.getByteArray("RND0");
        byte[] rnd1 = extras.getByteArray("RND1");

        extras.putInt("STATUS_KEY_IV", state);

        secResult = 0;
        Packet responsePacket = null;
        switch (state) {
            case 240: {
                secResult = 2;

                responsePacket = createIvPacket(src, rnd0, rnd1, dhm_key, remoteNetworkIv);

                break;
            }

            case 15:
            case 255: {
                responsePacket = createKeyPacket(src, rnd0, rnd1, dhm_key, 0, newNewtorkKey);
                break;
            }

            case 0: {
                responsePacket = createKeyIvPacket(src, dhm_key, rnd0, rnd1, remoteNetworkIv, newNewtorkKey, state);
                break;
            }

            default:
                throw new IllegalArgumentException("Invalid keyIvUpdateState.");
        }

        return new Packet[]{responsePacket};
    }

    /**
     * Builds the opcode 18 IV packet: source at bytes 1-2, the 2-byte HMAC of dhm_key with RND0 at
     * 3-4, eight IV bytes masked by an HMAC over RND1 then RND0 at 5-12, and the TTL at 13. It
     * then moves to STATE_IV_DISTRIBUTION_SENT.
     */
    private Packet createIvPacket(int source, byte[] rnd0, byte[] rnd1, byte[] dhm_key, byte[] currentNetworkIv) {
        Packet networkIvPacket = new Packet(Packet.PacketType.MASP, 14);
        networkIvPacket.setByte((byte) 18, 0);
        networkIvPacket.setInt(source, 1, 2, true); 

        byte[] sourceEncrypted = null;
        try {
            sourceEncrypted = KeyStore.hmac(dhm_key, rnd0, 2);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid dhmKey.");
        }
        networkIvPacket.setBytes(sourceEncrypted, 0, 3, 2, false);

        // The nonce order here is RND1 then RND0, the reverse of the order createKeyPacket uses.
        byte[] nonces = new byte[rnd1.length + rnd0.length];
        ByteUtil.copy(rnd1, 0, nonces, 0, rnd1.length, false);
        ByteUtil.copy(rnd0, 0, nonces, 0 + rnd1.length, rnd0.length, false);

        byte[] xorValue = null;
        try {
            xorValue = KeyStore.hmac(nonces, dhm_key, currentNetworkIv.length);
        } catch (Exception e) {
            // handled below as a missing HMAC
        }
        if (xorValue == null) {
            Log.e(TAG, "Error calculating HMAC for network IV packet.");
            markFinished();
            return null;
        }

        byte[] keyIvData = new byte[currentNetworkIv.length];
        for (int a = 0; a < keyIvData.length; a++) {
            keyIvData[a] = (byte) (currentNetworkIv[a] ^ xorValue[a]);
        }

        networkIvPacket.setBytes(keyIvData, 0, 5, 8, false);
        networkIvPacket.setByte((byte)MaspManager.getInstance().getTtl(), 13);
        enterState(STATE_IV_DISTRIBUTION_SENT);

        return networkIvPacket;
    }

    /**
     * Builds the closing opcode 21 packet: source at bytes 1-2, the 2-byte HMAC of dhm_key with
     * RND0 at 3-4, a 6-byte HMAC at 5-10 and the TTL at 11. It then waits in
     * STATE_DISTRIBUTION_END_SENT for the opcode 23 check value.
     */
    private Packet createKeyIvPacket(int source, byte[] dhm_key, byte[] rnd0, byte[] rnd1, byte[] networkIv, byte[] networkKey, int keyIvStatus) {
        Packet keyIvPacket = new Packet(Packet.PacketType.MASP, 12);
        keyIvPacket.setByte((byte) 21, 0);
        keyIvPacket.setInt(source, 1, 2, true); 

        byte[] sourceEncrypted = null;
        try {
            sourceEncrypted = KeyStore.hmac(dhm_key, rnd0, 2);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid dhmKey.");
        }
        keyIvPacket.setBytes(sourceEncrypted, 0, 3, 2, false);

        // Missing inputs end the transaction and return null before the 6-byte HMAC is computed.
        if (networkKey == null || networkIv == null || rnd0 == null || rnd1 == null) {
            Log.e(TAG, "Missing input fields for key/IV packet.");
            markFinished();
            return null;
        }

        byte[] keyIvData = new byte[2 + networkKey.length + networkIv.length + rnd0.length + rnd1.length];
        // The source is written first here, while DistributionEndAckHandler puts it last and puts
        // RND1 before RND0, so the two 6-byte values are computed over differently ordered inputs.
        ByteUtil.putInt(source, keyIvData, 0, 2, true);
        ByteUtil.copy(networkKey, 0, keyIvData, 2, networkKey.length, false);

        ByteUtil.copy(networkIv, 0, keyIvData, 2 + networkKey.length, networkIv.length, false);
        ByteUtil.copy(rnd0, 0, keyIvData, 2 + networkKey.length + networkIv.length, rnd0.length, false);
        ByteUtil.copy(rnd1, 0, keyIvData, 2 + networkKey.length + networkIv.length + rnd0.length, rnd1.length, false);

        byte[] toBeSent = null;
        try {
            toBeSent = KeyStore.hmac(keyIvData, dhm_key, 2 + 1 + 1 + 1 + 1);
        } catch (Exception e) {
            throw new IllegalArgumentException("Invalid dhmKey.");
        }

        keyIvPacket.setBytes(toBeSent, 0, 5, 2 + 1 + 1 + 1 + 1, false);
        keyIvPacket.setByte((byte)MaspManager.getInstance().getTtl(), 11);
        enterState(STATE_DISTRIBUTION_END_SENT);

        return keyIvPacket;
    }
}
