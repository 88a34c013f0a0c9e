/*
 * Sends a thermostat's state and watches the answer land in its saved row, reads a lamp's versions
 * into an unsaved Device, and sets the mesh clock on both stub devices. Each test waits for its
 * effect by polling, never by a callback.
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

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * A thermostat's state sent and answered into its row, a device's versions read, and the mesh
 * time set on every device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStateJobTest {

    static final int THERMOSTAT = 0x8050;
    static final int LAMP = 0x8051;

    BridgeInRange mesh;

    @Before
    public void setUp() throws Exception {
        // Two devices are joined so the time sync can be checked on more than one.
        mesh = BridgeInRange.connect(BridgeDevice.light("Thermostat", MeshBridge.uuid(6)).joined(THERMOSTAT),
                BridgeDevice.light("Lamp", MeshBridge.uuid(7)).joined(LAMP));
    }

    @After
    public void tearDown() {
        mesh.close();
    }

    /** Waits for the device's clock to be set, up to 5 s. */
    Calendar clockOf(BridgeDevice device) throws InterruptedException {
        for (int i = 0; i < 50 && device.clock == null; i++) {
            Thread.sleep(100);
        }
        return device.clock;
    }

    @Test
    public void thermostatStateIsAnsweredIntoTheRow() throws Exception {
        Device thermostat = Saved.device("MB-T1", THERMOSTAT);
        thermostat.setBOnOff(true);
        thermostat.mModel = 1;
        thermostat.mWindSpeed = 2;
        thermostat.mTemperature = 24;
        // DeviceStateApi has to be on the event bus before the send, so the answer gets written to
        // the row.
        DeviceStateApi.getInstance().registerEventBus();

        DeviceStateApi.getInstance().sendDeviceState(thermostat);

        // The row is reread every 100 ms, for up to 5 s, until its bright column holds 3, which is
        // the value this state's answer leaves there.
        Device row = DeviceDao.INSTANCE.getDevice(THERMOSTAT);
        for (int i = 0; i < 50 && row.getBright() != 3; i++) {
            Thread.sleep(100);
            row = DeviceDao.INSTANCE.getDevice(THERMOSTAT);
        }
        // Taken off the bus before the asserts, so a failed check doesn't leave it registered.
        DeviceStateApi.getInstance().unregisterEventBus();
        assertEquals(24, mesh.device(THERMOSTAT).temperature);
        assertEquals(3, row.getBright());
        // Temperature 24 ends up in the row's G column.
        assertEquals(24, row.getG());
        assertTrue(row.isBOnOff());
    }

    @Test
    public void versionsAreReadFromTheDevice() throws Exception {
        // Only the id is set; readVersion fills the versions into this same object, and no row is
        // involved.
        Device lamp = new Device();
        lamp.setCsrDeviceId(LAMP);
        mesh.device(LAMP).userVersion = 7;

        DeviceController.getInstance().readVersion(lamp);

        // 7 comes from the stub; the other three are what the stub reports when nothing is set
        // here.
        assertEquals(7, lamp.getUser_version());
        assertEquals(1, lamp.getHardware_version());
        assertEquals(1, lamp.getBle_hardware_version());
        assertEquals(0x12, lamp.getFire_version());
    }

    @Test
    public void meshTimeIsSetOnEveryDevice() throws Exception {
        CsrMeshApiWrapper.getInstance().syncTime(0);

        Calendar now = Calendar.getInstance();
        for (int id : new int[] {THERMOSTAT, LAMP}) {
            Calendar clock = clockOf(mesh.device(id));
            assertNotNull(clock);
            // Only year and day of year are compared, so the seconds the sync takes don't matter.
            assertEquals(now.get(Calendar.YEAR), clock.get(Calendar.YEAR));
            assertEquals(now.get(Calendar.DAY_OF_YEAR), clock.get(Calendar.DAY_OF_YEAR));
        }
    }
}
