package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static com.calterex.csrmeshdemo2.api.MeshDeviceSide.data;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * MCU firmware flashed over the mesh in the worker's steps: ask, page size, frames, page check
 * (a frame the device missed is sent again), end; the new version lands in the row.
 */
@RunWith(RobolectricTestRunner.class)
public class McuUpdateJobTest {

    static final int PANEL = 0x80A0;

    MeshDeviceSide mesh;
    int pageChecks = 0;

    @Before
    public void setUp() {
        mesh = MeshDeviceSide.connect();
    }

    @After
    public void tearDown() {
        mesh.close();
    }

    byte[] device(byte[] message) {
        switch (message[2]) {
            case 0x30:
                return data(0xEB, 0x30, 0x01);
            case 0x36:
                return data(0xEB, 0x36, 0x00, 0x00);
            case 0x33:
                // the first check reports frame 1 missing
                return data(0xEB, 0x33, 0x00, ++pageChecks == 1 ? 0x01 : 0x03, 0x00, 0x00);
            default:
                return null;
        }
    }

    @Test
    public void firmwareIsFlashedAndTheVersionKept() throws Exception {
        Device panel = Saved.device("MD300B", PANEL);
        panel.setMcu_new_version(5);
        File firmware = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mcu.bin");
        try (FileOutputStream out = new FileOutputStream(firmware)) {
            out.write(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10});
        }
        mesh.play(PANEL, this::device);

        assertTrue(McuUpdateApi.getInstance().canUpgradeMcu(panel));
        assertFalse(McuUpdateApi.getInstance().isPageSize256(panel));
        assertTrue(McuUpdateApi.getInstance().flashMcu(panel, firmware.getPath(), false));

        assertArrayEquals(data(0xEA, 0x30, 0, 0, 0, 0, 0, 0, 0, 0), mesh.nextRequest());
        assertArrayEquals(data(0xEA, 0x36, 0x00), mesh.nextRequest());
        assertArrayEquals(data(0xEA, 0x31, 0x00, 0x00, 1, 2, 3, 4, 5, 6), mesh.nextRequest());
        assertArrayEquals(data(0xEA, 0x31, 0x00, 0x01, 7, 8, 9, 10), mesh.nextRequest());
        assertArrayEquals(data(0xEA, 0x33, 0x00, 0, 0, 0, 0, 0, 0, 0), mesh.nextRequest());
        assertArrayEquals(data(0xEA, 0x31, 0x00, 0x01, 7, 8, 9, 10), mesh.nextRequest());
        assertArrayEquals(data(0xEA, 0x33, 0x00, 0, 0, 0, 0, 0, 0, 0), mesh.nextRequest());
        assertArrayEquals(data(0xEA, 0x32, 0, 0, 0, 0, 0, 0, 0, 0), mesh.nextRequest());
        assertEquals(5, DeviceDao.INSTANCE.getDevice(PANEL).getMcu_s_version());
    }
}
