/*
 * Robolectric test of the add-device screen. The mesh is bound and the screen opened before the
 * stub bridge starts with a light and a socket, so discovery is already running when both appear.
 * Tapping a row and confirming associates it. A tap after the bridge has stopped must fail without
 * closing the screen or storing anything.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Adding devices: the screen lists what the bridge hears and associates the one tapped; one that
 * stops answering is reported as failed and stays listed.
 */
@RunWith(RobolectricTestRunner.class)
public class NewDeviceActivityTest {

    @Test
    public void tappedDeviceJoinsThePlaceASilentOneFails() {
        // The screen is open (discovery on) when the bridge comes into range.
        Host.bindMesh();
        // The current place goes in as "parent_id", the place the new device joins.
        NewDeviceActivity screen = Host.open(NewDeviceActivity.class,
                new Intent().putExtra("parent_id", PlaceDao.INSTANCE.get_cur_place_id()));
        MeshBridge bridge = MeshBridge.start(Host.app(), BridgeDevice.light("D350B", MeshBridge.uuid(1)),
                BridgeDevice.socket("P2400B-H", MeshBridge.uuid(2)));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Host.await(() -> list.getChildCount() == 2);

        Host.withText(list, "D350B").performClick();
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        // An associated device leaves the list, leaving just the socket.
        Host.await(() -> list.getChildCount() == 1);
        // The light is the first device given to the bridge, so its stub record holds the id the
        // association assigned.
        Device added = DeviceDao.INSTANCE.getDevice(bridge.devices().get(0).id);
        assertEquals("D350B", added.getSubName());
        assertTrue(Ui.toast().startsWith("D350B"));

        // With the bridge gone, the socket tapped next cannot answer.
        bridge.stop();
        list.getChildAt(0).performClick();
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        // Advances the main looper 301 seconds, so the unanswered association gives up.
        ShadowLooper.idleMainLooper(301, TimeUnit.SECONDS);
        assertEquals(screen.getString(R.string.association_failed), Ui.toast());
        assertFalse(screen.isFinishing());
        // Only the light from the first association is stored.
        assertEquals(1, DeviceDao.INSTANCE.getAllDevices().size());
    }
}
