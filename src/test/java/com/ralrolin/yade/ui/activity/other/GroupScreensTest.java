/*
 * Tests group screens against a MeshBridge: renaming a group on its screen, picking members in
 * ChooseDeviceActivity, and an LCD panel group's screen. Each test opens a screen with a parent
 * id, taps the title bar's right action to toggle edit and save, and checks the group's stored
 * name, its type-2 members and the bridge device's group membership. The second test adds a device
 * that is not on the bridge, so the member save has to fail.
 */
package com.ralrolin.yade.ui.activity.other;

import android.app.Application;
import android.content.Intent;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.dialog.LCDSetWallpaperDialog;
import com.ralrolin.yade.ui.fragment.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.ralrolin.yade.ui.activity.other.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Groups: made and named on their screen, members picked and set on the mesh. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {

    @Test
    public void newGroupIsNamedAndALampJoinsItOnTheMesh() throws Exception {
        device(1, "D350B", 0x8002);
        MeshBridge bridge = bridge(BridgeDevice.light("Lamp", MeshBridge.uuid(2)).joined(0x8002));
        GroupActivity screen = open(GroupActivity.class, new Intent().putExtra("parent_id", PlaceDao.INSTANCE.get_cur_place_id()));
        // The newest group is taken as the one the screen has to rename.
        Device group = newest(DeviceDao.INSTANCE.getGroups());
        // The first tap enters edit mode, and the second one saves the typed name.
        tap(screen, R.id.tv_right);
        type(screen, R.id.ed_title, "Kitchen");
        tap(screen, R.id.tv_right);
        assertEquals("Kitchen", DeviceDao.INSTANCE.get_group(group.get_id()).getSubName());

        tap(screen, R.id.tv_right);
        // In edit mode the first grid cell opens the member chooser.
        tap(item(screen.mGridRecyclerView, 0));
        ChooseDeviceActivity choose = next(screen);
        tap(item(choose.mGridRecyclerView, 0).findViewById(R.id.cb_check));
        tap(choose, R.id.tv_right);
        // The chooser closes once the mesh has accepted the change, so membership is checked only
        // after it finishes.
        until(choose::isFinishing);
        assertTrue(bridge.device(0x8002).isInGroup(group.getCsrDeviceId()));
        assertEquals(1, ParentDeviceDao.INSTANCE.getParentDevice(group.get_id(), 2).size());
        bridge.stop();
    }

    @Test
    public void blankNameIsRefusedAndASilentMemberFailsTheSave() throws Exception {
        device(1, "D350B", 0x8002);
        // 0x8009 is stored but not joined to the bridge, so it cannot answer the group request.
        device(1, "D350B", 0x8009);
        MeshBridge bridge = bridge(BridgeDevice.light("Lamp", MeshBridge.uuid(2)).joined(0x8002));
        GroupActivity screen = open(GroupActivity.class, new Intent().putExtra("parent_id", PlaceDao.INSTANCE.get_cur_place_id()));
        Device group = newest(DeviceDao.INSTANCE.getGroups());
        tap(screen, R.id.tv_right);
        type(screen, R.id.ed_title, "");
        tap(screen, R.id.tv_right);
        // An empty name is refused with a toast instead of being saved.
        assertEquals(text(R.string.tip_edit_name), toast());

        ChooseDeviceActivity choose = open(ChooseDeviceActivity.class, new Intent().putExtra("parent_id", group.get_id()).putExtra("parent_type", 2));
        tap(item(choose.mGridRecyclerView, 0).findViewById(R.id.cb_check));
        tap(item(choose.mGridRecyclerView, 1).findViewById(R.id.cb_check));
        tap(choose, R.id.tv_right);
        // One silent member makes the whole save fail, with no member stored for the group even
        // though 0x8002 joined the group on the mesh.
        until(() -> toast().equals(text(R.string.txt_save_failure)));
        assertTrue(bridge.device(0x8002).isInGroup(group.getCsrDeviceId()));
        assertEquals(0, ParentDeviceDao.INSTANCE.getParentDevice(group.get_id(), 2).size());
        bridge.stop();
    }

    @Test
    public void lcdPanelGroupIsRenamedAndTakesAWallpaper() throws Exception {
        // The group record, given its own id of 0x0101; the panel is linked to it as a type-2
        // member.
        Device group = device(0, "Hall", 0x0101);
        Device panel = device(12, "GR1000B", 0x8020);
        ParentDeviceDao.INSTANCE.addParentDevice(group.get_id(), 2, panel.get_id());
        Application app = RuntimeEnvironment.getApplication();
        // Opens the group's screen as the main list would, which for this group starts the LCD
        // panel screen read back from the next started intent.
        MainFragment.openDeviceActivity(app, DeviceDao.INSTANCE.refresh_devicelist(group), false);
        LCDPanelActivity screen = open(shadowOf(app).getNextStartedActivity());
        tap(screen, R.id.tv_right);
        // In edit mode the bedroom icon opens the wallpaper dialog.
        tap(screen, R.id.iv_bedroom);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LCDSetWallpaperDialog);
        type(screen, R.id.ed_title, "Lobby");
        tap(screen, R.id.tv_right);
        assertEquals("Lobby", DeviceDao.INSTANCE.get_group(group.get_id()).getSubName());
    }
}
