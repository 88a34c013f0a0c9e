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
import static org.junit.Assert.assertEquals;

/**
 * A gateway asked for its IP address over the mesh; its answer is collected by the controller.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobTest {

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
    public void gatewayAnswersItsAddress() throws Exception {
        Device gateway = new Device();
        gateway.setCsrDeviceId(0x8070);
        mesh.play(0x8070, message -> data(0xEB, 0x77, 0x01, 0xC0, 0xA8, 0x01, 0x05));

        NetworkInfoController.getInstance().requestIpAddress(gateway);

        assertArrayEquals(data(0xEA, 0x77, 0x01), mesh.nextRequest());
        assertEquals("EB7701C0A80105.", NetworkInfoController.getInstance().streamData);
    }
}
