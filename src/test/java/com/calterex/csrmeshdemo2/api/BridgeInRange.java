package com.calterex.csrmeshdemo2.api;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.calterex.csrmesh2.MeshService;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mesh bridge stand-in in range with the given devices joined to the current place, and the
 * app's MeshLibraryManager (started by App) bound to a MeshService: the manager makes Bluetooth
 * the bearer, its BluetoothHandler finds and connects the bridge, and the glue tests wait here
 * until the link is up.
 */
public final class BridgeInRange {
    public final MeshBridge bridge;
    final ServiceController<MeshService> service;

    BridgeInRange(MeshBridge bridge, ServiceController<MeshService> service) {
        this.bridge = bridge;
        this.service = service;
    }

    public static BridgeInRange connect(BridgeDevice... devices) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        PlaceDao.INSTANCE.getPlaces();
        MeshBridge bridge = MeshBridge.start(app, devices);
        ServiceController<MeshService> service = Robolectric.buildService(MeshService.class).create();
        Intent intent = new Intent(app, MeshService.class).putExtra(MeshService.EXTRA_START_NSD_FLAG, false);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MeshService.class),
                service.get().onBind(intent));
        MeshLibraryManager manager = MeshLibraryManager.getInstance();
        manager.bindService();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < 100 && !manager.isChannelReady(); i++) {
            Thread.sleep(100);
        }
        assertTrue("bridge connected", manager.isChannelReady());
        return new BridgeInRange(bridge, service);
    }

    /** The stand-in's device with this mesh id. */
    public BridgeDevice device(int id) {
        return bridge.device(id);
    }

    public void close() {
        bridge.stop();
        service.destroy();
    }
}
