/*
 * Runs the app's MeshCore against a MeshDevice in one test JVM, each side's output wired to the
 * other's input. Frames the app sends go through the bearer set in setUp, which records them in
 * appFrames and, while forwardAppFrames holds, passes them to device.receive; frames the device
 * sends reach app.processMeshNotification. Messages each side raises collect in appMessages and
 * device.messages, and the tests block on those queues with await.
 */
package com.calterex.internal.mesh_le;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static com.calterex.internal.mesh_le.MeshDevice.await;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Message;

import com.calterex.csrmesh2.PowerState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The app's engine and a device's engine ({@link MeshDevice}) talk over a stand-in air link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeshLinkTest {
    /**
     * The device's own id: the app's commands go to it, and its replies come back from it.
     */
    private static final int DEVICE_ID = 5;

    private MeshCore app;
    private MeshDevice device;
    private final LinkedBlockingQueue<byte[]> appFrames = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<Message> appMessages = new LinkedBlockingQueue<>();
    private volatile boolean forwardAppFrames = true;
    private HandlerThread callbacks;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        callbacks = new HandlerThread("callbacks");
        callbacks.start();
        // The lambda reads the app field only when a frame arrives, so the device can be built
        // before app is assigned.
        device = new MeshDevice(context, "pass", DEVICE_ID, frame -> app.processMeshNotification(frame), callbacks.getLooper());

        app = new MeshCore(context, null, null);
        app.setNetworkPassPhrase("pass");
        app.setBearer(new MeshDevice.Air(frame -> {
            appFrames.add(frame);
            if (forwardAppFrames) {
                device.receive(frame);
            }
        }));
        app.enableBluetoothBearer();
        app.setHandler(MeshDevice.collector(callbacks.getLooper(), appMessages));
    }

    @After
    public void tearDown() throws Exception {
        app.shutDown();
        device.shutDown();
        callbacks.quit();
    }

    @Test
    public void modelCommandTravelsEncryptedAndDecryptsOnTheOtherEnd() throws Exception {
        // The frame is only captured here, so the test can inspect its raw bytes and feed the
        // device a forged copy before the real one.
        forwardAppFrames = false;
        device.listen(0x8900, 2);
        app.setTtl(17);
        PowerModel.setState(DEVICE_ID, PowerState.ON, false);

        byte[] frame = appFrames.poll(5, TimeUnit.SECONDS);
        assertNotNull(frame);
        // For a frame of N bytes, bytes 0..N-10 are the encrypted part, N-9..N-2 an 8-byte MAC
        // over that part, and N-1 the TTL set above (17).
        byte[] encrypted = Arrays.copyOf(frame, frame.length - 9);
        assertArrayEquals(KeyStore.computeMac("NETKEY", encrypted), Arrays.copyOfRange(frame, frame.length - 9, frame.length - 1));
        assertEquals(17, frame[frame.length - 1]);
        // The opcode 0x89 0x00, which the device decodes later, must not show in clear at offsets
        // 7 and 8 of the sent frame.
        assertFalse(encrypted[7] == (byte) 0x89 && encrypted[8] == 0x00);

        byte[] forged = frame.clone();
        // Flipping the low bit of the MAC's last byte must make the device drop the frame; only
        // the untouched copy should yield a datagram.
        forged[frame.length - 2] ^= 1;
        device.receive(forged);
        device.receive(frame);

        Bundle datagram = await(device.messages, 265);
        assertEquals(app.getLocalId(), datagram.getInt("DeviceIdSrc"));
        assertEquals(DEVICE_ID, datagram.getInt("DESTDEVICEID"));
        byte[] octets = datagram.getByteArray("DatagramOctets");
        assertArrayEquals(new byte[] {(byte) 0x89, 0x00, (byte) PowerState.ON.ordinal()}, Arrays.copyOf(octets, 3));
        assertNull(device.messages.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void replyToPendingRequestReachesTheAppAsItsMessage() throws Exception {
        device.listen(0x0D, 1);

        int requestId = BluetoothGroupModel.getNumberOfModelGroupIds(DEVICE_ID, 20);
        Bundle request = await(device.messages, 265);
        assertArrayEquals(new byte[] {0x0D, 20}, Arrays.copyOf(request.getByteArray("DatagramOctets"), 2));
        device.send(request.getInt("DeviceIdSrc"), 0x0E, new byte[] {20, 3});

        Bundle reply = await(appMessages, 203);
        // The app ties the reply to the id that getNumberOfModelGroupIds returned, so the reply
        // must find its request still pending.
        assertEquals(requestId, reply.getInt("MESHREQUESTID"));
        assertEquals(DEVICE_ID, reply.getInt("DeviceIdSrc"));
        assertEquals(20, reply.getInt("Model"));
        assertEquals(3, reply.getInt("NumGroups"));
    }

    @Test
    public void associationGivesTheDeviceItsIdAndTheNetworkKey() throws Exception {
        UUID uuid = UUID.fromString("6ba7b810-9dad-11d1-80b4-00c04fd430c8");
        // The device starts with a passphrase other than the app's "pass", so only association can
        // give it the app's network key.
        device.call("setNetworkPassPhrase", "factory");
        app.setDeviceDiscoveryFilterEnabled(true);
        device.call("advertiseForAssociation", "lamp", uuid, false, 1000L);

        Bundle advert = await(appMessages, 101);
        int hash = advert.getInt("UUIDHASH31");
        assertEquals(MeshCore.getDeviceHash31FromUuid(uuid), hash);
        app.associateDevice(hash, 0, false, 0x42);

        Bundle done = await(appMessages, 102);
        assertEquals(0x42, done.getInt("DeviceIdSrc"));
        Bundle received = await(device.messages, 104);
        assertEquals(0x42, received.getInt("DeviceIdSrc"));
        assertArrayEquals(app.getNetworkKey("NETKEY"), received.getByteArray("_NetworkKey"));
    }
}
