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
 * Socket energy readings over the mesh and back.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketJobTest {

    MeshDeviceSide mesh;

    @Before
    public void connect() {
        mesh = MeshDeviceSide.connect();
    }

    @After
    public void close() {
        mesh.close();
    }

    static Device device(int id) {
        Device device = new Device();
        device.setCsrDeviceId(id);
        return device;
    }

    @Test
    public void socketReportsThePowerOfBothChannels() throws Exception {
        mesh.play(0x8010, request -> data(0xEB, 0x44, 0x03, 0x00, 0x7B, 0x01, 0xF4));

        assertEquals(50.0, PowerSocketApi.getInstance().getPower(device(0x8010), 2), 0.001);
        assertArrayEquals(data(0xEA, 0x44, 0x02, 0, 0, 0, 0, 0, 0, 0), mesh.nextRequest());
    }
}
