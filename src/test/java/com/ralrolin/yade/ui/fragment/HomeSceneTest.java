/*
 * Drives the home tab's scene list in MainActivity under Robolectric. A tap on a scene row sends
 * the scene's stored device settings over the MeshBridge. A long press opens a menu whose rename,
 * items and icon entries change what SceneDao holds. The tests use the Tabs helpers to launch,
 * click, read the last toast or dialog and wait. They read scenes by position, taking child i of
 * the scene list to be scene i of SceneDao's list. Any bridge a test starts is stopped after it.
 */
package com.ralrolin.yade.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.calterex.csrmeshdemo2.SceneManager;
import com.ralrolin.yade.R;
import com.ralrolin.yade.Start;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.activity.other.SceneItemsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's scene column: a scene run, and the scene menu's rename, items and icon. */
@RunWith(RobolectricTestRunner.class)
public class HomeSceneTest {

    @After
    public void tearDown() {
        // Tests that launch without connecting start no bridge, so the stop waits on the null
        // check. This keeps a started bridge from running on into the next test.
        if (MeshBridge.get() != null) {
            MeshBridge.get().stop();
        }
    }

    static RecyclerView scenes(MainActivity main) {
        return main.findViewById(R.id.recyclerView);
    }

    @Test
    public void tapRunsTheSceneOnItsDevicesAndASecondTapAtOnceIsRefused() throws Exception {
        Device lamp = Tabs.device("SD350", "Hall light", 0x8002);
        MainActivity main = Tabs.launchConnected(BridgeDevice.light("Lamp", MeshBridge.uuid(2)).joined(0x8002));
        Scene home = SceneDao.INSTANCE.getSceneList().get(0);
        lamp.setBOnOff(true);
        lamp.setBright(60);
        // The scene takes the lamp's state as set just above, on at 60 percent. Exactly one added
        // entry is expected back.
        assertEquals(1, SceneManager.getInstance().addSceneDevices(home, "", lamp).size());
        BridgeDevice device = MeshBridge.get().device(0x8002);
        assertFalse(device.on);

        // Two taps with no clock time passed between them. The second comes too soon after the
        // first and only shows the too-fast toast.
        Tabs.click(scenes(main).getChildAt(0));
        Tabs.click(scenes(main).getChildAt(0));
        assertEquals(main.getString(R.string.txt_click_too_fast), Tabs.toast());
        Tabs.await(() -> device.on);
        // The 60 percent brightness reaches the device on a 0-255 scale: 60 * 255 / 100 = 153,
        // allowed to be off by 3.
        assertEquals(153, device.level, 3);
    }

    @Test
    public void withoutABridgeASceneIsNotRun() throws Exception {
        MainActivity main = Tabs.launch();
        Tabs.click(scenes(main).getChildAt(0));
        assertEquals(main.getString(R.string.txt_no_bluetooth_channel), Tabs.toast());
    }

    @Test
    public void sceneMenuRenamesTheScene() throws Exception {
        MainActivity main = Tabs.launch();
        scenes(main).getChildAt(2).performLongClick();
        Tabs.click(Tabs.dialog().findViewById(R.id.tv_Rename));
        Dialog rename = Tabs.dialog();

        // Saving before a name is typed is refused with a toast, and the dialog stays open.
        Tabs.click(rename.findViewById(R.id.tv_save));
        assertEquals(main.getString(R.string.tip_edit_scene_name), Tabs.toast());
        assertTrue(rename.isShowing());

        ((EditText) rename.findViewById(R.id.edt_name)).setText("Evening");
        Tabs.click(rename.findViewById(R.id.tv_save));
        assertFalse(rename.isShowing());
        assertEquals("Evening", SceneDao.INSTANCE.getSceneList().get(2).getName());
        Tabs.await(() -> Start.texts(scenes(main)).contains("Evening"));
    }

    @Test
    public void sceneMenuOpensTheSceneItemsAndChangesTheIcon() throws Exception {
        MainActivity main = Tabs.launch();
        Scene away = SceneDao.INSTANCE.getSceneList().get(1);
        scenes(main).getChildAt(1).performLongClick();
        Tabs.click(Tabs.dialog().findViewById(R.id.tv_editScene));
        // The items entry only records the intent here. Its sceneid extra must carry the scene's
        // id, and the -1 default makes a missing extra fail.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SceneItemsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(away.get_id(), next.getIntExtra("sceneid", -1));

        scenes(main).getChildAt(1).performLongClick();
        Tabs.click(Tabs.dialog().findViewById(R.id.tv_changeIcon));
        RecyclerView icons = Tabs.dialog().findViewById(R.id.recyclerView);
        // Picking the fourth icon stores index 3 for the scene. The scene read before the change
        // is compared with a fresh read, so the index must really change.
        Tabs.click(icons.getChildAt(3));
        assertNotEquals(away.getResIndex(), SceneDao.INSTANCE.getSceneList().get(1).getResIndex());
        assertEquals(3, SceneDao.INSTANCE.getSceneList().get(1).getResIndex());
    }
}
