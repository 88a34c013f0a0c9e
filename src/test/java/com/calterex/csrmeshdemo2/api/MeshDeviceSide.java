package com.calterex.csrmeshdemo2.api;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.calterex.csrmesh2.MeshService;
import com.calterex.csrmeshdemo2.bluetooth.BluetoothHandler;
import com.calterex.internal.mesh_le.KeyStore;
import com.calterex.internal.mesh_le.MeshCore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays the devices for the glue tests whose commands the bridge stand-in under stubs/ does not
 * answer yet (IP address, song names) or that need a silent device; the
 * other tests use BridgeInRange. It takes the place of the GATT link in MeshLibraryManager, decrypts each frame the
 * app puts on the bearer with the app's own mesh classes, and feeds encrypted replies back through
 * MeshLibraryManager.onDataReceived (MeshService.processMeshNotification). It plays data-model
 * datagrams (opcode 0x73 and the bytes, see data()) to and from one device.
 */
public class MeshDeviceSide extends BluetoothHandler {

    /** Answers one datagram: the datagram the device sends back, or null for silence. */
    public interface Device {
        byte[] answer(byte[] message);
    }

    /** Frames differ from test to test, so the link's replay check never drops a reply. */
    static int sequence = 0x100;

    final MeshLibraryManager manager;
    final ServiceController<MeshService> service;
    final LinkedBlockingQueue<byte[]> requests = new LinkedBlockingQueue<>();
    volatile int deviceId;
    volatile Device device;

    MeshDeviceSide(MeshLibraryManager manager, ServiceController<MeshService> service) {
        super(manager, RuntimeEnvironment.getApplication());
        this.manager = manager;
        this.service = service;
    }

    /**
     * Binds a real MeshService to the app's MeshLibraryManager with this link as its bridge.
     */
    public static MeshDeviceSide connect() {
        Application app = RuntimeEnvironment.getApplication();
        MeshLibraryManager manager = MeshLibraryManager.initInstance(app);
        ServiceController<MeshService> controller = Robolectric.buildService(MeshService.class).create();
        MeshDeviceSide side = new MeshDeviceSide(manager, controller);
        manager.bluetoothHandler = side;
        IBinder binder = controller.get().onBind(new Intent(app, MeshService.class).putExtra(MeshService.EXTRA_START_NSD_FLAG, false));
        manager.onServiceConnected(new ComponentName(app, MeshService.class), binder);
        controller.get().setNetworkPassPhrase("glue-test");
        manager.onConnected("00:11:22:33:44:55");
        return side;
    }

    /** Stops the mesh service; each test calls it when done. */
    public void close() {
        service.destroy();
    }

    /** A data-model datagram carrying the given bytes. */
    public static byte[] data(int... bytes) {
        byte[] message = new byte[bytes.length + 1];
        message[0] = 0x73;
        for (int i = 0; i < bytes.length; i++) {
            message[i + 1] = (byte) bytes[i];
        }
        return message;
    }

    /** Lets device deviceId answer with the given rule. */
    public void play(int deviceId, Device device) {
        this.deviceId = deviceId;
        this.device = device;
    }

    /** The next datagram the played device received (its own or a broadcast), or null. */
    public byte[] nextRequest() throws InterruptedException {
        return requests.poll(30, TimeUnit.SECONDS);
    }

    @Override
    public void sendPacket(byte[] frame) {
        byte[] packet = Arrays.copyOf(frame, frame.length - 9);
        try {
            MeshCore.getInstance().decrypt(packet);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        int destination = (packet[5] & 0xFF) | (packet[6] & 0xFF) << 8;
        if (packet[7] != 0x73 || (destination != deviceId && destination != 0)) {
            return;
        }
        byte[] message = Arrays.copyOfRange(packet, 7, packet.length);
        requests.add(message);
        Device d = device;
        byte[] reply = d != null && destination == deviceId ? d.answer(message) : null;
        if (reply != null) {
            send(reply);
        }
    }

    /** Sends a datagram from the played device to the app. */
    void send(byte[] message) {
        int local = MeshCore.getInstance().getLocalId();
        byte[] packet = new byte[7 + message.length];
        int seq;
        synchronized (MeshDeviceSide.class) {
            seq = ++sequence;
        }
        packet[0] = (byte) seq;
        packet[1] = (byte) (seq >> 8);
        packet[2] = (byte) (seq >> 16);
        packet[3] = (byte) deviceId;
        packet[4] = (byte) (deviceId >> 8);
        packet[5] = (byte) local;
        packet[6] = (byte) (local >> 8);
        System.arraycopy(message, 0, packet, 7, message.length);
        try {
            byte[] encrypted = MeshCore.getInstance().encrypt(packet);
            byte[] mac = KeyStore.computeMac("NETKEY", encrypted);
            byte[] frame = new byte[encrypted.length + 9];
            System.arraycopy(encrypted, 0, frame, 0, encrypted.length);
            System.arraycopy(mac, 0, frame, encrypted.length, 8);
            frame[frame.length - 1] = 3;
            manager.onDataReceived(frame);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
