package com.calterex.internal.mesh_le;

import android.util.Log;

import com.calterex.csrmesh2.MeshBearer;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PacketTransport {
    private static PacketTransport instance = new PacketTransport();
    private MeshBearer bearer;
    private ArrayBlockingQueue<Packet> incomingQueue;
    private ArrayBlockingQueue<Packet> outgoingQueue;
    private long timeout = 1000;
    private int retryCount = 20;
    private AtomicBoolean running = new AtomicBoolean(false);
    private LinkedHashSet<Long> seenNonces = new LinkedHashSet<>(100);
    private int defaultTtl = 255;
    private Runnable outgoingTask = new Runnable() {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    PacketTransport.this.decryptIncoming((Packet) PacketTransport.this.outgoingQueue.take());
                } catch (InterruptedException unused) {
                    return;
                }
            }
        }
    };
    private Runnable incomingTask = new Runnable() {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    PacketTransport.this.encryptAndSend((Packet) PacketTransport.this.incomingQueue.take());
                } catch (InterruptedException unused) {
                    return;
                }
            }
        }
    };
    private Thread outgoingThread = null;
    private Thread incomingThread = null;
    private int scanCount = 0;

    private PacketTransport() {
        this.incomingQueue = new ArrayBlockingQueue<>(10);
        this.outgoingQueue = new ArrayBlockingQueue<>(10);
        KeyStore.storeKey("MASPKEY", "", "\u0000MASP");
        try {
            KeyStore.loadKey("NETKEY");
        } catch (IndexOutOfBoundsException unused) {
            KeyStore.storeKey("NETKEY", "PLACEHOLDER_KEY_", "\u0000MCP");
        }
        KeyStore.init();
    }

    public static PacketTransport getInstance() {
        return instance;
    }

    private synchronized void rememberNonce(long j) {
        LinkedHashSet<Long> linkedHashSet;
        if (this.seenNonces.size() >= 100) {
            LinkedHashSet<Long> linkedHashSet2 = this.seenNonces;
            linkedHashSet2.remove(linkedHashSet2.iterator().next());
            linkedHashSet = this.seenNonces;
        } else {
            linkedHashSet = this.seenNonces;
        }
        linkedHashSet.add(Long.valueOf(j));
    }

    public void setRetryCount(int i) {
        this.retryCount = i + 1;
    }

    public void setTimeout(long j) {
        this.timeout = j;
    }

    void setBearer(MeshBearer meshBearer) {
        this.bearer = meshBearer;
    }

    public void enqueueOutgoing(Packet packet) {
        try {
            if (this.outgoingQueue == null || packet == null) {
                return;
            }
            this.outgoingQueue.put(packet);
        } catch (InterruptedException unused) {
        }
    }

    synchronized void requestScanning(boolean z) {
        if (z) {
            this.scanCount++;
            this.bearer.requestScanning(true);
        } else {
            int i = this.scanCount - 1;
            this.scanCount = i;
            if (i == 0) {
                this.bearer.requestScanning(false);
            }
        }
    }

    public long getTimeout() {
        return this.timeout;
    }

    public void setDefaultTtl(int i) {
        this.defaultTtl = i;
    }

    void enqueueIncoming(Packet packet) {
        try {
            if (this.incomingQueue == null || packet == null) {
                return;
            }
            this.incomingQueue.put(packet);
        } catch (InterruptedException unused) {
        }
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    void decryptIncoming(Packet packet) {
        if (packet.length() - 9 <= 0 || packet.length() > 27) {
            return;
        }
        byte[] readBytes = packet.readBytes(0, packet.length() - 9, false);
        long readLong = packet.readLong(readBytes.length, 8, false);
        // Drop packets whose MAC was already seen, including the ones sent from here.
        synchronized (this) {
            if (this.seenNonces.contains(Long.valueOf(readLong))) {
                return;
            }
        }
        rememberNonce(readLong);
        byte[] readBytes2 = packet.readBytes(readBytes.length, 8, false);
        byte readByte = packet.readByte(readBytes.length + 8);
        byte[] computeMac = KeyStore.computeMac("NETKEY", readBytes);
        PacketRequestThread layer;
        Packet packet2;
        if (computeMac != null && Arrays.equals(readBytes2, computeMac)) {
            if (readBytes.length < 8) {
                Log.e("Mesh:MTL", "Bad MCP packet received. Length is too short (length= " + readBytes.length + ")");
                return;
            }
            try {
                MeshCore.getInstance().decrypt(readBytes);
            } catch (CryptoException unused) {
                Log.e("Mesh:MTL", "Failed to decrypt MCP packet. Dropped.");
                return;
            }
            layer = MeshCore.getInstance();
            packet2 = new Packet(Packet.PacketType.MCP, readBytes, packet.getSourceId(), readByte, packet.getTimestamp());
        } else {
            byte[] computeMac2 = KeyStore.computeMac("MASPKEY", readBytes);
            if (computeMac2 == null || !Arrays.equals(readBytes2, computeMac2)) {
                return;
            }
            MaspManager.getInstance().decrypt(readBytes);
            layer = MaspManager.getInstance();
            packet2 = new Packet(Packet.PacketType.MASP, readBytes, packet.getSourceId(), readByte, packet.getTimestamp());
        }
        layer.queueReceive(packet2);
    }

    void startThreads() {
        if (this.running.compareAndSet(false, true)) {
            this.outgoingThread = new Thread(this.outgoingTask);
            this.incomingThread = new Thread(this.incomingTask);
            this.outgoingThread.start();
            this.incomingThread.start();
        }
    }

    void encryptAndSend(Packet packet) {
        int ttl = packet.getTtl();
        if (ttl == -1) {
            ttl = this.defaultTtl;
        }
        byte b = (byte) (ttl & 0xff);
        byte[] bArr = null;
        byte[] bArr2;
        if (packet.getType() == Packet.PacketType.MASP) {
            bArr2 = MaspManager.getInstance().encrypt(packet.getBytes());
            if (bArr2 != null) {
                bArr = KeyStore.computeMac("MASPKEY", bArr2);
            }
        } else if (packet.getType() != Packet.PacketType.MCP) {
            bArr2 = null;
        } else {
            packet.setLong(MeshCore.getInstance().getKey(), 0, 3, true);
            bArr2 = null;
            try {
                bArr2 = MeshCore.getInstance().encrypt(packet.getBytes());
            } catch (CryptoException unused) {
            }
            if (bArr2 != null) {
                bArr = KeyStore.computeMac("NETKEY", bArr2);
            }
        }
        if (bArr2 == null) {
            Log.e("Mesh:MTL", "Encryption failed! Packet not sent.");
            return;
        }
        // Layout: encrypted payload, 8-byte MAC, TTL byte.
        byte[] bArr3 = new byte[bArr2.length + 8 + 1];
        rememberNonce(ByteUtil.toLong(bArr, 0, 8, false));
        System.arraycopy(bArr2, 0, bArr3, 0, bArr2.length);
        System.arraycopy(bArr, 0, bArr3, bArr2.length, 8);
        bArr3[bArr3.length - 1] = b;
        MeshBearer meshBearer = this.bearer;
        if (meshBearer != null) {
            meshBearer.bearerSend(bArr3);
        }
    }

    void stopThreads() {
        if (this.running.compareAndSet(true, false)) {
            this.outgoingThread.interrupt();
            this.incomingThread.interrupt();
            this.outgoingThread = null;
            this.incomingThread = null;
        }
    }

    public int getDefaultTtl() {
        return this.defaultTtl;
    }
}
