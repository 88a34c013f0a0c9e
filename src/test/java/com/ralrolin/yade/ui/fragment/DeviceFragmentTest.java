package com.ralrolin.yade.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.activity.Device.DDSBActivity;
import com.ralrolin.yade.ui.activity.Device.DryNodeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device part (name, switch, brightness) of the DALI bridge and dry-contact screens. */
@RunWith(RobolectricTestRunner.class)
public class DeviceFragmentTest {

    @After
    public void tearDown() {
        if (MeshBridge.get() != null) {
            MeshBridge.get().stop();
        }
    }

    /** The device's screen as a held tile of the home grid opens it. */
    static Activity openFromHome(MainActivity main, int csrDeviceId) {
        RecyclerView grid = main.findViewById(R.id.gridView);
        Tabs.hold(grid, Tabs.tile(grid, csrDeviceId));
        Intent next = shadowOf(main).getNextStartedActivity();
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void daliBridgeIsSwitchedDimmedAndRenamed() throws Exception {
        Tabs.device("DDSB", "Dali", 0x8031);
        MainActivity main = Tabs.launchConnected(BridgeDevice.light("Dali", MeshBridge.uuid(31)).joined(0x8031));
        Activity screen = openFromHome(main, 0x8031);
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

        Tabs.click(screen.findViewById(R.id.iv_switch));
        Tabs.await(() -> !dali.on);

        ((EditText) screen.findViewById(R.id.edt_name)).setText("Office");
        Tabs.click(screen.findViewById(R.id.tv_right));
        assertEquals("Office", DeviceDao.INSTANCE.getDevice(0x8031).getName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dryContactIsRenamedButNotToNothing() throws Exception {
        Tabs.device("S10IB", "Relay", 0x8032);
        MainActivity main = Tabs.launch();
        Activity screen = openFromHome(main, 0x8032);
        assertTrue(screen instanceof DryNodeActivity);
        EditText name = screen.findViewById(R.id.edt_name);
        assertEquals("Relay", name.getText().toString());

        name.setText(" ");
        Tabs.click(screen.findViewById(R.id.tv_right));
        assertEquals(screen.getString(R.string.tip_edit_name), Tabs.toast());
        assertFalse(screen.isFinishing());
        assertEquals("Relay", DeviceDao.INSTANCE.getDevice(0x8032).getName());

        name.setText("Gate");
        Tabs.click(screen.findViewById(R.id.tv_right));
        assertEquals("Gate", DeviceDao.INSTANCE.getDevice(0x8032).getName());
        assertTrue(screen.isFinishing());
    }
}
