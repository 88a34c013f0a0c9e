package com.calterex.internal.mesh_le;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.calterex.csrmesh2.MeshBearer;
import com.calterex.csrmesh2.PowerState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The app's engine and a device's engine talk over a stand-in air link. The device end is the
 * same mesh_le classes loaded a second time (their singletons apart), driven as MeshService
 * drives MeshCore.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeshLinkTest {
    private static final int DEVICE_ID = 5;

    private MeshCore app;
    private Object device;
    private ClassLoader deviceWorld;
    private final LinkedBlockingQueue<byte[]> appFrames = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<Message> appMessages = new LinkedBlockingQueue<>();
    private final LinkedBlockingQueue<Message> deviceMessages = new LinkedBlockingQueue<>();
    private volatile boolean forwardAppFrames = true;
    private HandlerThread callbacks;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        callbacks = new HandlerThread("callbacks");
        callbacks.start();
        deviceWorld = new DeviceWorld(MeshLinkTest.class.getClassLoader());
        Class<?> core = deviceWorld.loadClass(MeshCore.class.getName());
        device = core.getConstructors()[0].newInstance(context, null, null);
        call(device, "setNetworkPassPhrase", "pass");
        call(device, "setControllerAddress", DEVICE_ID);
        call(device, "setBearer", (MeshBearer) new Air(frame -> app.processMeshNotification(frame)));
        call(device, "enableBluetoothBearer");
        call(device, "setHandler", collector(deviceMessages));

        app = new MeshCore(context, null, null);
        app.setNetworkPassPhrase("pass");
        app.setBearer(new Air(frame -> {
            appFrames.add(frame);
            if (forwardAppFrames) {
                call(device, "processMeshNotification", (Object) frame);
            }
        }));
        app.enableBluetoothBearer();
        app.setHandler(collector(appMessages));
    }

    @After
    public void tearDown() throws Exception {
        app.shutDown();
        call(device, "shutDown");
        callbacks.quit();
    }

    @Test
    public void modelCommandTravelsEncryptedAndDecryptsOnTheOtherEnd() throws Exception {
        forwardAppFrames = false;
        deviceWorld.loadClass(BluetoothExtensionModel.class.getName())
                .getMethod("registerForResponseOpcode", int.class, int.class).invoke(null, 0x8900, 2);
        app.setTtl(17);
        PowerModel.setState(DEVICE_ID, PowerState.ON, false);

        byte[] frame = appFrames.poll(20, TimeUnit.SECONDS);
        assertNotNull(frame);
        byte[] encrypted = Arrays.copyOf(frame, frame.length - 9);
        assertArrayEquals(KeyStore.computeMac("NETKEY", encrypted), Arrays.copyOfRange(frame, frame.length - 9, frame.length - 1));
        assertEquals(17, frame[frame.length - 1]);
        assertFalse(encrypted[7] == (byte) 0x89 && encrypted[8] == 0x00);

        byte[] forged = frame.clone();
        forged[frame.length - 2] ^= 1;
        call(device, "processMeshNotification", (Object) forged);
        call(device, "processMeshNotification", (Object) frame);

        Bundle datagram = await(deviceMessages, 265);
        assertEquals(app.getLocalId(), datagram.getInt("DeviceIdSrc"));
        assertEquals(DEVICE_ID, datagram.getInt("DESTDEVICEID"));
        byte[] octets = datagram.getByteArray("DatagramOctets");
        assertArrayEquals(new byte[] {(byte) 0x89, 0x00, (byte) PowerState.ON.ordinal()}, Arrays.copyOf(octets, 3));
        assertNull(deviceMessages.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void replyToPendingRequestReachesTheAppAsItsMessage() throws Exception {
        Class<?> extension = deviceWorld.loadClass(BluetoothExtensionModel.class.getName());
        extension.getMethod("registerForResponseOpcode", int.class, int.class).invoke(null, 0x0D, 1);

        int requestId = BluetoothGroupModel.getNumberOfModelGroupIds(DEVICE_ID, 20);
        Bundle request = await(deviceMessages, 265);
        assertArrayEquals(new byte[] {0x0D, 20}, Arrays.copyOf(request.getByteArray("DatagramOctets"), 2));
        extension.getMethod("sendMessage", int.class, int.class, byte[].class)
                .invoke(null, request.getInt("DeviceIdSrc"), 0x0E, new byte[] {20, 3});

        Bundle reply = await(appMessages, 203);
        assertEquals(requestId, reply.getInt("MESHREQUESTID"));
        assertEquals(DEVICE_ID, reply.getInt("DeviceIdSrc"));
        assertEquals(20, reply.getInt("Model"));
        assertEquals(3, reply.getInt("NumGroups"));
    }

    @Test
    public void associationGivesTheDeviceItsIdAndTheNetworkKey() throws Exception {
        UUID uuid = UUID.fromString("6ba7b810-9dad-11d1-80b4-00c04fd430c8");
        call(device, "setNetworkPassPhrase", "factory");
        app.setDeviceDiscoveryFilterEnabled(true);
        call(device, "advertiseForAssociation", "lamp", uuid, false, 1000L);

        Bundle advert = await(appMessages, 101);
        int hash = advert.getInt("UUIDHASH31");
        assertEquals(MeshCore.getDeviceHash31FromUuid(uuid), hash);
        app.associateDevice(hash, 0, false, 0x42);

        Bundle done = await(appMessages, 102);
        assertEquals(0x42, done.getInt("DeviceIdSrc"));
        Bundle received = await(deviceMessages, 104);
        assertEquals(0x42, received.getInt("DeviceIdSrc"));
        assertArrayEquals(app.getNetworkKey("NETKEY"), received.getByteArray("_NetworkKey"));
    }

    private Handler collector(LinkedBlockingQueue<Message> queue) {
        return new Handler(callbacks.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = Message.obtain();
                copy.what = msg.what;
                copy.setData(new Bundle(msg.getData()));
                queue.add(copy);
            }
        };
    }

    private static Bundle await(LinkedBlockingQueue<Message> queue, int what) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Message message = queue.poll(100, TimeUnit.MILLISECONDS);
            if (message != null && message.what == what) {
                return message.getData();
            }
        }
        throw new AssertionError("No message " + what);
    }

    private static Object call(Object target, String name, Object... args) {
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                try {
                    return method.invoke(target, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    private interface Sink {
        void take(byte[] frame);
    }

    /** Stand-in air link: whatever a bearer sends goes to the sink. */
    private static final class Air implements MeshBearer {
        private final Sink sink;

        Air(Sink sink) {
            this.sink = sink;
        }

        @Override
        public void bearerSend(byte[] frame) {
            sink.take(frame);
        }

        @Override
        public void requestScanning(boolean enabled) {
        }
    }

    /** Loads mesh_le again, so the device end has its own singletons and keys. */
    private static final class DeviceWorld extends ClassLoader {
        DeviceWorld(ClassLoader parent) {
            super(parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            if (!name.startsWith("com.calterex.internal.mesh_le.") || name.contains("Test")) {
                return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) {
                    return loaded;
                }
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    byte[] bytes = in.readAllBytes();
                    return defineClass(name, bytes, 0, bytes.length);
                } catch (Exception e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        }
    }
}
