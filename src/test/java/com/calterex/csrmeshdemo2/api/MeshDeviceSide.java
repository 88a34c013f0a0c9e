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

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Plays the devices behind the bridge for the glue tests until the bridge stand-in under stubs/
 * replaces it: it takes the place of the GATT link in MeshLibraryManager, decrypts each frame the
 * app puts on the bearer with the app's own mesh classes, and feeds encrypted replies back through
 * MeshLibraryManager.onDataReceived (MeshService.processMeshNotification).
 */
public class MeshDeviceSide extends BluetoothHandler {

    /** Answers one request: the data-model bytes a device sends back, or null for silence. */
    public interface Device {
        byte[] answer(byte[] request);
    }

    final MeshLibraryManager manager;
    final LinkedBlockingQueue<byte[]> requests = new LinkedBlockingQueue<>();
    volatile int deviceId;
    volatile Device device;
    int sequence = 0x100;

    MeshDeviceSide(MeshLibraryManager manager) {
        super(manager, RuntimeEnvironment.getApplication());
        this.manager = manager;
    }

    /**
     * Binds a real MeshService to the app's MeshLibraryManager with this link as its bridge.
     */
    public static MeshDeviceSide connect() {
        Application app = RuntimeEnvironment.getApplication();
        MeshLibraryManager manager = MeshLibraryManager.initInstance(app);
        MeshDeviceSide side = new MeshDeviceSide(manager);
        manager.bluetoothHandler = side;
        MeshService service = Robolectric.buildService(MeshService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, MeshService.class).putExtra(MeshService.EXTRA_START_NSD_FLAG, false));
        manager.onServiceConnected(new ComponentName(app, MeshService.class), binder);
        service.setNetworkPassPhrase("glue-test");
        manager.onConnected("00:11:22:33:44:55");
        return side;
    }

    /** Lets device deviceId answer with the given rule. */
    public void play(int deviceId, Device device) {
        this.deviceId = deviceId;
        this.device = device;
    }

    /** The next data-model payload a device received (opcode 0x73 frames), or null. */
    public byte[] nextRequest() throws InterruptedException {
        return requests.poll(5, TimeUnit.SECONDS);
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
        if (packet[7] != 0x73 || destination != deviceId) {
            return;
        }
        byte[] request = Arrays.copyOfRange(packet, 8, packet.length);
        requests.add(request);
        Device d = device;
        byte[] reply = d != null ? d.answer(request) : null;
        if (reply != null) {
            reply(reply);
        }
    }

    /** Sends data-model bytes from the played device to the app (opcode 0x73 datagram). */
    synchronized void reply(byte[] data) {
        int local = MeshCore.getInstance().getLocalId();
        byte[] packet = new byte[8 + data.length];
        sequence++;
        packet[0] = (byte) sequence;
        packet[1] = (byte) (sequence >> 8);
        packet[2] = (byte) (sequence >> 16);
        packet[3] = (byte) deviceId;
        packet[4] = (byte) (deviceId >> 8);
        packet[5] = (byte) local;
        packet[6] = (byte) (local >> 8);
        packet[7] = 0x73;
        System.arraycopy(data, 0, packet, 8, data.length);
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
