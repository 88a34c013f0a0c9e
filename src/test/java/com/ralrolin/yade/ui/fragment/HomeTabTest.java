/*
 * Checks the home tab of MainActivity under Robolectric. It covers the groups a first start
 * creates and a device added then, which survives a relaunch and still answers after about a
 * minute. It also covers a tap and a sideways drag on a device tile that switch and dim a light on
 * the MeshBridge, the bridge status line, and the toast shown when no bridge is connected. Devices
 * are either added through the app's own association screens (Launcher) or written to the database
 * before launch (Tabs.device) and joined to a bridge under the same mesh id. Waits go through
 * Tabs.await, which runs the main looper in step with real time.
 */
package com.ralrolin.yade.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.Start;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.activity.other.PlaceManagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab: the default place from the first start, the current place's scenes and devices,
 * and a device tile tapped and dragged.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    @After
    public void tearDown() {
        // Only a bridge that was started is stopped, as in the scene tests.
        if (MeshBridge.get() != null) {
            MeshBridge.get().stop();
        }
    }

    @Test
    public void firstStartShowsTheDefaultPlacesGroupsAndKeepsADeviceAddedThen() throws Exception {
        MainActivity main = Launcher.start();
        RecyclerView grid = main.findViewById(R.id.gridView);
        // Called only to measure and lay out the grid at full height so every tile is a child
        // view. Its result is not used.
        Launcher.item(grid, "");
        List<String> texts = Start.texts(grid);
        for (int group : new int[] {R.string.txt_default_group_livingroom, R.string.txt_default_group_bedroom,
                R.string.txt_default_group_diningroom, R.string.txt_default_group_toilet, R.string.txt_default_group_kitchen}) {
            assertTrue(texts.toString(), texts.contains(main.getString(group)));
        }
        Device dimmer = Launcher.add(main, "D300B");

        Tabs.click(main.findViewById(R.id.rb_setting));
        Tabs.click(Tabs.tab(main, SettingFragment.class).findViewById(R.id.rl_place));
        PlaceManagerActivity places = Robolectric.buildActivity(PlaceManagerActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rows = places.findViewById(R.id.recyclerView);
        // The place manager must come to list a single place after the first start.
        Tabs.await(() -> rows.getAdapter().getItemCount() == 1);
        places.finish();
        // A second launch reads the device back from storage, so its tile must be there again.
        MainActivity again = Tabs.launch();
        assertTrue(Launcher.tileOf(again, dimmer.getCsrDeviceId()) != null);
    }

    /** A device added first still answers well after its association (its engine reports on it half a minute later). */
    @Test
    public void aDeviceAddedStillAnswersAMinuteLater() throws Exception {
        MainActivity main = Launcher.start();
        Device dimmer = Launcher.add(main, "D300B");
        BridgeDevice lamp = MeshBridge.get().device(dimmer.getCsrDeviceId());
        // Two waits of 25 s each stay under Tabs.await's 30 s limit and together pass 50 s. A
        // single 50 s wait would time out.
        for (int half = 0; half < 2; half++) {
            long end = System.currentTimeMillis() + 25000;
            Tabs.await(() -> System.currentTimeMillis() > end);
        }
        Launcher.tap(main, dimmer);
        Tabs.await(() -> lamp.on);
    }

    @Test
    public void tapSwitchesALightAndDragSetsItsLevel() throws Exception {
        Tabs.device("SD350", "Hall light", 0x8001);
        MainActivity main = Tabs.launchConnected(BridgeDevice.light("Lamp", MeshBridge.uuid(1)).joined(0x8001));
        List<String> texts = Start.texts(main.findViewById(R.id.fl_content));
        assertTrue(texts.toString(), texts.contains("Hall light"));

        RecyclerView grid = main.findViewById(R.id.gridView);
        // A drag with dx 0 is a tap, and it switches the lamp on.
        Tabs.drag(grid, Tabs.tile(grid, 0x8001), 0);
        BridgeDevice lamp = MeshBridge.get().device(0x8001);
        Tabs.await(() -> lamp.on);

        View tile = Tabs.tile(grid, 0x8001);

        float x = tile.getLeft() + tile.getWidth() / 2f;
        float y = tile.getTop() + tile.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Moving a quarter tile to the left while the finger is held opens the level dialog. The
        // dialog shows the stored brightness as text before the finger is lifted.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x - tile.getWidth() / 4f, y, 0));
        int bright = DeviceDao.INSTANCE.getDevice(0x8001).getBright();
        Dialog level = Tabs.dialog();
        assertTrue(level.isShowing());
        assertEquals(String.valueOf(bright), ((TextView) level.findViewById(R.id.tv_progress)).getText().toString());
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x - tile.getWidth() / 4f, y, 0));
        assertFalse(level.isShowing());
        Tabs.await(() -> lamp.level < 255);
        // The lifted level is sent on a 0-255 scale from the stored percent. For example, 40
        // percent gives 40 * 255 / 100 = 102, allowed to be off by 3.
        assertEquals(bright * 255 / 100, lamp.level, 3);
    }

    @Test
    public void bridgeStatusShowsTheBridgeAndItsConnectionBringsTheDevicesStates() throws Exception {
        Tabs.device("MD300B", "Hall light", 0x8008);
        BridgeDevice lamp = BridgeDevice.light("Lamp", MeshBridge.uuid(8)).joined(0x8008);
        // The bridge device starts on at level 128. The app must learn this when it connects,
        // without any tap.
        lamp.on = true;
        lamp.level = 128;
        MainActivity main = Tabs.launchConnected(lamp);
        TextView status = main.findViewById(R.id.tv_brigde);
        // Once connected, the status line shows the bridge's address.
        Tabs.await(() -> MeshBridge.ADDRESS.equals(status.getText().toString()));
        RecyclerView grid = main.findViewById(R.id.gridView);
        // 128 of 255 is about 50.2 percent, which the tile shows as 50%.
        Tabs.await(() -> Start.texts(Tabs.tile(grid, 0x8008)).contains("50%"));
    }

    @Test
    public void withoutABridgeATapOnlyTells() throws Exception {
        Tabs.device("MD300B", "Hall light", 0x8009);
        MainActivity main = Tabs.launch();
        RecyclerView grid = main.findViewById(R.id.gridView);
        // A tap with no bridge connected only shows the no-channel toast.
        Tabs.drag(grid, Tabs.tile(grid, 0x8009), 0);
        assertEquals(main.getString(R.string.txt_no_bluetooth_channel), Tabs.toast());
    }
}
