/*
 * Drives the light and scene editing screens against a MeshBridge that holds one colour light, and
 * checks both what the lamp receives and what the app's DAOs store. Setup joins the lamp, stores a
 * matching device record under the same id and keeps a handle on the bridge's copy of the lamp.
 * The tests poll that copy with Host.await, and the bridge is stopped after each test. Several
 * steps idle for fixed times so the lamp's answers reach the screen before the next input.
 */
package com.ralrolin.yade.ui.activity.other;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.RgbSceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.RgbScene;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An RGB/CCT light and one of its favourite scenes, through the bridge stand-in's colour light. */
@RunWith(RobolectricTestRunner.class)
public class RgbScreensTest {
    MeshBridge bridge;
    BridgeDevice lamp;

    @Before
    public void lamp() {
        // The same id is both the lamp's address on the bridge and the "did" the screens are
        // opened with, so every command the screens send lands on this lamp.
        bridge = Host.bridge(BridgeDevice.colourLight("RGBCW", MeshBridge.uuid(3)).joined(0x8020));
        lamp = bridge.device(0x8020);
        // Without a stored device record under this id, the screens would have nothing to load.
        Host.device("RGBCW", 0x8020);
    }

    @After
    public void stop() {
        bridge.stop();
    }

    @Test
    public void lightFollowsTheControls() {
        RGBDeviceEditActivity screen = Host.open(RGBDeviceEditActivity.class, new Intent().putExtra("did", 0x8020));
        Host.click(screen.findViewById(R.id.iv_switch));
        Host.await(() -> lamp.on);
        Host.idle(1000);
        // Half of the brightness slider reaches the lamp as 128, half of 255 rounded up; 0.4 in
        // the scene test gives 102 the same way.
        Host.drag(screen.findViewById(R.id.seek_bar), 0.5f);
        Host.await(() -> lamp.level == 128);
        Host.drag(screen.findViewById(R.id.sb_color_sta), 1f);
        Host.drag(screen.findViewById(R.id.sb_color), 0.3f);
        // The expected colour is whatever the app stored for the device, so the test checks the
        // send path rather than the slider's maths.
        int colour = DeviceDao.INSTANCE.getDevice(0x8020).getRgb_color();
        Host.await(() -> lamp.red == Color.red(colour) && lamp.green == Color.green(colour) && lamp.blue == Color.blue(colour));
        // Unequal red and blue prove the colour moved off a neutral grey, so the channel match
        // above is not trivially true.
        assertNotEquals(lamp.red, lamp.blue);
        // the colour's last send (acknowledged, a second after the first) and its answer pass
        Host.idle(2000);
        // switched off, the lamp goes on again at the colour temperature it is given
        Host.click(screen.findViewById(R.id.iv_switch));
        Host.await(() -> !lamp.on);
        // the lamp's answer reaches the screen before the drag, or it sets the slider back
        Host.idle(1000);
        // The lamp stays off through the idle, so the drag that follows must switch it on by
        // itself.
        assertFalse(lamp.on);
        // Dragging the colour-temperature slider on a switched-off lamp must turn it on in
        // colour-temperature mode, at the value the app stored.
        Host.drag(screen.findViewById(R.id.sb_color_temp), 0.8f);
        Host.await(() -> lamp.on && lamp.colorTemperatureMode
                && lamp.colorTemperature == DeviceDao.INSTANCE.getDevice(0x8020).getCw_color_temp());

        // Music needs the microphone.
        Host.click(screen.findViewById(R.id.tv_Music));
        Host.click(screen.findViewById(R.id.iv_music));
        // The record-audio permission is never granted in this test, so the music button is
        // refused with this toast.
        assertEquals("You Cancel This Permissions!", Ui.toast());
        ((EditText) screen.findViewById(R.id.edt_name)).setText(" ");
        // A name of only a space counts as blank: saving shows the edit-name tip and leaves the
        // screen open.
        Host.click(screen.findViewById(R.id.tv_right));
        assertEquals(screen.getString(R.string.tip_edit_name), Ui.toast());
        assertFalse(screen.isFinishing());

        Host.click(screen.findViewById(R.id.tv_Favorites));
        RecyclerView favourites = screen.findViewById(R.id.rv_favorite);
        // A long press on the first favourite starts the scene editor for this same device.
        favourites.getChildAt(0).performLongClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RgbSceneEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0x8020, next.getIntExtra("did", 0));
    }

    @Test
    public void stopMicEventForTheLightStopsItsMusic() {
        // Unlike the first test, the permission is granted here, so the music button turns music
        // mode on (state 1).
        shadowOf(Host.app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RGBDeviceEditActivity screen = Host.open(RGBDeviceEditActivity.class, new Intent().putExtra("did", 0x8020));
        Host.click(screen.findViewById(R.id.tv_Music));
        Host.click(screen.findViewById(R.id.iv_music));
        assertEquals(1, screen.musicState);
        // A stop-mic event carrying this device's id brings the state back to 0, after a short
        // idle for the bus to deliver it.
        RxBus.INSTANCE.send(new BaseEvent(AppConstants.EventTags.stopMicTag, 0x8020));
        Host.idle(100);
        assertEquals(0, screen.musicState);
    }

    @Test
    public void sceneEditsApplyAndStay() {
        // The twelfth stored scene of the device; its colour array is what the restore button
        // later sets back.
        RgbScene rainbow = RgbSceneDao.INSTANCE.getdatas(0x8020).get(11);
        RgbSceneEditActivity screen = Host.open(RgbSceneEditActivity.class,
                new Intent().putExtra("data", rainbow).putExtra("did", 0x8020));
        Host.drag(screen.findViewById(R.id.seek_bar), 0.4f);
        Host.await(() -> lamp.level == 102);
        // The scene stores the brightness as the percentage, 40, while the lamp gets 102.
        assertEquals(40, RgbSceneDao.INSTANCE.getdatas(0x8020).get(11).getBright());

        Host.click(screen.findViewById(R.id.img1));
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        Host.drag(sheet.findViewById(R.id.sb_color), 0.5f);
        Host.click(sheet.findViewById(R.id.btn_ok));
        String first = RgbSceneDao.INSTANCE.getdatas(0x8020).get(11).getColor_array().split(",")[0];
        // The first swatch now holds the colour that Device.get_color computes from 50, matching
        // the 0.5 drag, and the scene's own color_sta.
        assertEquals(String.valueOf(Device.get_color(50, rainbow.getColor_sta())), first);

        // Restore puts the first stored colour back to 0xFFFF0000.
        Host.click(screen.findViewById(R.id.tv_restore));
        assertEquals(String.valueOf(0xFFFF0000), RgbSceneDao.INSTANCE.getdatas(0x8020).get(11).getColor_array().split(",")[0]);
    }

    @Test
    public void presetSceneShowsItsColourSliderInsteadOfTheSwatches() {
        RgbScene preset = RgbSceneDao.INSTANCE.getdatas(0x8020).get(0);
        // The first stored scene is a preset, not a custom one, so its editor shows the single
        // slider and hides the swatches.
        assertFalse(preset.is_custom());
        RgbSceneEditActivity screen = Host.open(RgbSceneEditActivity.class,
                new Intent().putExtra("data", preset).putExtra("did", 0x8020));
        assertFalse(screen.findViewById(R.id.img1).isShown());
        assertTrue(screen.findViewById(R.id.sb_color).isShown());
    }
}
