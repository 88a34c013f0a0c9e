package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.calterex.csrmeshdemo2.api.MeshDeviceSide.data;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A curtain moved and calibrated over the mesh: its status lands in the Device row, a calibration
 * step's answer reaches the screen, and the calibration check waits for its echo.
 */
@RunWith(RobolectricTestRunner.class)
public class CurtainJobTest {

    static final int CURTAIN = 0x8040;

    MeshDeviceSide mesh;
    Device curtain;

    @Before
    public void setUp() {
        mesh = MeshDeviceSide.connect();
        curtain = Saved.device("TC300B", CURTAIN);
    }

    @After
    public void tearDown() {
        mesh.close();
    }

    @Test
    public void openingCurtainReportsItsStateIntoTheRow() throws Exception {
        BusEvents updates = new BusEvents("TAG_UPDATE_DEVICE_POWERLEVEL");
        mesh.play(CURTAIN, message -> data(0x7A, 0x05, 0x00, 0x01, 0xFF, 0x01, 0x01));

        assertTrue(CurtainController.getInstance().setControl(curtain, CurtainController.MODE_TWO));

        assertArrayEquals(data(0x79, 0x02, 0x02, 0x01), mesh.nextRequest());
        assertNotNull(updates.next());
        updates.close();
        Device row = DeviceDao.INSTANCE.getDevice(CURTAIN);
        assertTrue(row.isBOnOff());
        assertEquals(100, row.getBright());
    }

    @Test
    public void calibrationStepAnswerReachesTheScreen() throws Exception {
        BusEvents blocks = new BusEvents("TAG_RECEIVE_DATA_BLOCK");
        CurtainCalibrator.getInstance().register();
        mesh.play(CURTAIN, message -> data(0x79, 0x02, 0x05, 0x01, 0x01));

        CurtainCalibrator.getInstance().calibrate(curtain, 11, "01");

        assertArrayEquals(data(0x79, 0x03, 0x04, 0x01, 0x01), mesh.nextRequest());
        BaseEvent block = blocks.next();
        CurtainCalibrator.getInstance().unregister();
        blocks.close();
        assertEquals("7902050101", block.getObj());
        assertEquals(CURTAIN, block.tag1);
    }

    @Test
    public void calibrationIsConfirmedByItsEcho() throws Exception {
        mesh.play(CURTAIN, message -> data(0x79, 0x02, 0x05, 0x01));

        assertTrue(CurtainCalibrationChecker.getInstance().calibrate(curtain, 11));
        assertArrayEquals(data(0x79, 0x02, 0x04, 0x01), mesh.nextRequest());
    }
}
