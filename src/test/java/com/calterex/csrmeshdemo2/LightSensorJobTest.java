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
 * The light sensor's lux travels from LightSensorApi over the mesh to the device and back; with
 * no answer the request ends in its own wait.
 */
@RunWith(RobolectricTestRunner.class)
public class LightSensorJobTest {

    MeshDeviceSide mesh;

    @Before
    public void connect() {
        mesh = MeshDeviceSide.connect();
    }

    @After
    public void close() {
        mesh.close();
    }

    static Device sensor(int id) {
        Device device = new Device();
        device.setCsrDeviceId(id);
        return device;
    }

    @Test
    public void luxIsReadFromTheSensor() throws Exception {
        mesh.play(0x8005, request -> data(0x76, 0x03, 0x05, 0xE8, 0x03));

        assertEquals(1000, LightSensorApi.getInstance().getLux(sensor(0x8005)));
        assertArrayEquals(data(0x76, 0x01, 0x04), mesh.nextRequest());
    }

    @Test
    public void silentSensorTimesOut() throws Exception {
        mesh.play(0x8006, request -> null);

        long start = System.currentTimeMillis();
        assertEquals(0, LightSensorApi.getInstance().getLux(sensor(0x8006)));
        assertEquals(true, System.currentTimeMillis() - start >= 4000);
    }
}
