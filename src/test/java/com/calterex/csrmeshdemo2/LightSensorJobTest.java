/*
 * Reads lux from a stub sensor through the bridge, and checks that a device id with nothing behind
 * it gives 0 only once the request's own wait has run out.
 */
package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.api.BridgeInRange;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The light sensor's lux travels from LightSensorApi through the bridge to the sensor and back;
 * a sensor that never answers ends in the request's own wait.
 */
@RunWith(RobolectricTestRunner.class)
public class LightSensorJobTest {

    static final int SENSOR = 0x8005;

    BridgeInRange mesh;

    @Before
    public void connect() throws Exception {
        // Only SENSOR is joined; 0x8006 below has no device behind it.
        mesh = BridgeInRange.connect(new BridgeDevice(BridgeDevice.Kind.SENSOR, "Sensor", MeshBridge.uuid(5)).joined(SENSOR));
    }

    @After
    public void close() {
        mesh.close();
    }

    /**
     * An unsaved Device with only its mesh id set, which is all getLux needs here.
     */
    static Device sensor(int id) {
        Device device = new Device();
        device.setCsrDeviceId(id);
        return device;
    }

    @Test
    public void luxIsReadFromTheSensor() throws Exception {
        // The stub answers with whatever lux is set on it.
        mesh.device(SENSOR).lux = 1000;

        assertEquals(1000, LightSensorApi.getInstance().getLux(sensor(SENSOR)));
    }

    @Test
    public void silentSensorTimesOut() throws Exception {
        long start = System.currentTimeMillis();
        // Nothing answers 0x8006, so getLux gives up and returns 0, and this takes at least 4 s.
        assertEquals(0, LightSensorApi.getInstance().getLux(sensor(0x8006)));
        assertTrue(System.currentTimeMillis() - start >= 4000);
    }
}
