package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.api.BridgeInRange;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Timer;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.stub.bridge.SetupFirmwareTimer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * A weekday timer created in a lamp over the mesh; the lamp keeps it under the id it answers,
 * with its weekdays and no date.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerJobTest {

    static final int LAMP = 0x8080;

    BridgeInRange mesh;

    @Before
    public void setUp() throws Exception {
        mesh = BridgeInRange.connect(BridgeDevice.light("Lamp", MeshBridge.uuid(1)).joined(LAMP));
    }

    @After
    public void tearDown() {
        mesh.close();
    }

    @Test
    public void lampKeepsTheWeekdayTimerUnderItsId() throws Exception {
        Device lamp = new Device();
        lamp.setCsrDeviceId(LAMP);
        Timer timer = new Timer();
        timer.setHour(7);
        timer.setMinute(30);
        timer.repeat_type = Timer.REPEAT_WEEK;
        // Seven entries. The first and last are 0 and the five between are 1.
        timer.repeat_week = new int[] {0, 1, 1, 1, 1, 1, 0};
        timer.setBOnOff(true);
        timer.setBright(100);

        int id = TimerManager.getInstance().createTimer(lamp, 1, timer, "01");
        SetupFirmwareTimer kept = mesh.device(LAMP).timers.get(id);
        // 0x3E is binary 0111110, so bits 1 to 5 are set. These are the same positions as the ones
        // in the repeat_week array.
        assertEquals(0x3E, kept.repeat);
        // Compared as minutes into the day: 7 × 60 + 30 = 450.
        assertEquals(7 * 60 + 30, kept.hour * 60 + kept.minute);
        // Year 0 means the weekday timer carries no date.
        assertEquals(0, kept.year);
    }
}
