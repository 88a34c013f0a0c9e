package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.calterex.csrmeshdemo2.api.MeshDeviceSide.data;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * A weekday timer created in a lamp over the mesh; the lamp answers the timer's id.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerJobTest {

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
    public void lampKeepsTheTimerUnderItsId() throws Exception {
        Device lamp = new Device();
        lamp.setCsrDeviceId(0x8080);
        Timer timer = new Timer();
        timer.setHour(7);
        timer.setMinute(30);
        timer.repeat_type = Timer.REPEAT_WEEK;
        timer.repeat_week = new int[] {0, 1, 1, 1, 1, 1, 0};
        timer.setBOnOff(true);
        timer.setBright(100);
        mesh.play(0x8080, message -> data(0xEB, 0x90, 0x01, 0x07));

        assertEquals(7, TimerManager.getInstance().createTimer(lamp, 1, timer, "01"));
        assertArrayEquals(data(0xEA, 0x90, 0x01, 0x07, 0x1E, 0x3E, 0x01, 0xFF), mesh.nextRequest());
    }
}
