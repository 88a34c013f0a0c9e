/*
 * Exercises the screens that put devices into scenes and other parents through the
 * ChooseDeviceActivity grid, using the static Ui helpers to open screens, tap, wait and read
 * toasts. Choices are checked in two places: the ParentDeviceDao records, keyed by parent id and
 * parent type, and, where a MeshBridge is running, the scene ids that the bridge's device holds.
 * Each test stores its devices first, because the chooser lists stored devices. Chooser rows are
 * ticked by their cb_check box and saved with tv_right.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.dialog.MusicSelectDialog;
import com.ralrolin.yade.ui.dialog.SceneSaveProgressDialog;
import com.ralrolin.yade.ui.dialog.SelectChannelDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.ralrolin.yade.ui.activity.other.Ui.*;
import static org.junit.Assert.*;

/** A scene's items: added through the device chooser and stored in the lamp, deleted again. */
@RunWith(RobolectricTestRunner.class)
public class SceneScreensTest {

    @Test
    public void lampIsAddedToASceneAndDeletedFromIt() throws Exception {
        // D350B is stored under 0x8002, the address where the bridge's light joins, so the scene
        // write reaches that light.
        Device lamp = device(1, "D350B", 0x8002);
        MeshBridge bridge = bridge(BridgeDevice.light("Lamp", MeshBridge.uuid(2)).joined(0x8002));
        Scene scene = SceneDao.INSTANCE.getSceneList().get(0);
        SceneItemsActivity items = open(SceneItemsActivity.class, new Intent().putExtra("sceneid", scene.get_id()));
        tap(items, R.id.iv_right);
        ChooseDeviceActivity choose = next(items);
        tap(item(choose.mGridRecyclerView, 0).findViewById(R.id.cb_check));
        tap(choose, R.id.tv_right);
        // While the lamp is being written, a SceneSaveProgressDialog is among the shown dialogs.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof SceneSaveProgressDialog));
        // The chooser finishes only once the save is done, so the asserts after this line see its
        // results.
        until(choose::isFinishing);
        // Exactly one record under parent type 1 means the lamp was added once to this scene.
        assertEquals(1, ParentDeviceDao.INSTANCE.getParentDevice(scene.get_id(), 1).size());
        assertTrue(bridge.device(0x8002).scenes().contains(scene.getCsrsceneid()));

        RecyclerView list = items.findViewById(R.id.recyclerView);
        until(() -> list.getAdapter().getItemCount() == 1);
        // A long press asks for deletion, and confirm() accepts the dialog.
        item(list, 0).performLongClick();
        confirm();
        until(() -> list.getAdapter().getItemCount() == 0);
        // Deleting removes both the stored record and the lamp's copy of the scene id.
        assertNull(ParentDeviceDao.INSTANCE.getParentDevice(scene.get_id(), lamp.get_id(), 1));
        assertFalse(bridge.device(0x8002).scenes().contains(scene.getCsrsceneid()));
        bridge.stop();
    }

    @Test
    public void sceneItemWhoseDeviceIsGoneIsListedAndATapSaysSo() throws Exception {
        Device lamp = device(1, "D350B", 0x8002);
        Scene scene = SceneDao.INSTANCE.getSceneList().get(0);
        // The item is saved first and the device deleted afterwards, leaving a scene item with no
        // device behind it.
        ParentDeviceDao.INSTANCE.save_pd(scene.get_id(), lamp.get_id(), 1);
        lamp.delete();
        SceneItemsActivity items = open(SceneItemsActivity.class, new Intent().putExtra("sceneid", scene.get_id()));
        // The orphaned item is still listed; tapping it gives the can't-get-device toast instead
        // of opening anything.
        tap(item(items.findViewById(R.id.recyclerView), 0));
        assertEquals(text(R.string.txt_cant_get_device), toast());
    }

    @Test
    public void aTwoGangSwitchJoinsASceneWithTheChannelTickedInItsDialog() throws Exception {
        device(1, "D200IB-2G", 0x8002);
        MeshBridge bridge = bridge(BridgeDevice.light("Switch", MeshBridge.uuid(2)).joined(0x8002));
        Scene scene = SceneDao.INSTANCE.getSceneList().get(0);
        ChooseDeviceActivity choose = open(ChooseDeviceActivity.class, new Intent().putExtra("parent_id", scene.get_id())
                .putExtra("parent_type", 1).putExtra("isDeviceScene", true));
        // Ticking a two-gang switch opens a SelectChannelDialog instead of ticking straight away.
        tap(item(choose.mGridRecyclerView, 0).findViewById(R.id.cb_check));
        SelectChannelDialog channels = (SelectChannelDialog) ShadowDialog.getLatestDialog();
        // Choosing the second entry is stored as channel "02".
        tap(channels.findViewById(R.id.ll_select2));
        tap(channels.findViewById(R.id.tv_ok));
        tap(choose, R.id.tv_right);
        until(choose::isFinishing);
        assertEquals("02", ParentDeviceDao.INSTANCE.getParentDevice(scene.get_id(), 1).get(0).getChannel());
        assertTrue(bridge.device(0x8002).scenes().contains(scene.getCsrsceneid()));
    }

    @Test
    public void musicControllersOpenTheirSceneSettingsAndASilentSonosBridgeIsReported() throws Exception {
        device(13, "MRS485IB", 0x8031);
        device(13, "MTCPB-M2", 0x8032);
        bridge();
        Scene scene = SceneDao.INSTANCE.getSceneList().get(0);
        ChooseDeviceActivity choose = open(ChooseDeviceActivity.class, new Intent().putExtra("parent_id", scene.get_id())
                .putExtra("parent_type", 1).putExtra("isDeviceScene", true));
        // Ticking the MRS485IB row opens SceneMusicRemoteActivity, titled with the model.
        tap(item(choose.mGridRecyclerView, 0).findViewById(R.id.cb_check));
        SceneMusicRemoteActivity music = next(choose);
        assertEquals("MRS485IB", ((TextView) music.findViewById(R.id.tv_t_title)).getText().toString());
        // The power row opens a MusicSelectDialog.
        tap(music, R.id.rl_power);
        assertTrue(ShadowDialog.getLatestDialog() instanceof MusicSelectDialog);

        tap(item(choose.mGridRecyclerView, 1).findViewById(R.id.cb_check));
        // For MTCPB-M2 the started screen is taken and not checked; what counts is the offline
        // toast, which is waited for because it arrives later.
        next(choose);
        until(() -> toast().contains("sonos wifi is not online"));
    }

    /** The chooser as a photo (3) or a light sensor (106) opens it: the one device ticked, stored. */
    static ChooseDeviceActivity pick(int parentType) throws Exception {
        // Parent id 77 needs no stored parent; records are saved under it and the parent type
        // given.
        ChooseDeviceActivity choose = open(ChooseDeviceActivity.class, new Intent().putExtra("parent_id", 77)
                .putExtra("parent_type", parentType).putExtra("type", 0));
        tap(item(choose.mGridRecyclerView, 0).findViewById(R.id.cb_check));
        tap(choose, R.id.tv_right);
        return choose;
    }

    @Test
    public void photoAndLightSensorKeepTheirPickAndASilentMusicControllerHasNoChannels() throws Exception {
        device(1, "D0-10IB", 0x8002);
        // For the photo type, the chooser finishes as soon as it saves.
        assertTrue(pick(3).isFinishing());
        assertEquals(1, ParentDeviceDao.INSTANCE.getParentDevice(77, 3).size());
        // The light-sensor type 106 stores under its own type, so each pick call leaves one
        // record.
        pick(106);
        assertEquals(1, ParentDeviceDao.INSTANCE.getParentDevice(77, 106).size());

        device(13, "MRS485IB", 0x8031);
        // No parent id is given here, and no bridge is started in this test; with parent type 6,
        // ticking the music controller ends in the empty-channel-list toast.
        ChooseDeviceActivity choose = open(ChooseDeviceActivity.class, new Intent().putExtra("parent_type", 6));
        tap(item(choose.mGridRecyclerView, 0).findViewById(R.id.cb_check));
        until(() -> toast().equals("channel list is empty."));
    }
}
