/*
 * Drives the home grid's edit mode, entered by editGrid through tv_edit, against the database and,
 * where the mesh matters, MeshBridge. A device delete confirmed through confirm() resets the
 * device over the mesh when it answers. When it does not, the delete goes through only after a
 * wait and a second confirmation. Deleting the first tile, a group, removes it from the place, and
 * dragging a tile by its btn_detail handle reorders the stored devices. The last tile, the add
 * tile, offers the group screen or the new-device scan, and the scan opens only with the bridge
 * connected.
 */
package com.ralrolin.yade.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralrolin.yade.R;
import com.ralrolin.yade.Start;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.activity.other.GroupActivity;
import com.ralrolin.yade.ui.activity.other.NewDeviceActivity;
import com.ralrolin.yade.ui.dialog.ChooseConnectionDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's edit mode: devices and groups deleted, and a group or a device added. */
@RunWith(RobolectricTestRunner.class)
public class HomeEditTest {
    /**
     * The same key is stored as the record's dmkey and joined into the bridge device, so the reset
     * the app sends matches what that device holds.
     */
    static final String RESET_KEY = "00112233445566778899AABBCCDDEEFF";

    @After
    public void tearDown() {
        // Only tests that started a bridge have one to stop; the ones using Tabs.launch do not.
        if (MeshBridge.get() != null) {
            MeshBridge.get().stop();
        }
    }

    static RecyclerView editGrid(MainActivity main) {
        Tabs.click(main.findViewById(R.id.tv_edit));
        return main.findViewById(R.id.gridView);
    }

    static void confirm() {
        // Presses the positive button of the latest dialog, which must be a support AlertDialog or
        // the cast throws.
        Tabs.click(((AlertDialog) Tabs.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void deletedDeviceIsResetThroughTheMeshAndLeavesThePlace() throws Exception {
        Device stored = Tabs.device("SD350", "Desk", 0x8003);
        stored.setDmkey(RESET_KEY);
        stored.update();
        BridgeDevice desk = BridgeDevice.light("Desk", MeshBridge.uuid(3));
        // The hex key becomes the bytes the bridge device is joined with.
        desk.joined(0x8003, com.ralrolin.yade.utils.HexUtil.hexStringToBytes(RESET_KEY));
        MainActivity main = Tabs.launchConnected(desk);

        RecyclerView grid = editGrid(main);
        Tabs.click(Tabs.tile(grid, 0x8003).findViewById(R.id.btn_delete));
        confirm();
        // The bridge device's id back to 0 shows it left the mesh; only then is the record
        // expected to be gone from the database and from the grid.
        Tabs.await(() -> desk.id == 0);
        Tabs.await(() -> DeviceDao.INSTANCE.getDevice(0x8003) == null);
        assertFalse(Start.texts(grid).contains("Desk"));
    }

    @Test
    public void deviceThatDoesNotAnswerIsDeletedWhenTheUserForcesIt() throws Exception {
        Tabs.device("SD350", "Porch", 0x8004);
        // The bridge is connected with no devices, so the stored 0x8004 never answers the reset.
        MainActivity main = Tabs.launchConnected();

        RecyclerView grid = editGrid(main);
        Tabs.click(Tabs.tile(grid, 0x8004).findViewById(R.id.btn_delete));
        confirm();
        // Fifteen seconds of looper time pass with no answer; the test expects a second
        // confirmation then, and accepting it forces the delete.
        ShadowLooper.idleMainLooper(15, java.util.concurrent.TimeUnit.SECONDS);
        confirm();
        assertNull(DeviceDao.INSTANCE.getDevice(0x8004));
        assertFalse(Start.texts(grid).contains("Porch"));
    }

    @Test
    public void deletedEmptyGroupLeavesThePlace() throws Exception {
        PlaceDao.INSTANCE.getPlaces();
        MainActivity main = Tabs.launch();
        RecyclerView grid = editGrid(main);
        View first = grid.getChildAt(0);
        // The first tile's tag is taken as the group; the test relies on it having no devices.
        Device group = (Device) first.getTag();
        Tabs.click(first.findViewById(R.id.btn_delete));
        confirm();
        // Type 5 links of the current place are the tiles it holds, and none may carry the group's
        // id.
        List<Device> left = ParentDeviceDao.INSTANCE.getDevice(PlaceDao.INSTANCE.get_cur_place_id(), 5);
        for (Device d : left) {
            assertFalse(d.get_id() == group.get_id());
        }
        assertFalse(Start.texts(grid).contains(group.getName()));
    }

    @Test
    public void tileDraggedByItsHandleTakesItsNewPlace() throws Exception {
        Tabs.device("MD300B", "One", 0x8011);
        Tabs.device("MD300B", "Two", 0x8012);
        Tabs.device("MD300B", "Three", 0x8013);
        MainActivity main = Tabs.launch();
        RecyclerView grid = editGrid(main);
        View one = Tabs.tile(grid, 0x8011);
        View three = Tabs.tile(grid, 0x8013);
        View handle = three.findViewById(R.id.btn_detail);
        // The handle's centre in grid coordinates adds the tile's, its parent's and its own left;
        // this holds only while the handle sits two levels below the tile.
        float x = three.getLeft() + ((View) handle.getParent()).getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = three.getTop() + ((View) handle.getParent()).getTop() + handle.getTop() + handle.getHeight() / 2f;
        // With one at top 0, three at top 600 and a height of 300, dy = 0 - 600 - 75 = -675,
        // ending a quarter tile above one's top.
        float dy = one.getTop() - three.getTop() - one.getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The long click after the down event starts the drag that the moves then carry.
        handle.performLongClick();
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        for (int i = 1; i <= 10; i++) {
            // Ten moves of dy / 10, 50 ms apart in event time, with the looper run 20 ms after
            // each.
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y + dy, 0));
        // A second more of looper time lets the drop settle before the stored order is read.
        Tabs.pass(1000);
        // A lower orderIndex for Three than for One means it now comes before One.
        assertTrue(DeviceDao.INSTANCE.getDevice(0x8013).getOrderIndex() < DeviceDao.INSTANCE.getDevice(0x8011).getOrderIndex());
    }

    @Test
    public void addTileOpensTheGroupScreenOrTheNewDeviceScan() throws Exception {
        MainActivity main = Tabs.launchConnected();
        RecyclerView grid = editGrid(main);
        // The add tile is the grid's last child, and it is reused for the second choice.
        View add = grid.getChildAt(grid.getChildCount() - 1);
        Tabs.click(add);
        Tabs.click(Tabs.dialog().findViewById(R.id.btn_group));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), next.getComponent().getClassName());
        // Both screens get the current place id as parent_id; the default of -1 makes a missing
        // extra fail.
        assertEquals(PlaceDao.INSTANCE.get_cur_place_id(), next.getIntExtra("parent_id", -1));

        Tabs.click(add);
        Tabs.click(Tabs.dialog().findViewById(R.id.btn_single));
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(NewDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PlaceDao.INSTANCE.get_cur_place_id(), next.getIntExtra("parent_id", -1));
    }

    @Test
    public void newDeviceScanWaitsForTheBridge() throws Exception {
        MainActivity main = Tabs.launch();
        // No MeshBridge is started here, so binding the mesh leaves the app with no connected
        // bridge.
        Start.bindMesh();
        RecyclerView grid = editGrid(main);
        Tabs.click(grid.getChildAt(grid.getChildCount() - 1));
        Tabs.click(Tabs.dialog().findViewById(R.id.btn_single));
        assertTrue(Tabs.dialog() instanceof ChooseConnectionDialog);
        // Instead of the scan, the connection chooser opens and no screen is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
