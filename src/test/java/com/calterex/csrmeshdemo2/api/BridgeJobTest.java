package com.calterex.csrmeshdemo2.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.calterex.csrmesh2.MeshService;
import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.calterex.internal.mesh_le.MeshCore;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The mesh glue finds and connects the bridge (the stand-in under stubs/), a device waiting
 * there is added through MeshScanController and then switched from its tile through
 * CsrMeshApiWrapper.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeJobTest {
    /**
     * Filled on the bus's side by onEvent and drained by await(). An event that await() skips
     * while looking for another type is gone for later calls.
     */
    private final LinkedBlockingQueue<MeshResponseEvent> events = new LinkedBlockingQueue<>();
    private MeshBridge bridge;
    private ServiceController<MeshService> service;

    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        bridge = MeshBridge.start(app, BridgeDevice.light("Lamp", MeshBridge.uuid(7)));
        // Registration must come before any traffic, or early responses never reach the queue.
        App.mainBridge.register(this);
        // The system's part: it binds the app's mesh service.
        service = Robolectric.buildService(MeshService.class).create();
        // onServiceConnected is called directly with the service's binder, in place of the bind
        // the system would make.
        MeshLibraryManager.getInstance().onServiceConnected(new ComponentName(app, MeshService.class),
                service.get().onBind(new Intent(app, MeshService.class).putExtra(MeshService.EXTRA_START_NSD_FLAG, false)));
    }

    @After
    public void tearDown() {
        App.mainBridge.unregister(this);
        MeshLibraryManager.release();
        service.destroy();
        bridge.stop();
    }

    @Test
    public void deviceIsAddedAndSwitchedThroughTheBridge() throws Exception {
        MeshLibraryManager manager = MeshLibraryManager.getInstance();
        awaitChannel(manager, true);
        assertEquals(MeshBridge.ADDRESS, manager.getBridgeStatus());

        MeshScanController.setDiscoveryEnabled(true);
        int hash = await(MeshResponseEvent.ResponseEvent.DEVICE_UUID).getInt("UUIDHASH31");
        assertEquals(MeshCore.getDeviceHash31FromUuid(MeshBridge.uuid(7)), hash);
        assertEquals("Lamp", await(MeshResponseEvent.ResponseEvent.DEVICE_APPEARANCE).getString("SHORTNAME").trim());
        // The hash from discovery is passed to association together with the mesh id 0x8005. The
        // reply confirms the same id.
        MeshScanController.associateDevice(hash, -1L, false, 0x8005);
        assertEquals(0x8005, await(MeshResponseEvent.ResponseEvent.DEVICE_ASSOCIATED).getInt("DeviceIdSrc"));
        BridgeDevice lamp = null;
        long end = System.currentTimeMillis() + 30000;
        while ((lamp = bridge.device(0x8005)) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotNull(lamp);

        // A tap on the lamp's tile while the app shows it off.
        Device tile = new Device();
        tile.setCsrDeviceId(0x8005);
        CsrMeshApiWrapper.getInstance().refreshDevice(tile);
        assertEquals(1, await(MeshResponseEvent.ResponseEvent.POWER_STATE).getInt("Power"));
        assertTrue(lamp.on);
    }

    @Test
    public void linkLostWithTwoDisconnectCallbacksStillConnectsAgain() throws Exception {
        MeshLibraryManager manager = MeshLibraryManager.getInstance();
        awaitChannel(manager, true);
        ShadowBluetoothDevice link = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MeshBridge.ADDRESS));
        // The disconnect callback is fired twice in a row. The manager must still end up not
        // ready, and must still connect again afterwards.
        link.simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        link.simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
        awaitChannel(manager, false);

        manager.selectBluetoothChannel();
        awaitChannel(manager, true);
    }

    /**
     * Polls every 50 ms for up to 30 s, then asserts the final state, so a timeout fails with the
     * wanted readiness.
     */
    private static void awaitChannel(MeshLibraryManager manager, boolean ready) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (manager.isChannelReady() != ready && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals("bridge connected", ready, manager.isChannelReady());
    }

    /**
     * Takes events off the queue in order and returns the data of the first one of the wanted
     * type. Any other type is dropped.
     */
    private Bundle await(MeshResponseEvent.ResponseEvent type) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            MeshResponseEvent event = events.poll(100, TimeUnit.MILLISECONDS);
            if (event != null && event.type == type) {
                return event.data;
            }
        }
        // Reached after 30 s with no event of that type.
        throw new AssertionError("No " + type);
    }
}
