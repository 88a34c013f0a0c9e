/*
 * Drives a lamp through the app's wrapper, with one stub lamp joined behind the bridge. Each test
 * waits for the power-level bus event and then reads the saved row, checking both the stub's state
 * and the row.
 */
package com.calterex.csrmeshdemo2;

import android.graphics.Color;

import com.calterex.csrmeshdemo2.api.BridgeInRange;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A lamp switched, dimmed and coloured from the app's wrapper through the bridge; the lamp's
 * state reply lands in its Device row.
 */
@RunWith(RobolectricTestRunner.class)
public class LightJobTest {

    static final int LAMP = 0x8020;

    BridgeInRange mesh;
    Device lamp;
    /**
     * Subscribed in setUp, before any command, so the reply's event can't be missed.
     */
    BusEvents updates;

    @Before
    public void setUp() throws Exception {
        mesh = BridgeInRange.connect(BridgeDevice.light("Lamp", MeshBridge.uuid(1)).joined(LAMP));
        lamp = Saved.device("MD300B", LAMP);
        updates = new BusEvents("TAG_UPDATE_DEVICE_POWERLEVEL");
    }

    @After
    public void tearDown() {
        updates.close();
        mesh.close();
    }

    /** The row as the lamp's reply left it. */
    Device rowAfterReply() throws InterruptedException {
        assertNotNull(updates.next());
        return DeviceDao.INSTANCE.getDevice(LAMP);
    }

    @Test
    public void switchingOnIsConfirmedIntoTheRow() throws Exception {
        CsrMeshApiWrapper.getInstance().refreshDevice(lamp);

        Device row = rowAfterReply();
        assertTrue(mesh.device(LAMP).on);
        assertTrue(row.isBOnOff());
        // The refresh switches the lamp on, and the row ends up on with brightness 5.
        assertEquals(5, row.getBright());
    }

    @Test
    public void levelIsConfirmedIntoTheRow() throws Exception {
        CsrMeshApiWrapper.getInstance().setBright(lamp, 60);

        Device row = rowAfterReply();
        // 60 on the app's scale reaches the lamp as 153, which is 60 × 255 / 100.
        assertEquals(153, mesh.device(LAMP).level);
        assertTrue(row.isBOnOff());
        assertEquals(60, row.getBright());
    }

    @Test
    public void colourIsConfirmedIntoTheRow() throws Exception {
        DeviceController.sendRgb(LAMP, Color.argb(255, 255, 64, 0), true);

        Device row = rowAfterReply();
        assertEquals(64, mesh.device(LAMP).green);
        // Color.rgb sets alpha to 255, so this is the same int that was sent.
        assertEquals(Color.rgb(255, 64, 0), row.getRgb_color());
    }
}
