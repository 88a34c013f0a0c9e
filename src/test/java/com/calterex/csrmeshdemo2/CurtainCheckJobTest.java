package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.biz.model.db.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.calterex.csrmeshdemo2.api.MeshDeviceSide.data;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

/**
 * The curtain calibration check waits for the motor's echo of the step it started.
 */
@RunWith(RobolectricTestRunner.class)
public class CurtainCheckJobTest {

    MeshDeviceSide mesh;

    @Before
    public void setUp() {
        mesh = MeshDeviceSide.connect();
    }

    @After
    public void tearDown() {
        mesh.close();
    }

    @Test
    public void calibrationIsConfirmedByItsEcho() throws Exception {
        Device curtain = new Device();
        curtain.setCsrDeviceId(0x8041);
        mesh.play(0x8041, message -> data(0x79, 0x02, 0x05, 0x01));

        assertTrue(CurtainCalibrationChecker.getInstance().calibrate(curtain, 11));
        assertArrayEquals(data(0x79, 0x02, 0x04, 0x01), mesh.nextRequest());
    }
}
