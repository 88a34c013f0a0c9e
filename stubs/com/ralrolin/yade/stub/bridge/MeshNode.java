/*
 * Stand-in for the mesh bridge and the mesh devices behind it (no radio in the Robolectric host):
 * one device's own mesh engine. It is not the app's code.
 */
package com.ralrolin.yade.stub.bridge;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calterex.csrmesh2.MeshBearer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * One device of the mesh, played by the project's own mesh classes (com.calterex.internal.mesh_le)
 * loaded a second time in a class loader of its own, so that the device has its own engine,
 * keys and id beside the app's. The engine decrypts what the app sends, keeps the association
 * and data-stream exchanges, and hands this node the requests; {@link BridgeDevice} computes the
 * answers from the request and its row of the table, and the engine sends them back.
 */
final class MeshNode implements MeshBearer {
    static final String MESH = "com.calterex.internal.mesh_le.";

    /** Mesh engine messages (codes of the engine's state machines). */
    static final int MSG_ASSOCIATED = 104;
    static final int MSG_ASSOCIATION_FAILED = 105;
    static final int MSG_ASSOCIATION_PROGRESS = 106;
    static final int MSG_STREAM_BLOCK = 213;
    static final int MSG_DATAGRAM = 214;
    static final int MSG_STREAM_END = 215;
    static final int MSG_MODEL = 265;

    /** Network key of a device that has not joined a network yet. */
    static final String FACTORY_PASSPHRASE = "factory";
    /** How often an unassociated device repeats its adverts (ms). */
    static final long ADVERT_PERIOD = 500;
    static final Random SEQUENCES = new Random();
    /** State of the engine's association machine while it advertises. */
    static final int STATE_ADVERTISING = 9;
    /** An association that makes no progress for this long (ms) is given up. */
    static final long ASSOCIATION_STALLED = 10000;
    /**
     * How long after a data stream ends the device answers it (ms): the engine acknowledges the
     * end after it has reported it, and the app takes no datagram before that acknowledgement.
     */
    static final long STREAM_ANSWER_DELAY = 200;

    /** Model opcodes a device answers: first opcode and how many follow it. */
    static final int[][] MODEL_OPCODES = {
            {0x03, 1}, {0x09, 1}, {0x0B, 1}, {0x0D, 1}, {0x0F, 2},
            {0x8900, 5}, {0x8A00, 11}, {0x8A0C, 1}};

    final MeshBridge bridge;
    final BridgeDevice device;
    final ClassLoader world;
    final Object core;
    final Handler handler;
    /** Data-stream blocks collected per sender until the stream ends. */
    final Map<Integer, ByteArrayOutputStream> streams = new HashMap<>();
    /** When the device last heard from an association in progress (real time), or 0. */
    volatile long associationHeard;
    volatile long lastAdvert;
    /** Adverts waiting for their turn on the air. */
    final Queue<byte[]> adverts = new ConcurrentLinkedQueue<>();
    /** True while the device is on the network key of the app's current place (not one an association gave it). */
    volatile boolean placeKey;
    /** The last key confirmation, until the device has taken its id and key. */
    byte[] lastKeyAck;
    /** Answers to data streams, each with the time it goes out (tick). */
    final Queue<Map.Entry<Long, Runnable>> streamAnswers = new ConcurrentLinkedQueue<>();
    /** Who sent the device its last data command: what it sends unasked goes there. */
    volatile int peer;

    MeshNode(MeshBridge bridge, BridgeDevice device, Context context, Looper looper) {
        this.bridge = bridge;
        this.device = device;
        world = new World(MeshNode.class.getClassLoader());
        handler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                onEngineMessage(msg.what, msg.getData());
            }
        };
        try {
            core = world.loadClass(MESH + "MeshCore").getConstructors()[0].newInstance(context, null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // a device's sequence numbers go on from wherever its life has got them: two devices (or
        // one device before and after a reset) never send the same frame, which the app would
        // take for one it has seen already and drop
        call(core, "setNextSequenceNo", 1 + SEQUENCES.nextInt(0xFFFFFE));
        call(core, "setBearer", this);
        call(core, "enableBluetoothBearer");
        call(core, "setHandler", handler);
        for (int[] range : MODEL_OPCODES) {
            callStatic("BluetoothExtensionModel", "registerForResponseOpcode", range[0], range[1]);
        }
    }

    /**
     * Takes its id and the network key of this passphrase (without one, the engine's default key,
     * as the app has it without a place): a device of the table that has joined already.
     */
    void join(String passphrase) {
        placeKey = true;
        if (passphrase != null) {
            call(core, "setNetworkPassPhrase", passphrase);
        }
        call(core, "setControllerAddress", device.id);
    }

    /** Leaves any network and advertises its UUID until someone associates it. */
    void advertise() {
        placeKey = false;
        call(core, "setNetworkPassPhrase", FACTORY_PASSPHRASE);
        call(core, "setControllerAddress", 0);
        associationHeard = 0;
        lastAdvert = System.currentTimeMillis();
        // The engine puts its attention flag in the appearance field of the advert: set, the
        // device shows as one the app may add.
        call(core, "advertiseForAssociation", device.name, device.uuid, true, ADVERT_PERIOD);
    }

    /**
     * The device's time, in real time: its adverts go on the air one at a time, and every advert
     * period the engine's advert timer is fired, so that the engine sends its next round of
     * adverts (its timers run on the host's clock, which stands still unless the host moves it).
     * While an association is under way the adverts pause; one that stalls is given up. A device
     * on the network sends what its state has come to meanwhile (BridgeDevice.onTick).
     */
    void tick(long now) {
        for (Map.Entry<Long, Runnable> due; (due = streamAnswers.peek()) != null && due.getKey() <= now; ) {
            streamAnswers.poll().getValue().run();
        }
        byte[] advert = adverts.poll();
        if (advert != null) {
            bridge.fromDevice(this, advert);
        }
        if (device.id != 0 && peer != 0) {
            send(peer, device.onTick(now));
        }
        if (device.id != 0 || now - lastAdvert < ADVERT_PERIOD) {
            return;
        }
        if (associationHeard != 0) {
            if (now - associationHeard > ASSOCIATION_STALLED) {
                call(core, "stopAdvertiseForAssociation");
                advertise();
            }
            return;
        }
        lastAdvert = now;
        fireAdvertTimer();
    }

    /**
     * Reset: the device starts afresh, so its engine no longer knows the frames it heard before
     * (the app's association frames for it come again the same), and it advertises its UUID.
     */
    void restart() {
        Object transport = callStatic("PacketTransport", "getInstance");
        synchronized (transport) {
            ((Set<?>) field("PacketTransport", "seenNonces", transport)).clear();
        }
        advertise();
    }

    /** Fires the timer of the engine's advertising machine, on the engine's own threads. */
    void fireAdvertTimer() {
        Object masp = invokeDeclared("MaspManager", "getInstance", null);
        int hash = (Integer) callStatic("MeshCore", "getDeviceHash31FromUuid", device.uuid);
        Handler requests = (Handler) field("PacketRequestThread", "handler", masp);
        requests.post(() -> {
            Map<?, ?> machines = (Map<?, ?>) field("PacketRequestThread", "activeThreads", masp);
            Object machine = machines.get((hash & 0xFFFFFFFFL) | 1L << 32);
            if (machine != null && (Integer) field("StateMachine", "stateId", machine) == STATE_ADVERTISING) {
                ((Handler) field("StateMachine", "handler", machine)).post((Runnable) field("StateMachine", "timeoutTask", machine));
            }
        });
    }

    /** A frame on the air (from the bridge): the engine takes it if it is for this device. */
    void hear(byte[] frame) {
        if (device.id == 0 && isAssociationFrame(frame)) {
            // Someone is associating a device: the adverts pause.
            associationHeard = System.currentTimeMillis();
        }
        byte[] forGroup = readdressGroupFrame(frame);
        call(core, "processMeshNotification", (Object) (forGroup != null ? forGroup : frame));
    }

    /** A frame of the association layer (sealed under its key, not the network's). */
    boolean isAssociationFrame(byte[] frame) {
        if (frame.length <= 9) {
            return false;
        }
        byte[] packet = Arrays.copyOf(frame, frame.length - 9);
        byte[] mac = Arrays.copyOfRange(frame, frame.length - 9, frame.length - 1);
        return Arrays.equals(mac, (byte[]) callStatic("KeyStore", "computeMac", "MASPKEY", packet));
    }

    /**
     * A device listens to the groups it was put in as well as to its own id. The engine takes
     * frames for its own id only, so a frame for one of this device's groups is handed to it as
     * if it were addressed to the device: decrypted and sealed again under the network key.
     */
    byte[] readdressGroupFrame(byte[] frame) {
        if (device.id == 0 || frame.length <= 16) {
            return null;
        }
        byte[] packet = Arrays.copyOf(frame, frame.length - 9);
        byte[] mac = Arrays.copyOfRange(frame, frame.length - 9, frame.length - 1);
        if (!Arrays.equals(mac, (byte[]) callStatic("KeyStore", "computeMac", "NETKEY", packet))) {
            return null;
        }
        call(core, "decrypt", (Object) packet);
        int destination = (packet[5] & 0xFF) | (packet[6] & 0xFF) << 8;
        if (destination == 0 || destination == device.id || !device.isInGroup(destination)) {
            return null;
        }
        packet[5] = (byte) device.id;
        packet[6] = (byte) (device.id >> 8);
        byte[] sealed = (byte[]) call(core, "encrypt", (Object) packet);
        byte[] out = Arrays.copyOf(sealed, frame.length);
        System.arraycopy((byte[]) callStatic("KeyStore", "computeMac", "NETKEY", sealed), 0, out, sealed.length, 8);
        out[out.length - 1] = frame[frame.length - 1];
        return out;
    }

    void shutDown() {
        call(core, "shutDown");
    }

    // Frames the engine sends go on the air through the bridge.

    @Override
    public void bearerSend(byte[] frame) {
        synchronized (this) {
            byte[] packet = device.id == 0 ? associationPacket(frame) : null;
            if (packet != null && packet.length > 5 && packet[0] == 13 && packet[5] == 1) {
                // A device takes its id and key before it confirms the last part of the key:
                // the confirmation goes out once the engine has reported the association.
                lastKeyAck = frame;
                return;
            }
            if (packet != null && (packet[0] == 0 || packet[0] == 1)) {
                // Adverts go on the air one at a time, an advertising interval apart.
                adverts.add(frame);
                return;
            }
        }
        bridge.fromDevice(this, frame);
    }

    /** The decrypted packet of a frame of the association layer, or null. */
    byte[] associationPacket(byte[] frame) {
        if (!isAssociationFrame(frame)) {
            return null;
        }
        byte[] packet = Arrays.copyOf(frame, frame.length - 9);
        try {
            Method decrypt = world.loadClass(MESH + "MaspManager").getDeclaredMethod("decrypt", byte[].class);
            decrypt.setAccessible(true);
            decrypt.invoke(invokeDeclared("MaspManager", "getInstance", null), (Object) packet);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return packet;
    }

    @Override
    public void requestScanning(boolean enabled) {
    }

    // What the engine reports.

    void onEngineMessage(int what, Bundle data) {
        int source = data.getInt("DeviceIdSrc");
        switch (what) {
            case MSG_ASSOCIATION_PROGRESS:
                associationHeard = System.currentTimeMillis();
                break;
            case MSG_ASSOCIATION_FAILED:
                // a device that has taken its id stays on the network whatever its engine reports
                // late about the association; only a reset takes it off
                if (device.id == 0) {
                    advertise();
                }
                break;
            case MSG_ASSOCIATED: {
                call(core, "setNetworkKey", (Object) data.getByteArray("_NetworkKey"));
                call(core, "setControllerAddress", source);
                byte[] ack;
                synchronized (this) {
                    bridge.associated(this, source, data.getByteArray("EXTRA_RESET_KEY"));
                    adverts.clear();
                    ack = lastKeyAck;
                    lastKeyAck = null;
                }
                if (ack != null) {
                    bridge.fromDevice(this, ack);
                }
                break;
            }
            case MSG_MODEL:
                onModelMessage(source, data.getByteArray("DatagramOctets"));
                break;
            case MSG_DATAGRAM:
                onData(source, data.getByteArray("DatagramOctets"));
                break;
            case MSG_STREAM_BLOCK: {
                ByteArrayOutputStream stream = streams.get(source);
                if (stream == null || data.getInt("StreamSN") == 0) {
                    stream = new ByteArrayOutputStream();
                    streams.put(source, stream);
                }
                byte[] block = data.getByteArray("DatagramOctets");
                stream.write(block, 0, block.length);
                break;
            }
            case MSG_STREAM_END: {
                ByteArrayOutputStream stream = streams.remove(source);
                if (stream != null) {
                    peer = source;
                    List<byte[]> replies = device.onData(stream.toByteArray());
                    streamAnswers.add(new AbstractMap.SimpleEntry<>(System.currentTimeMillis() + STREAM_ANSWER_DELAY,
                            () -> send(source, replies)));
                }
                break;
            }
            default:
                break;
        }
    }

    /** A data-model command: the device's data replies go back as datagrams. */
    void onData(int source, byte[] command) {
        peer = source;
        send(source, device.onData(command));
    }

    void send(int destination, List<byte[]> replies) {
        for (byte[] reply : replies) {
            callStatic("DataStreamCommands", "sendDataStream", destination, reply, false);
        }
    }

    /** A model message (opcode, parameters, transaction id). */
    void onModelMessage(int source, byte[] octets) {
        int opLength = (octets[0] & 0xF0) == 0x80 || octets[0] == (byte) 0xEF ? 2 : 1;
        int opcode = opLength == 2 ? (octets[0] & 0xFF) << 8 | (octets[1] & 0xFF) : octets[0] & 0xFF;
        byte[] params = Arrays.copyOfRange(octets, opLength, Math.max(opLength, octets.length - 1));
        if (opcode == 0x03) {
            if (isResetSignature(params)) {
                bridge.reset(this);
            }
            return;
        }
        BridgeDevice.Reply reply = opcode == 0x09
                ? new BridgeDevice.Reply(0x0A, BridgeDevice.le((Long) callStatic("MeshCore", "getDeviceHash64FromUuid", device.uuid), 8))
                : device.onModel(opcode, params);
        if (reply != null) {
            callStatic("BluetoothExtensionModel", "sendMessage", source, reply.opcode, reply.params);
        }
    }

    /**
     * A reset order carries a nonce keyed under the device's reset key: the device's 64-bit UUID
     * hash (the config model's reset) or its id (the engine's own reset), 8 bytes little-endian.
     */
    boolean isResetSignature(byte[] signature) {
        if (device.resetKey == null) {
            return false;
        }
        long hash = (Long) callStatic("MeshCore", "getDeviceHash64FromUuid", device.uuid);
        for (long nonce : new long[] {hash, device.id}) {
            byte[] bytes = new byte[8];
            for (int i = 0; i < 8; i++) {
                bytes[i] = (byte) (nonce >> (8 * i));
            }
            if (Arrays.equals(signature, (byte[]) callStatic("KeyStore", "hmac", bytes, device.resetKey, 8))) {
                return true;
            }
        }
        return false;
    }

    // Calls into the device's own copy of the mesh classes.

    Object callStatic(String className, String name, Object... args) {
        try {
            return invoke(world.loadClass(MESH + className), null, name, args);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A package-private static method of the device's mesh classes. */
    Object invokeDeclared(String className, String name, Object target) {
        try {
            Method method = world.loadClass(MESH + className).getDeclaredMethod(name);
            method.setAccessible(true);
            return method.invoke(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A field of the device's mesh classes that they keep to themselves. */
    Object field(String className, String name, Object target) {
        try {
            Field field = world.loadClass(MESH + className).getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object call(Object target, String name, Object... args) {
        return invoke(target.getClass(), target, name, args);
    }

    static Object invoke(Class<?> type, Object target, String name, Object... args) {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length
                    && accepts(method.getParameterTypes(), args)) {
                try {
                    return method.invoke(target, args);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(name, e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(name, e);
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            if (args[i] == null || types[i].isPrimitive()) {
                continue;
            }
            if (!types[i].isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    /** Loads the mesh classes again (the rest from the app), so their singletons are this device's. */
    static final class World extends ClassLoader {
        World(ClassLoader parent) {
            super(parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!name.startsWith(MESH)) {
                return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) {
                    return loaded;
                }
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) {
                        throw new ClassNotFoundException(name);
                    }
                    byte[] bytes = in.readAllBytes();
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        }
    }
}
