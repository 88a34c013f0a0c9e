/*
 * Runs the add-device path end to end against MeshBridge. Home connects, and the edit grid's add
 * tile with its single-device choice yields the scan intent, which is built into
 * NewDeviceActivity. Its list must match the bridge's waiting devices, with each tile's parts
 * inside the tile. Adding the "D300B" entry must store a device under the mesh id the bridge gave
 * it, with its type and firmware. Closing the scan then shows that device on home, and dragging
 * its tile switches the bridge device on, while the other waiting device stays unjoined.
 */
package com.ralrolin.yade.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calterex.csrmeshdemo2.api.MeshLibraryManager;
import com.ralrolin.yade.R;
import com.ralrolin.yade.Start;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.activity.other.NewDeviceActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * From the README start: the home tab has the bridge connected, the new-device screen lists
 * the devices waiting at the bridge, each tile with its model name, one is added and then
 * switched from its tile.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

    /**
     * Stops the bridge Start.meshInRange brought up; there is no null check here, so the test must
     * leave a bridge running or tearDown throws.
     */
    @After
    public void tearDown() {
        MeshBridge.get().stop();
    }

    @Test
    public void waitingDeviceIsAddedAndSwitchedFromItsTile() throws Exception {
        Start.meshInRange();
        MainActivity main = Tabs.launch();
        // The channel must be ready first, and then the tv_brigde label must show the bridge's
        // ADDRESS, so the status comes from the live link.
        Tabs.await(() -> MeshLibraryManager.getInstance().isChannelReady());
        TextView status = main.findViewById(R.id.tv_brigde);
        Tabs.await(() -> MeshBridge.ADDRESS.contentEquals(status.getText()));

        RecyclerView grid = HomeEditTest.editGrid(main);
        // The last child of the edit grid is the add tile, as HomeEditTest also relies on.
        Tabs.click(grid.getChildAt(grid.getChildCount() - 1));
        Tabs.click(Tabs.dialog().findViewById(R.id.btn_single));
        // Robolectric only records the started intent, so the scan screen is built from it by
        // hand; the controller is kept so its lifecycle can be ended later.
        Intent scan = shadowOf(main).getNextStartedActivity();
        ActivityController<NewDeviceActivity> screen = Robolectric.buildActivity(NewDeviceActivity.class, scan).setup();
        RecyclerView found = screen.get().findViewById(R.id.recyclerView);
        // The adapter counts the items before any tile is checked, so the list must hold exactly
        // one entry per device waiting at the bridge.
        Tabs.await(() -> found.getAdapter().getItemCount() == MeshBridge.get().devices().size());
        // each tile of its fixed height shows its icon, model name and MAC whole
        List<String> models = new ArrayList<>();
        MeshBridge.get().devices().forEach(waiting -> models.add(waiting.name));
        assertTrue(found.getChildCount() > 0);
        for (int i = 0; i < found.getChildCount(); i++) {
            ViewGroup tile = (ViewGroup) found.getChildAt(i);
            assertTrue(models.contains(((TextView) tile.findViewById(R.id.tv_sub_name)).getText().toString()));
            for (int id : new int[] {R.id.iv_image, R.id.tv_sub_name, R.id.tv_name}) {
                View view = tile.findViewById(id);
                Rect shown = new Rect();
                view.getDrawingRect(shown);
                // The child's drawing rect is moved into tile coordinates, so its bottom can be
                // compared with the tile height; a bottom past it means the view is cut off.
                tile.offsetDescendantRectToMyCoords(view, shown);
                assertTrue(shown.bottom <= tile.getHeight());
            }
        }

        Launcher.item(found, "D300B").performClick();
        Tabs.click(Tabs.dialog().findViewById(R.id.tv_ok));
        // The first waiting device is taken as the one the "D300B" tile added; its id stays 0
        // until the bridge joins it.
        BridgeDevice dimmer = MeshBridge.get().devices().get(0);
        // All three must hold together: the bridge gave an id, a record exists under that id, and
        // the tile has left the scan list.
        Tabs.await(() -> dimmer.id != 0 && DeviceDao.INSTANCE.getDevice(dimmer.id) != null
                && Launcher.item(found, "D300B") == null);
        Device stored = DeviceDao.INSTANCE.getDevice(dimmer.id);
        assertEquals(3, stored.getType());
        assertEquals(dimmer.firmware, stored.getFire_version());

        Tabs.click(screen.get().findViewById(R.id.tv_right));
        // The scan's lifecycle is run to destroy by hand before the home grid is expected to list
        // the stored name.
        screen.pause().stop().destroy();
        Tabs.await(() -> Start.texts(main.findViewById(R.id.gridView)).contains(stored.getName()));
        Tabs.click(main.findViewById(R.id.tv_edit));
        RecyclerView home = main.findViewById(R.id.gridView);
        Tabs.drag(home, Tabs.tile(home, dimmer.id), 0);
        Tabs.await(() -> dimmer.on);
        // An id still 0 shows that the second waiting device was not joined along with the first.
        assertTrue(MeshBridge.get().devices().get(1).id == 0);
    }
}
