package com.ralrolin.yade.ui.fragment;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calterex.csrmeshdemo2.BusEvents;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.activity.Device.DDSBActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The device part (name, switch, brightness) of the DALI bridge screen. (A class of its own: the
 * screen keeps reading its device and toasts when that fails, into a later test of the class.)
 */
@RunWith(RobolectricTestRunner.class)
public class DaliFragmentTest {

    @After
    public void tearDown() {
        if (MeshBridge.get() != null) {
            MeshBridge.get().stop();
        }
    }

    @Test
    public void daliBridgeIsSwitchedDimmedAndRenamed() throws Exception {
        Tabs.device("DDSB", "Dali", 0x8031);
        MainActivity main = Tabs.launchConnected(BridgeDevice.light("Dali", MeshBridge.uuid(31)).joined(0x8031));
        Activity screen = DeviceFragmentTest.openFromHome(main, 0x8031);
        assertTrue(screen instanceof DDSBActivity);
        BridgeDevice dali = MeshBridge.get().device(0x8031);

        View bar = screen.findViewById(R.id.seek_bar);
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() - 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.4f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() * 0.4f, y, 0));
        Tabs.await(() -> dali.on && dali.level < 200);
        int bright = DeviceDao.INSTANCE.getDevice(0x8031).getBright();
        assertTrue(String.valueOf(bright), bright > 20 && bright < 60);
        assertEquals(bright * 255 / 100, dali.level, 3);

        // the device's report of the switch, stored by the app before the rename (or it would store the old name back)
        BusEvents reports = new BusEvents("TAG_UPDATE_DEVICE_POWERLEVEL");
        Tabs.click(screen.findViewById(R.id.iv_switch));
        Tabs.await(() -> !dali.on && reports.events.stream().anyMatch(e -> !((Device) e.getObj()).isBOnOff()));

        ((EditText) screen.findViewById(R.id.edt_name)).setText("Office");
        Tabs.click(screen.findViewById(R.id.tv_right));
        assertEquals("Office", DeviceDao.INSTANCE.getDevice(0x8031).getName());
        assertTrue(screen.isFinishing());
    }
}
