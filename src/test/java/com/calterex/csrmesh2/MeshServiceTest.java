/*
 * Drives MeshService through a test double on each side: on the Bluetooth bearer every frame the
 * app sends is recorded and handed to a MeshDevice, whose own frames come back either as
 * notifications or wrapped as adverts. Model calls are checked twice over, once as the exact bytes
 * the device reads and once as the Bundle the app's handler gets back, matched by request id. The
 * cloud tests swap in a loopback HTTP server that records method, path, body and raw query.
 * setUp's order matters: the handler and pass phrase are set before the bearer is enabled.
 */
package com.calterex.csrmesh2;

import static com.calterex.internal.mesh_le.MeshDevice.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.calterex.internal.mesh.client.api.MeshManagementApi;
import com.calterex.internal.mesh.client.api.common.Config.Channel;
import com.calterex.internal.mesh_le.MeshDevice;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * MeshService bound as the app binds it, on the Bluetooth bearer; the device end is played by
 * {@link MeshDevice}. Each model call's frame reaches the device, and the device's answer reaches
 * the app's handler as its message. Last, a model call on the cloud bearer posts its REST JSON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MeshServiceTest {
    /**
     * Mesh id of the simulated device; every model call below addresses it.
     */
    private static final int DEVICE_ID = 5;

    /**
     * Kept so tearDown can destroy the service it created.
     */
    private ServiceController<MeshService> controller;
    private MeshService service;
    private MeshDevice device;
    /**
     * One looper serves both the device's callbacks and the app handler's messages.
     */
    private HandlerThread callbacks;
    /** MeshService holds its handler weakly: the app keeps it. */
    private Handler appHandler;
    /**
     * Bundles the app handler receives, read back through await.
     */
    private final LinkedBlockingQueue<Message> appMessages = new LinkedBlockingQueue<>();
    /**
     * Every frame the app sends on the Bluetooth bearer, in order; an empty queue proves nothing
     * went out.
     */
    private final LinkedBlockingQueue<byte[]> appFrames = new LinkedBlockingQueue<>();
    /** Whether the device's frames reach the app as advertising data rather than notifications. */
    private volatile boolean adverts;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        callbacks = new HandlerThread("callbacks");
        callbacks.start();
        // The device shares the app's pass phrase, so it can read what the app sends; its outgoing
        // frames go through toApp.
        device = new MeshDevice(context, "pass", DEVICE_ID, this::toApp, callbacks.getLooper());

        // The start flag is turned off before create, so starting the service does nothing else
        // here.
        Intent intent = new Intent(context, MeshService.class).putExtra(MeshService.EXTRA_START_NSD_FLAG, false);
        controller = Robolectric.buildService(MeshService.class, intent).create();
        // Binds the same way the app does and keeps the service the binder returns.
        service = ((MeshService.LocalBinder) controller.get().onBind(intent)).getService();
        appHandler = MeshDevice.collector(callbacks.getLooper(), appMessages);
        // The handler is set before any model call, so no reply can arrive while there is nowhere
        // to post it.
        service.setHandler(appHandler);
        service.setNetworkPassPhrase("pass");
        // Each outgoing frame is recorded first and then delivered to the device, so appFrames
        // holds the app's frames even when the device ignores them.
        service.setBluetoothBearerEnabled(new MeshDevice.Air(frame -> {
            appFrames.add(frame);
            device.receive(frame);
        }));
    }

    @After
    public void tearDown() {
        // The service goes first so it stops sending before the device and the looper they share
        // go away.
        controller.destroy();
        device.shutDown();
        callbacks.quit();
    }

    /**
     * Carries a device frame back into the service by one of two routes, chosen by the adverts
     * flag.
     */
    private void toApp(byte[] frame) {
        if (!adverts) {
            service.processMeshNotification(frame);
            return;
        }
        // Builds advertising data as length-prefixed structures: a 2-byte structure, then one
        // whose length byte counts its type byte, two more bytes and the frame, so a 10-byte frame
        // gives length 13 and a 17-byte advert.
        byte[] advert = new byte[7 + frame.length];
        advert[0] = 2;
        advert[1] = 0x01;
        advert[2] = 0x06;
        advert[3] = (byte) (3 + frame.length);
        advert[4] = 0x16;
        advert[5] = (byte) 0xF1;
        advert[6] = (byte) 0xFE;
        System.arraycopy(frame, 0, advert, 7, frame.length);
        // Only an advert the service itself sorts as a mesh packet is passed on, with a fixed
        // signal strength of -60.
        if (service.getMeshAdvertType(advert) == AdvertType.IS_MESH_PACKET) {
            service.processMeshAdvert(advert, -60);
        }
    }

    /** The model message the device received (opcode first); the sender is the app. */
    private byte[] deviceReceives(int length) throws InterruptedException {
        // Reads the next datagram the device took in and checks that it came from the app's own
        // address.
        Bundle datagram = await(device.messages, 265);
        assertEquals(service.getControllerAddress(), datagram.getInt("DeviceIdSrc"));
        // Arrays.copyOf cuts the octets to the length being checked, or pads them with zeros if
        // there are fewer.
        return Arrays.copyOf(datagram.getByteArray("DatagramOctets"), length);
    }

    @Test
    public void powerStateGoesOutAndTheDeviceStateComesBack() throws Exception {
        device.listen(0x8901, 1);
        int requestId = PowerModelApi.setState(DEVICE_ID, PowerState.ON, true);

        // The opcode goes out high byte first, followed by the payload byte 1.
        assertArrayEquals(new byte[] {(byte) 0x89, 0x01, 1}, deviceReceives(3));
        // The device answers the controller's address; its state byte 1 should come back as Power,
        // checked against ON's ordinal.
        device.send(service.getControllerAddress(), 0x8905, new byte[] {1});
        Bundle reply = await(appMessages, 208);
        assertEquals(requestId, reply.getInt("MESHREQUESTID"));
        assertEquals(DEVICE_ID, reply.getInt("DeviceIdSrc"));
        assertEquals(PowerState.ON.ordinal(), reply.getInt("Power"));
    }

    @Test
    public void colourAndLevelGoOutAndTheLightStateComesBack() throws Exception {
        device.listen(0x8A00, 4);
        LightModelApi.setRgb(DEVICE_ID, 0x80FF4000, 10, false);
        // The colour's four bytes go out most significant first, then 10 as two bytes low first
        // (10, 0); the trailing false means no reply is awaited.
        assertArrayEquals(new byte[] {(byte) 0x8A, 0x02, (byte) 0x80, (byte) 0xFF, 0x40, 0x00, 10, 0}, deviceReceives(8));

        int requestId = LightModelApi.setLevel(DEVICE_ID, 200, true);
        assertArrayEquals(new byte[] {(byte) 0x8A, 0x01, (byte) 200}, deviceReceives(3));
        // The level sits in the second payload byte, 200, and returns as Level.
        device.send(service.getControllerAddress(), 0x8A08, new byte[] {1, (byte) 200, (byte) 0xFF, 0x40, 0, 0, 0, 0});
        Bundle reply = await(appMessages, 207);
        assertEquals(requestId, reply.getInt("MESHREQUESTID"));
        assertEquals(DEVICE_ID, reply.getInt("DeviceIdSrc"));
        assertEquals(200, reply.getInt("Level"));
    }

    @Test
    public void dataIsStreamedToTheDeviceAndItsReceiptReachesTheApp() throws Exception {
        byte[] data = {1, 2, 3, 4, 5, 6};
        // No listen call is made here; the device gets the data whole and its receipt echoes the
        // same octets back.
        int requestId = DataModelApi.sendData(DEVICE_ID, data, true);

        Bundle received = await(device.messages, 213);
        assertArrayEquals(data, received.getByteArray("DatagramOctets"));
        Bundle reply = await(appMessages, 212);
        assertEquals(requestId, reply.getInt("MESHREQUESTID"));
        assertEquals(DEVICE_ID, reply.getInt("DeviceIdSrc"));
        assertArrayEquals(data, reply.getByteArray("DatagramOctets"));
    }

    @Test
    public void infoRequestIsAnsweredWithTheDeviceVersion() throws Exception {
        device.listen(0x0B, 1);
        int requestId = ConfigModelApi.getInfo(DEVICE_ID, DeviceInfo.VID_PID_VERSION);

        // The request is the opcode followed by the info kind's ordinal as one byte.
        assertArrayEquals(new byte[] {0x0B, (byte) DeviceInfo.VID_PID_VERSION.ordinal()}, deviceReceives(2));
        device.send(service.getControllerAddress(), 0x0C,
                new byte[] {(byte) DeviceInfo.VID_PID_VERSION.ordinal(), 0x34, 0x12, 0x78, 0x56, 1, 2, 3, 4});
        Bundle reply = await(appMessages, 209);
        assertEquals(requestId, reply.getInt("MESHREQUESTID"));
        assertEquals(DEVICE_ID, reply.getInt("DeviceIdSrc"));
        assertEquals(DeviceInfo.VID_PID_VERSION, DeviceInfo.values()[reply.getInt("Info")]);
        assertEquals(0x1234, reply.getInt("VidInformation"));
        assertEquals(0x5678, reply.getInt("PidInformation"));
    }

    @Test
    public void groupCountAndGroupIdAreAnswered() throws Exception {
        device.listen(0x0D, 3);
        int countRequest = GroupModelApi.getNumberOfModelGroupIds(DEVICE_ID, 20);
        // The count request carries the model number, 20; the answer pairs that number with a
        // count of 3.
        assertArrayEquals(new byte[] {0x0D, 20}, deviceReceives(2));
        device.send(service.getControllerAddress(), 0x0E, new byte[] {20, 3});
        Bundle count = await(appMessages, 203);
        assertEquals(countRequest, count.getInt("MESHREQUESTID"));
        assertEquals(3, count.getInt("NumGroups"));

        int setRequest = GroupModelApi.setModelGroupId(DEVICE_ID, 20, 1, 0, 0x1234);
        // The group id goes last, low byte first: 0x1234 becomes 0x34, 0x12.
        assertArrayEquals(new byte[] {0x0F, 20, 1, 0, 0x34, 0x12}, deviceReceives(6));
        device.send(service.getControllerAddress(), 0x11, new byte[] {20, 1, 0, 0x34, 0x12});
        Bundle set = await(appMessages, 204);
        assertEquals(setRequest, set.getInt("MESHREQUESTID"));
        assertEquals(DEVICE_ID, set.getInt("DeviceIdSrc"));
        assertEquals(0x1234, set.getInt("GroupID"));
    }

    @Test
    public void badDeviceIdIsRefusedAndNothingIsSent() {
        // 0x12345 needs 17 bits, so the call throws before anything reaches the bearer, and
        // appFrames stays empty.
        assertThrows(IllegalArgumentException.class, () -> LightModelApi.setLevel(0x12345, 10, false));
        assertTrue(appFrames.isEmpty());
    }

    @Test
    public void deviceSeenInAdvertsIsAssociatedAndLaterReset() throws Exception {
        // From here on the device's frames come in as adverts, which is the route association
        // uses.
        adverts = true;
        UUID uuid = UUID.fromString("0f6c1a52-3b1e-4d5e-9a7c-2f1d4c6b8e90");
        // A pass phrase other than the app's keeps the device outside the network until it is
        // associated.
        device.call("setNetworkPassPhrase", "factory");
        service.setDeviceDiscoveryFilterEnabled(true);
        device.call("advertiseForAssociation", "lamp", uuid, false, 1000L);

        // The UUID hash the app reports has to equal the one worked out from the UUID directly.
        int hash = await(appMessages, 101).getInt("UUIDHASH31");
        assertEquals(MeshService.getDeviceHash31FromUuid(uuid), hash);
        // Assigns mesh id 0x42 to the device found by that hash.
        service.associateDevice(hash, 0, false, 0x42);
        Bundle done = await(appMessages, 102);
        assertEquals(0x42, done.getInt("DeviceIdSrc"));
        // The device picks up the network key and controller address from what association sent
        // it, so the reset that follows reaches it on the network.
        Bundle joined = await(device.messages, 104);
        device.call("setNetworkKey", joined.getByteArray("_NetworkKey"));
        device.call("setControllerAddress", joined.getInt("DeviceIdSrc"));

        device.listen(0x03, 1);
        byte[] resetKey = done.getByteArray("EXTRA_RESET_KEY");
        service.resetDevice(0x42, resetKey);
        // The reset is opcode 0x03 followed by eight signature bytes worked out from the id and
        // the reset key that association returned.
        byte[] reset = deviceReceives(9);
        assertEquals(0x03, reset[0]);
        assertArrayEquals(ConfigModelApi.computeResetDeviceSignatureWithDeviceHash(0x42, resetKey), Arrays.copyOfRange(reset, 1, 9));
    }

    @Test
    public void dataOnTheCloudBearerPostsTheOctetsAsJson() throws Exception {
        LinkedBlockingQueue<String[]> received = new LinkedBlockingQueue<>();
        // An empty reply makes the server answer with no body.
        HttpServer server = cloud("", received);
        try {
            DataModelApi.sendData(DEVICE_ID, new byte[] {1, 2, (byte) 0xFF}, false);

            String[] request = received.poll(10, TimeUnit.SECONDS);
            assertEquals("POST", request[0]);
            // The path carries the tenant and site given in cloud, the service's mesh id, device 5
            // and the model name.
            assertEquals("/csrmesh/cnc/tenants/t1/sites/s1/meshes/" + service.getMeshId() + "/devices/5/models/data/messages/send_data",
                    request[1]);
            // Octets go out unsigned, so the byte 0xFF appears as 255.
            assertEquals("{\"DataOctets\":[1,2,255]}", request[2]);
        } finally {
            server.stop(0);
        }
    }

    /**
     * Puts the service on the cloud bearer, served by a loopback server that answers 200 with the
     * reply (no body when it is empty) and records each request's method, path, body and raw query.
     */
    private HttpServer cloud(String reply, LinkedBlockingQueue<String[]> requests) throws Exception {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 lets the system choose a free port, which is read back below for setRestParams.
        HttpServer server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        server.createContext("/", exchange -> {
            requests.add(new String[] {exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), exchange.getRequestURI().getRawQuery()});
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer the response has no body.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // The channel and the CNC server are set before the REST bearer is enabled, which takes
        // the tenant and site.
        service.setRestChannel(Channel.CHANNEL_CLOUD);
        service.setRestParams(MeshService.ServerComponent.CNC, loopback.getHostAddress(),
                String.valueOf(server.getAddress().getPort()), "/csrmesh/cnc", "http");
        service.setRestBearerEnabled("t1", "s1");
        return server;
    }

    @Test
    public void watchdogIntervalOnTheCloudBearerGoesOutOnlyOverRest() throws Exception {
        // A Bluetooth request first keeps the mesh request ids apart from the REST ones.
        PowerModelApi.getState(DEVICE_ID);
        LinkedBlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
        HttpServer server = cloud("{\"interval\":[]}", requests);
        try {
            // The app message carrying this request id is how the REST reply is seen to reach the
            // handler.
            int requestId = WatchdogModelApi.setInterval(DEVICE_ID, 30, 5);

            assertTrue(requests.poll(10, TimeUnit.SECONDS)[1].endsWith("/models/watchdog/messages/set_interval"));
            assertEquals(requestId, await(appMessages, 261).getInt("MESHREQUESTID"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void watchdogMessageTooLongIsRefusedBeforeTheCloudRequest() throws Exception {
        LinkedBlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
        HttpServer server = cloud("{\"message\":[]}", requests);
        try {
            // A 10-byte message is refused with IllegalArgumentException, and three seconds with
            // no request show nothing reached the server.
            assertThrows(IllegalArgumentException.class, () -> WatchdogModelApi.setMessage(DEVICE_ID, 4, new byte[10]));
            assertNull(requests.poll(3, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void watchdogMessageOnTheCloudBearerGoesOutOnlyOverRest() throws Exception {
        // A Bluetooth request first keeps the mesh request ids apart from the REST ones.
        PowerModelApi.getState(DEVICE_ID);
        LinkedBlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
        HttpServer server = cloud("{\"message\":[]}", requests);
        try {
            // The JSON reply body is parsed back into an app message carrying this request id.
            int requestId = WatchdogModelApi.setMessage(DEVICE_ID, 4, new byte[] {1, 2, 3});

            assertTrue(requests.poll(10, TimeUnit.SECONDS)[1].endsWith("/models/watchdog/messages/message"));
            assertEquals(requestId, await(appMessages, 262).getInt("MESHREQUESTID"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void discoveryOnTheCloudBearerLeavesNothingQueuedForBluetooth() throws Exception {
        LinkedBlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
        HttpServer server = cloud("{}", requests);
        try {
            ConfigModelApi.discoverDevice(DEVICE_ID);
            assertTrue(requests.poll(10, TimeUnit.SECONDS)[1].endsWith("/models/config/messages/discover_device"));
        } finally {
            server.stop(0);
        }
        // Turning Bluetooth back on with a sender that only records: had the discovery been held
        // for Bluetooth, it would show up in appFrames.
        service.setBluetoothBearerEnabled(new MeshDevice.Air(appFrames::add));
        assertNull(appFrames.poll(3, TimeUnit.SECONDS));
    }

    @Test
    public void queryValueWithAnAmpersandReachesTheServerWhole() throws Exception {
        LinkedBlockingQueue<String[]> requests = new LinkedBlockingQueue<>();
        HttpServer server = cloud("{}", requests);
        try {
            // The CONFIG component is pointed at the same loopback server, so listSites' request
            // gets recorded as well.
            service.setRestParams(MeshService.ServerComponent.CONFIG, InetAddress.getLoopbackAddress().getHostAddress(),
                    String.valueOf(server.getAddress().getPort()), "/csrmesh/config", "http");
            new MeshManagementApi().listSites("app", "t1", null, "R&D", null, null, null, null, null);

            // Splitting the raw query on & yields a single part only when the ampersand inside the
            // value was encoded, and the null arguments add nothing.
            String[] query = requests.poll(10, TimeUnit.SECONDS)[3].split("&");
            assertEquals(1, query.length);
            assertEquals("pattern=R&D", URLDecoder.decode(query[0], "UTF-8"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void extensionActionTakesATwoByteOpcode() {
        MeshAction action = MeshActionFactory.ExtensionModelApiSendMessage(DEVICE_ID, 0x8042, new byte[] {1, 2});
        // The two-byte opcode comes first, high byte first (0x8042 gives 0x80, 0x42), then the
        // payload.
        assertArrayEquals(new byte[] {(byte) 0x80, 0x42, 1, 2}, action.getBytes());
    }
}
