package com.calterex.csrmeshdemo2.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.calterex.csrmesh2.AdvertType;
import com.calterex.csrmesh2.MeshBearer;
import com.calterex.csrmesh2.PowerState;
import com.calterex.csrmeshdemo2.api.BluetoothListener;
import com.calterex.internal.mesh_le.MeshCore;
import com.calterex.internal.mesh_le.PowerModel;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * BluetoothHandler finds the bridge stand-in by its advert, connects, sets up notifications and
 * carries the mesh frames both ways: a new device is associated and then switched.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeLinkTest implements BluetoothListener, MeshBearer {
    private final LinkedBlockingQueue<Message> messages = new LinkedBlockingQueue<>();
    private final CountDownLatch connected = new CountDownLatch(1);
    private HandlerThread thread;
    private Handler timeouts;
    private MeshCore app;
    private BluetoothHandler bluetooth;
    private MeshBridge bridge;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        bridge = MeshBridge.start(context, BridgeDevice.light("Lamp", MeshBridge.uuid(7)));
        thread = new HandlerThread("app");
        thread.start();
        timeouts = new Handler(thread.getLooper());
        app = new MeshCore(context, null, null);
        app.setNetworkPassPhrase("place");
        app.setBearer(this);
        app.enableBluetoothBearer();
        app.setHandler(new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message copy = Message.obtain();
                copy.what = msg.what;
                copy.setData(new Bundle(msg.getData()));
                messages.add(copy);
            }
        });
        bluetooth = new BluetoothHandler(this, context);
        bluetooth.start();
    }

    @After
    public void tearDown() {
        bluetooth.interrupt();
        app.shutDown();
        bridge.stop();
        thread.quit();
    }

    @Test
    public void newDeviceIsAssociatedAndSwitchedThroughTheBridge() throws Exception {
        bluetooth.postUserConnect();
        assertTrue(connected.await(5, TimeUnit.SECONDS));

        app.setDeviceDiscoveryFilterEnabled(true);
        int hash = await(101).getInt("UUIDHASH31");
        assertEquals(MeshCore.getDeviceHash31FromUuid(MeshBridge.uuid(7)), hash);
        app.associateDevice(hash, 0, false, 0x8005);
        assertEquals(0x8005, await(102).getInt("DeviceIdSrc"));
        BridgeDevice lamp = bridge.device(0x8005);

        PowerModel.setState(0x8005, PowerState.ON, true);
        assertEquals(1, await(208).getInt("Power"));
        assertTrue(lamp.on);
    }

    private Bundle await(int what) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Message message = messages.poll(100, TimeUnit.MILLISECONDS);
            if (message != null && message.what == what) {
                return message.getData();
            }
        }
        throw new AssertionError("No message " + what);
    }

    // The app's glue, as MeshLibraryManager does it: bearer out, listener in.

    @Override
    public void bearerSend(byte[] frame) {
        bluetooth.sendPacket(frame);
    }

    @Override
    public void requestScanning(boolean enabled) {
    }

    @Override
    public void onDataReceived(byte[] data) {
        app.processMeshNotification(data);
    }

    @Override
    public void onConnected(String address) {
        connected.countDown();
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void onConnectFailed() {
    }

    @Override
    public AdvertType getAdvertType(byte[] scanRecord) {
        return app.getMeshAdvertType(scanRecord);
    }

    @Override
    public void onAdvertReceived(byte[] scanRecord, int rssi) {
        app.processMeshAdvert(scanRecord, rssi);
    }

    @Override
    public void startTimeout(long delayMs) {
        timeouts.removeCallbacksAndMessages(null);
        timeouts.postDelayed(() -> bluetooth.postTimeout(), delayMs);
    }

    @Override
    public void cancelTimeout() {
        timeouts.removeCallbacksAndMessages(null);
    }
}
