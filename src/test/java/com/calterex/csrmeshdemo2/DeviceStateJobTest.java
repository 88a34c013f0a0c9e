package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

import static com.calterex.csrmeshdemo2.api.MeshDeviceSide.data;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A thermostat's state sent and answered into its row, a device's versions read, and the mesh
 * time set when a device asks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStateJobTest {

    static final int THERMOSTAT = 0x8050;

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
    public void thermostatStateIsAnsweredIntoTheRow() throws Exception {
        Device thermostat = Saved.device("MB-T1", THERMOSTAT);
        thermostat.setBOnOff(true);
        thermostat.mModel = 1;
        thermostat.mWindSpeed = 2;
        thermostat.mTemperature = 24;
        DeviceStateApi.getInstance().registerEventBus();
        mesh.play(THERMOSTAT, message -> data(0x9F, 0x06, 0x01, 0x01, 0x03, 0x02, 0x18, 0x00));

        DeviceStateApi.getInstance().sendDeviceState(thermostat);

        assertArrayEquals(data(0x9E, 0x06, 0x01, 0x01, 0x03, 0x02, 0x18, 0x00), mesh.nextRequest());
        Device row = DeviceDao.INSTANCE.getDevice(THERMOSTAT);
        for (int i = 0; i < 50 && row.getBright() != 3; i++) {
            Thread.sleep(100);
            row = DeviceDao.INSTANCE.getDevice(THERMOSTAT);
        }
        DeviceStateApi.getInstance().unregisterEventBus();
        assertEquals(3, row.getBright());
        assertEquals(24, row.getG());
        assertTrue(row.isBOnOff());
    }

    @Test
    public void versionsAreReadFromTheDevice() throws Exception {
        Device lamp = new Device();
        lamp.setCsrDeviceId(0x8051);
        mesh.play(0x8051, message -> data(0xA8, 0x09, 0x00, 0x00, 0x03, 0x00, 0x00, 0x01, 0x15, 0x07));

        DeviceController.getInstance().readVersion(lamp);

        assertArrayEquals(data(0x88, 0x01, 0x00), mesh.nextRequest());
        assertEquals(7, lamp.getUser_version());
        assertEquals(1, lamp.getHardware_version());
        assertEquals(3, lamp.getBle_hardware_version());
        assertEquals(0x15, lamp.getFire_version());
    }

    @Test
    public void deviceAskingForTheTimeGetsItOnTheWholeMesh() throws Exception {
        mesh.play(0x8052, message -> null);

        mesh.send(data(0xAA));

        byte[] time = mesh.nextRequest();
        Calendar now = Calendar.getInstance();
        assertArrayEquals(data(0x80, 0x06, now.get(Calendar.YEAR) - 2000, now.get(Calendar.MONTH) + 1),
                Arrays.copyOf(time, 5));
        assertEquals(9, time.length);
    }
}
