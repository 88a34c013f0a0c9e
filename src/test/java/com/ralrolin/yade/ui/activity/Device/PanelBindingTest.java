/*
 * Robolectric tests that put a wall panel screen in edit mode, tap a key and follow the dialogs
 * and chooser screens that bind that key to a scene, a light or a music channel. Each binding is
 * checked twice: once on the panel's BridgeDevice (its keys map, music target fields or key
 * arrays) and once in the device row the app stores. The helpers chooser, light and saved are used
 * in that order: open the light chooser for a key, tick its only light, then confirm and wait for
 * the save toast.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.activity.other.ChooseDeviceActivity;
import com.ralrolin.yade.ui.activity.other.SelectSceneActivity;
import com.ralrolin.yade.ui.dialog.SelectChannelOnTR6BEMDialog;
import com.ralrolin.yade.ui.fragment.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.ralrolin.yade.ui.activity.Device.PanelKeysTest.tap;
import static com.ralrolin.yade.ui.activity.Device.Screens.click;
import static com.ralrolin.yade.ui.activity.Device.Screens.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A wall panel's keys and dial, and a key bound to a scene, a device or a music channel through the
 * screens that pick them.
 */
@RunWith(RobolectricTestRunner.class)
public class PanelBindingTest {

    /**
     * Returns the intent the activity started last without launching it, so extras can be checked
     * before the test opens the target itself. Robolectric removes the intent from its queue, so a
     * second call yields the next one or null.
     */
    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The screens are left (they live on in the next test otherwise); TestApp stops the bridge and the app. */
    @After
    public void close() {
        Launcher.closeAll();
    }

    @Test
    public void gr10bKeyTakesTheSceneChosenEvenIfTheRemoteIsSilent() throws Exception {
        // The GR10B is stored directly with mesh id 0x8050, and its handler answers nothing, so
        // the panel never confirms.
        Screens.device(11, "GR10B", 0x8050);
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        mesh.play(0x8050, request -> null);
        DeviceGR10BActivity screen = Screens.open(DeviceGR10BActivity.class, 0x8050);
        // tv_right turns on edit mode. Tapping key 3 then opens the dialog whose scene button
        // starts SelectSceneActivity.
        click(screen.findViewById(R.id.tv_right));
        tap(screen.findViewById(R.id.iv_3));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_scene));
        Intent picker = next(screen);
        assertEquals(SelectSceneActivity.class.getName(), picker.getComponent().getClassName());
        // The default 0 given to getIntExtra makes a missing extra fail this check, as it differs
        // from the expected -1.
        assertEquals(-1, picker.getIntExtra("scene_csrid", 0));

        // The picker is not run. Its result is sent on RxBus under selectSceneResultTag as a
        // one-scene list with csr scene id 0x21.
        Scene scene = new Scene();
        scene.setCsrsceneid(0x21);
        scene.setName("Dinner");
        RxBus.INSTANCE.send(new BaseEvent(AppConstants.EventTags.selectSceneResultTag, Collections.singletonList(scene)));
        // The silent remote leads to the time_out toast, yet the stored device's deviceid_3 must
        // still hold 0x21, so the choice is kept without the panel's answer.
        until(() -> screen.getString(R.string.time_out).equals(Screens.toast()));
        assertEquals(0x21, Screens.stored(0x8050).getDeviceid_3());
        mesh.close();
    }

    @Test
    public void gr15bKeysAndDialReachThePanelAndKeys7And10KeepTheLightChosen() throws Exception {
        MainActivity main = Launcher.start();
        Device light = Launcher.add(main, "RGBCW");
        // The RGBCW light is added before the TR15B panel, so each key's chooser lists that one
        // light, and its mesh id is the expected binding target.
        Device added = Launcher.add(main, "TR15B");
        BridgeDevice panel = MeshBridge.get().device(added.getCsrDeviceId());
        DeviceGR15BActivity screen = Launcher.open(main, added);
        // Two taps on key 3 must reach the panel as one message, action 0 with value 2 for the
        // count, once Launcher.pass has let 500 ms go by.
        tap(screen.findViewById(R.id.iv_3));
        tap(screen.findViewById(R.id.iv_3));
        Launcher.pass(500);
        Launcher.await(() -> panel.keyAction[3] == 0 && panel.keyValue[3] == 2);
        // the dial touched right of its centre: 90 degrees
        View dial = screen.findViewById(R.id.iv_sp);
        // getWidth() / 2 is integer division before 10f is added, so a 101-pixel-wide dial gives x
        // = 60. A point level with the centre and to its right must arrive as key 11, action 3,
        // value 90.
        float x = dial.getWidth() / 2 + 10f;
        float y = dial.getHeight() / 2;
        dial.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Launcher.pass(500);
        Launcher.await(() -> panel.keyAction[11] == 3 && panel.keyValue[11] == 90);

        click(screen.findViewById(R.id.tv_right));
        int id = light.getCsrDeviceId();
        // Keys 7 and 10 are bound the same way, and each pair holds the key number on the panel
        // and the view id of its icon.
        for (int[] key : new int[][] {{7, R.id.iv_7}, {10, R.id.iv_10}}) {
            ChooseDeviceActivity choose = chooser(screen, key[1]);
            click(light(choose));
            saved(screen, choose);
            // The panel keeps a byte record per key. Byte 0 must be 1, and bytes 5 and 6 must hold
            // the light id low byte first; e.g. id 0x8001 gives byte 5 = 0x01 and byte 6 = 0x80.
            byte[] target = panel.keys.get(key[0]);
            assertEquals(1, target[0]);
            assertEquals(id, (target[5] & 0xFF) | (target[6] & 0xFF) << 8);
        }
        // In the app's row, key 7 is kept in bind slot 0 and key 10 in slot 3.
        assertEquals(id, Screens.stored(added.getCsrDeviceId()).get_remote_bind_device_id(0));
        assertEquals(id, Screens.stored(added.getCsrDeviceId()).get_remote_bind_device_id(3));
        // each key reopened shows its light ticked; key 10's choice emptied clears that key
        assertTrue(light(chooser(screen, R.id.iv_7)).isChecked());
        ChooseDeviceActivity again = chooser(screen, R.id.iv_10);
        assertTrue(light(again).isChecked());
        // Clicking the ticked box unticks the only light, so confirming saves an empty choice.
        click(light(again));
        saved(screen, again);
        assertEquals(0, Screens.stored(added.getCsrDeviceId()).get_remote_bind_device_id(3));
        assertEquals(id, Screens.stored(added.getCsrDeviceId()).get_remote_bind_device_id(0));
    }

    @Test
    public void gr10bKeyChoiceEmptiedLeavesNoBindingOnThePanelOrInTheApp() throws Exception {
        MainActivity main = Launcher.start();
        // Keys 2 and 4 are both bound to the same light below, which leaves two records in the
        // panel's keys map.
        Device light = Launcher.add(main, "RGBCW");
        Device added = Launcher.add(main, "GR10B");
        BridgeDevice panel = MeshBridge.get().device(added.getCsrDeviceId());
        DeviceGR10BActivity screen = Launcher.open(main, added);
        click(screen.findViewById(R.id.tv_right));
        for (int key : new int[] {R.id.iv_2, R.id.iv_4}) {
            ChooseDeviceActivity choose = chooser(screen, key);
            click(light(choose));
            saved(screen, choose);
        }
        assertEquals(light.getCsrDeviceId(), Screens.stored(added.getCsrDeviceId()).getDeviceid_4());
        assertEquals(2, panel.keys.size());

        // Emptying only key 4's choice must leave the panel with no key records at all and both
        // deviceid_2 and deviceid_4 at 0, so key 2's binding goes as well.
        ChooseDeviceActivity again = chooser(screen, R.id.iv_4);
        click(light(again));
        saved(screen, again);
        assertTrue(panel.keys.isEmpty());
        assertEquals(0, Screens.stored(added.getCsrDeviceId()).getDeviceid_2());
        assertEquals(0, Screens.stored(added.getCsrDeviceId()).getDeviceid_4());
    }

    /** The light chooser of a panel key in edit mode, its one light listed. */
    static ChooseDeviceActivity chooser(Activity screen, int key) throws Exception {
        // Taps the key, then the dialog's btn_select1. The started intent must carry parent_type 4
        // before the chooser is built from it, and the wait ends only when the adapter holds
        // exactly one item.
        tap(screen.findViewById(key));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_select1));
        Intent chooser = next(screen);
        assertEquals(4, chooser.getIntExtra("parent_type", 0));
        ChooseDeviceActivity choose = Screens.open(chooser);
        RecyclerView lights = choose.findViewById(R.id.recyclerView);
        Launcher.await(() -> lights.getAdapter().getItemCount() == 1);
        return choose;
    }

    /** The tick box of the chooser's one light. */
    static CheckBox light(ChooseDeviceActivity choose) {
        // Screens.row lays the list out so that row 0's view holder exists; its check box is
        // returned.
        return Screens.row(choose.findViewById(R.id.recyclerView), 0).findViewById(R.id.cb_check);
    }

    /** Confirms the chooser and waits until the panel screen has saved the key. */
    static void saved(Activity screen, ChooseDeviceActivity choose) throws Exception {
        // The toast record is cleared first, so an earlier save_success toast cannot end the wait
        // before this confirmation is handled.
        ShadowToast.reset();
        click(choose.findViewById(R.id.tv_right));
        Launcher.await(() -> screen.getString(R.string.txt_save_success).equals(Screens.toast()));
    }

    @Test
    public void tr6bemKeyIsBoundToAChannelThatTheMusicControllerLists() throws Exception {
        MainActivity main = Launcher.start();
        // The controller is added before the panel, so the chooser opened by key 2 lists one
        // controller.
        Device controller = Launcher.add(main, "MRS485IB");
        Device panel = Launcher.add(main, "TR6BEM");
        DeviceTR6BEMActivity screen = Launcher.open(main, panel);
        click(screen.findViewById(R.id.tv_right));
        tap(screen.findViewById(R.id.iv_2));
        Activity chooser = Launcher.next(screen);
        RecyclerView controllers = chooser.findViewById(R.id.recyclerView);
        Launcher.await(() -> controllers.getChildCount() == 1);
        // Ticking the controller opens SelectChannelOnTR6BEMDialog with two channel rows. Row
        // index 1 must be recorded on the panel as musicTargetChannel 2.
        click(controllers.getChildAt(0).findViewById(R.id.cb_check));
        Launcher.await(() -> ShadowDialog.getLatestDialog() instanceof SelectChannelOnTR6BEMDialog);
        RecyclerView channels = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        Launcher.await(() -> channels.getChildCount() == 2);
        click(channels.getChildAt(1));
        // the first word after OK (not the one left from the panel's adding)
        ShadowToast.reset();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        // The wait accepts any non-empty toast before its text is asserted, so a wrong message
        // fails with that text rather than with a timeout.
        Launcher.await(() -> Screens.toast().length() > 0);
        assertEquals(screen.getString(R.string.txt_save_success), Screens.toast());
        BridgeDevice keys = MeshBridge.get().device(panel.getCsrDeviceId());
        // Key 2 on the panel must target the controller's mesh id, and the app keeps the same id
        // in bind slot 1.
        assertEquals(controller.getCsrDeviceId(), keys.musicTarget);
        assertEquals(2, keys.musicTargetChannel);
        assertEquals(controller.getCsrDeviceId(), Screens.stored(panel.getCsrDeviceId()).get_remote_bind_device_id(1));
    }
}
