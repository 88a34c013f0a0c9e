package com.calterex.csrmeshdemo2;

import android.graphics.Color;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A lamp switched, dimmed and coloured from the app's wrapper over the mesh; the lamp's state
 * reply lands in its Device row.
 */
@RunWith(RobolectricTestRunner.class)
public class LightJobTest {

    static final int LAMP = 0x8020;

    MeshDeviceSide mesh;
    Device lamp;
    BusEvents updates;

    @Before
    public void setUp() {
        mesh = MeshDeviceSide.connect();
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
        mesh.play(LAMP, message -> new byte[] {(byte) 0x89, 0x05, 1});

        CsrMeshApiWrapper.getInstance().refreshDevice(lamp);

        assertArrayEquals(new byte[] {(byte) 0x89, 0x01, 1}, mesh.nextRequest());
        Device row = rowAfterReply();
        assertTrue(row.isBOnOff());
        assertEquals(5, row.getBright());
    }

    @Test
    public void levelIsConfirmedIntoTheRow() throws Exception {
        mesh.play(LAMP, message -> new byte[] {(byte) 0x8A, 0x08, 1, message[2], 0, 0, 0, 0, 0, 0});

        CsrMeshApiWrapper.getInstance().setBright(lamp, 60);

        assertArrayEquals(new byte[] {(byte) 0x8A, 0x01, (byte) 153}, mesh.nextRequest());
        Device row = rowAfterReply();
        assertTrue(row.isBOnOff());
        assertEquals(60, row.getBright());
    }

    @Test
    public void colourIsConfirmedIntoTheRow() throws Exception {
        mesh.play(LAMP, message -> new byte[] {(byte) 0x8A, 0x08, 1, message[2], message[3], message[4], message[5], 0, 0, 0});

        DeviceController.sendRgb(LAMP, Color.argb(255, 255, 64, 0), true);

        assertArrayEquals(new byte[] {(byte) 0x8A, 0x03, (byte) 255, (byte) 255, 64, 0, 0, 0}, mesh.nextRequest());
        assertEquals(Color.rgb(255, 64, 0), rowAfterReply().getRgb_color());
    }
}
