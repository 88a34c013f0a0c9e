/*
 * Flashes a 10-byte image onto a stub MCU while the stub drops one frame. The checks cover the
 * upgrade preconditions, the flash's result, that the dropped frame was sent again, the image and
 * version the stub ended with, and the version saved in the row.
 */
package com.calterex.csrmeshdemo2;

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
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * MCU firmware flashed over the mesh in the worker's steps: ask, page size, frames, page check
 * (a frame the MCU missed is sent again), end; the MCU runs the image and the new version lands
 * in the row.
 */
@RunWith(RobolectricTestRunner.class)
public class McuUpdateJobTest {

    static final int PANEL = 0x80A0;

    BridgeInRange mesh;

    @Before
    public void setUp() throws Exception {
        // Built with hardware 2, which the page-size check below has to report as not 256.
        mesh = BridgeInRange.connect(BridgeDevice.light("MD300B", MeshBridge.uuid(16)).withHardware(2).joined(PANEL));
    }

    @After
    public void tearDown() {
        mesh.close();
    }

    @Test
    public void firmwareIsFlashedAgainPastAMissedFrameAndTheVersionKept() throws Exception {
        Device panel = Saved.device("MD300B", PANEL);
        // The version the row should hold once the flash is done.
        panel.setMcu_new_version(5);
        byte[] image = {5, 2, 3, 4, 5, 6, 7, 8, 9, 10};
        // Written to the app's cache dir so flashMcu can read it from a path.
        File firmware = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mcu.bin");
        try (FileOutputStream out = new FileOutputStream(firmware)) {
            out.write(image);
        }
        BridgeDevice mcu = mesh.device(PANEL);
        // The stub misses frame 1 once; afterwards it shows -1, which proves the frame was sent
        // again.
        mcu.mcuMissFrame = 1;

        assertTrue(McuUpdateApi.getInstance().canUpgradeMcu(panel));
        assertFalse(McuUpdateApi.getInstance().isPageSize256(panel));
        assertTrue(McuUpdateApi.getInstance().flashMcu(panel, firmware.getPath(), false));

        assertEquals(-1, mcu.mcuMissFrame);
        // The stub's image shows up asynchronously; this polls every 50 ms, for up to 10 s.
        for (int i = 0; i < 200 && mcu.mcuImage == null; i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(image, mcu.mcuImage);
        assertEquals(5, mcu.mcuVersion);
        assertEquals(5, DeviceDao.INSTANCE.getDevice(PANEL).getMcu_s_version());
    }
}
