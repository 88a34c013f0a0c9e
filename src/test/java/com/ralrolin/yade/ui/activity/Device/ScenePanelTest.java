/*
 * Robolectric tests on the TR6B and MRT12B panels reached from the home grid: Launcher.open gives
 * their key screen and Launcher.tapOpen the scene panel screen. Key presses are checked on the
 * panel BridgeDevice's keyAction and keyValue arrays. In edit mode a key opens
 * ScenePanelKeyActivity, whose list ends with a timer row. Bindings are checked in the panel's
 * keys and keyTimers maps and in the special data JSON the app stores, and each test stops
 * MeshBridge at its end.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.fragment.Launcher;
import com.ralrolin.yade.ui.fragment.LoadingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.ralrolin.yade.ui.activity.Device.ClimateScreensTest.pick;
import static com.ralrolin.yade.ui.activity.Device.Screens.click;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The button panels from their home tiles: held, their own key screen; tapped, the scene panel
 * screen (keys, the device and channel of key 9) and the screen of one key.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenePanelTest {

    @Test
    public void keysReachThePanelAndAKeyTakesASceneAndATimer() throws Exception {
        MainActivity main = Launcher.start();
        Device added = Launcher.add(main, "TR6B");
        int id = added.getCsrDeviceId();
        BridgeDevice panel = MeshBridge.get().device(id);
        // One tap on key 1 of the key screen must arrive as value 1 once 500 ms have passed.
        PanelKeysTest.tap(Launcher.<DeviceTRNBActivity>open(main, added).findViewById(R.id.iv_1));
        Launcher.pass(500);
        Launcher.await(() -> panel.keyValue[1] == 1);

        ScenePanelActivity screen = Launcher.tapOpen(main, added);
        click(screen.findViewById(R.id.scene_panel_key2));
        Launcher.await(() -> panel.keyAction[2] == 0 && panel.keyValue[2] == 1);

        click(screen.findViewById(R.id.tv_right));
        click(screen.findViewById(R.id.scene_panel_key3));
        ScenePanelKeyActivity key = Screens.open(shadowOf(screen).getNextStartedActivity());
        RecyclerView rows = key.findViewById(R.id.scene_panel_key_recyclerview);
        // The timer row is the last one, so its position is the item count minus one; e.g. five
        // items put it at position 4.
        int timer = rows.getAdapter().getItemCount() - 1;
        click(Screens.row(rows, timer).findViewById(R.id.item_scene_panel_key_timer_switch));
        // Row 2 of the key's list is expected to be the scene at index 1 of getSceneList.
        Scene scene = SceneDao.INSTANCE.getSceneList().get(1);
        click(Screens.row(rows, 2));
        click(key.findViewById(R.id.tv_right));
        Launcher.await(() -> Screens.stored(id).getSpecial_data_json().contains("\"scene_index\":" + scene.getCsrsceneid()));
        int sceneId = scene.getCsrsceneid();
        // Key 3's record on the panel is the scene id as two bytes, low byte first, followed by
        // two zero bytes; e.g. id 0x0102 gives {0x02, 0x01, 0, 0}.
        assertArrayEquals(new byte[] {(byte) sceneId, (byte) (sceneId >> 8), 0, 0}, panel.keys.get(3));
        // With the timer on, keyTimers must hold the entry 4 for key 3.
        assertTrue(panel.keyTimers.containsKey(4));
        MeshBridge.get().stop();
    }

    @Test
    public void timerTurnedOnAndOffOnAKeyWithNoSceneYetLeavesTheKeyOpenAndOff() throws Exception {
        MainActivity main = Launcher.start();
        Device added = Launcher.add(main, "TR6B");
        ScenePanelActivity screen = Launcher.tapOpen(main, added);
        click(screen.findViewById(R.id.tv_right));
        click(screen.findViewById(R.id.scene_panel_key3));
        ScenePanelKeyActivity key = Screens.open(shadowOf(screen).getNextStartedActivity());
        RecyclerView rows = key.findViewById(R.id.scene_panel_key_recyclerview);
        int timer = rows.getAdapter().getItemCount() - 1;
        click(Screens.row(rows, timer).findViewById(R.id.item_scene_panel_key_timer_switch));
        // The second click turns the timer off again. The list must keep its length, the switch
        // must show btn_chooseclose and the key screen must not be finishing.
        click(Screens.row(rows, timer).findViewById(R.id.item_scene_panel_key_timer_switch));
        assertEquals(timer + 1, rows.getAdapter().getItemCount());
        ImageView off = Screens.row(rows, timer).findViewById(R.id.item_scene_panel_key_timer_switch);
        // getCreatedFromResId is Robolectric's record of the resource the drawable was loaded
        // from.
        assertEquals(R.drawable.btn_chooseclose, shadowOf(off.getDrawable()).getCreatedFromResId());
        assertFalse(key.isFinishing());
        MeshBridge.get().stop();
    }

    @Test
    public void sceneChosenForAKeyWithItsTimerOffIsStoredOnceThePanelConfirms() throws Exception {
        MainActivity main = Launcher.start();
        Device added = Launcher.add(main, "TR6B");
        int id = added.getCsrDeviceId();
        BridgeDevice panel = MeshBridge.get().device(id);
        ScenePanelActivity screen = Launcher.tapOpen(main, added);
        click(screen.findViewById(R.id.tv_right));
        click(screen.findViewById(R.id.scene_panel_key3));
        ScenePanelKeyActivity key = Screens.open(shadowOf(screen).getNextStartedActivity());
        RecyclerView rows = key.findViewById(R.id.scene_panel_key_recyclerview);
        int sceneId = SceneDao.INSTANCE.getSceneList().get(1).getCsrsceneid();
        click(Screens.row(rows, 2));
        click(key.findViewById(R.id.tv_right));
        // the panel took the scene and the app has its answer (the loading dialog closed)
        Launcher.await(() -> panel.keys.containsKey(3)
                && key.getSupportFragmentManager().findFragmentByTag(LoadingFragment.TAG) == null);
        // With the timer off, the scene record holds the same four bytes and keyTimers stays
        // empty.
        assertArrayEquals(new byte[] {(byte) sceneId, (byte) (sceneId >> 8), 0, 0}, panel.keys.get(3));
        assertTrue(Screens.stored(id).getSpecial_data_json().contains("\"scene_index\":" + sceneId));
        assertTrue(panel.keyTimers.isEmpty());
        MeshBridge.get().stop();
    }

    @Test
    public void key9TakesTheThermostatChannelPickedOnceThePanelConfirms() throws Exception {
        MainActivity main = Launcher.start();
        // The thermostat is added before the MRT12B, so the choices that key 9 opens have a device
        // to list.
        Device thermostat = Launcher.add(main, "MB-T1");
        Device added = Launcher.add(main, "MRT12B");
        int id = added.getCsrDeviceId();
        BridgeDevice panel = MeshBridge.get().device(id);
        DeviceMRT12BActivity keys = Launcher.open(main, added);
        PanelKeysTest.tap(keys.findViewById(R.id.iv_1));
        Launcher.pass(500);
        Launcher.await(() -> panel.keyValue[1] == 1);
        click(keys.findViewById(R.id.tv_right));
        PanelKeysTest.tap(keys.findViewById(R.id.iv_9));
        // These two pick calls answer the choices opened by key 9. The app must store the
        // thermostat in deviceid_9 with deviceType9 2, and the panel's keyDevice must match.
        pick(0);
        pick(1);
        Launcher.await(() -> Screens.stored(id).getDeviceid_9() == thermostat.getCsrDeviceId()
                && Screens.stored(id).getDeviceType9() == 2);
        assertEquals(thermostat.getCsrDeviceId(), panel.keyDevice);

        ScenePanelActivity screen = Launcher.tapOpen(main, added);
        click(screen.findViewById(R.id.tv_right));
        click(screen.findViewById(R.id.scene_panel_key9));
        // From the scene panel screen, key 9 opens the choices again. Picking index 0 twice must
        // store 1 in deviceid_8 and set the panel's keyChannel to 1.
        pick(0);
        pick(0);
        Launcher.await(() -> Screens.stored(id).getDeviceid_8() == 1 && panel.keyChannel == 1);
        MeshBridge.get().stop();
    }
}
