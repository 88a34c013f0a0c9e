/*
 * Tests the automation screens of an SI08B sensor: the presence rule's trigger picker, the
 * temperature rule's list, the sunlight sensitivity bar and the long-press routes to the sensors'
 * own screens. Static helpers seed a stored rule as JSON in the device record, open the automation
 * menu by device id, and walk from the menu to the presence screen. Results are read on two sides:
 * the app's record, parsed back by trigger(int), and the device on the mesh, through MeshBridge or
 * a MeshDeviceSide that records requests. One test replays a silent sensor to check that the
 * trigger is sent again and the stored rule kept.
 */
package com.ralrolin.yade.ui.activity.other;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.R;
import com.ralrolin.yade.Start;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.activity.Device.DeviceSI08BActivity;
import com.ralrolin.yade.ui.dialog.MusicSelectDialog;
import com.ralrolin.yade.ui.fragment.Launcher;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A sensor's switch and automation: the presence rule's trigger, sunlight settings, the sensors' own screens. */
@RunWith(RobolectricTestRunner.class)
public class AutomationScreensTest {
    /**
     * Set only by the silent-sensor test, so close() has to check it for null.
     */
    MeshDeviceSide mesh;

    @After
    public void close() {
        // Closes the recorded mesh side and stops any running MeshBridge after each test, so the
        // next test does not start with either one left over.
        if (mesh != null) {
            mesh.close();
        }
        if (MeshBridge.get() != null) {
            MeshBridge.get().stop();
        }
    }

    /** The sensor's rules as the app keeps them: nobody there runs the first scene after 3 s. */
    static Device withRule(Device sensor) {
        // Reads the first stored scene's mesh scene id, so there must be at least one scene or
        // get(0) fails.
        int scene = SceneDao.INSTANCE.getSceneList().get(0).getCsrsceneid();
        // Stores trigger 1 for the presence rule, the first scene run 3 s after nobody is seen
        // (repeating), and a temperature rule with trigger 5 at 30 and repeat 0, which the
        // temperature test later reads back as an unticked repeat icon.
        sensor.setSpecial_data_json("{\"body_sensor\":{\"trigger\":1,\"somebody_actions\":[],\"somebody_repeat\":false,"
                + "\"nobody_actions\":[{\"scene_index\":" + scene + ",\"delay\":3}],\"nobody_repeat\":true},"
                + "\"temp_sensor\":{\"trigger\":5,\"temp\":30,\"actions\":[],\"repeat\":0}}");
        sensor.update();
        return sensor;
    }

    static AutomationSetActivity menu(int did) {
        // The menu reads which device it serves from the "did" extra.
        return Host.open(AutomationSetActivity.class, new Intent().putExtra("did", did));
    }

    /** The presence rule's screen, from the automation menu. */
    static PirAutoActivity presence(AutomationSetActivity menu) {
        Host.click(menu.findViewById(R.id.rl_body));
        // The tap only queues an intent, which Host.open then builds and starts as the presence
        // screen.
        return Host.open(PirAutoActivity.class, shadowOf(menu).getNextStartedActivity());
    }

    /** Picks the trigger: 0 somebody, 1 nobody. */
    static void trigger(PirAutoActivity pir, int index) {
        Host.click(pir.findViewById(R.id.constr_trigger));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker)).setValue(index);
        Host.click(picker.findViewById(R.id.tv_ok));
    }

    /**
     * Reads back the trigger the app has stored for the presence rule, not the one the sensor got.
     */
    static int trigger(int did) {
        String json = DeviceDao.INSTANCE.getDevice(did).getSpecial_data_json();
        try {
            return new JSONObject(json).getJSONObject("body_sensor").getInt("trigger");
        } catch (JSONException e) {
            // Rethrown unchecked so this can be called inside the BooleanSupplier lambdas passed
            // to Host.await.
            throw new AssertionError(e);
        }
    }

    @Test
    public void sensorIsSwitchedAndItsPresenceTriggerSetOnIt() throws Exception {
        MainActivity main = Launcher.start();
        int id = withRule(Launcher.add(main, "SI08B")).getCsrDeviceId();
        BridgeDevice sensor = MeshBridge.get().device(id);
        DeviceSI08BActivity screen = Launcher.open(main, DeviceDao.INSTANCE.getDevice(id));
        Host.click(screen.findViewById(R.id.iv_switch));
        Host.await(() -> sensor.on);
        assertTrue(DeviceDao.INSTANCE.getDevice(id).isBOnOff());

        Host.click(screen.findViewById(R.id.rl_set));
        PirAutoActivity pir = presence(Host.open(AutomationSetActivity.class, shadowOf(screen).getNextStartedActivity()));
        trigger(pir, 1);
        // Picking index 1 is expected to store 2 in the app's JSON while the sensor receives 1, so
        // the two sides are checked with different numbers.
        Host.await(() -> trigger(id) == 2 && sensor.presenceTrigger == 1);
        // Lets pending work from the trigger change run before the sensor's state is changed
        // underneath.
        Host.idle(100);
        // the sensor switched off at the wall: its state report reaches the sensor's screen beneath, and the rule stays
        sensor.on = false;
        // Asks the device for its state, so the off state set on the bridge device comes back as a
        // report the screen has to show.
        CsrMeshApiWrapper.getInstance().queryDeviceState(id);
        ImageView icon = screen.findViewById(R.id.iv_switch);
        Host.await(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.btn_chooseclose);
        assertEquals(2, trigger(id));
        // The trigger label and the first list row must still reflect the nobody trigger picked
        // earlier, after the state report.
        assertEquals("无人", ((TextView) pir.findViewById(R.id.pir_trigger_tv)).getText().toString());
        assertEquals("无人场景执行动作", Start.texts(pir.findViewById(R.id.pir_recyclerview)).get(0));

        // Nobody has actions, somebody none yet: the sensor takes the trigger and the app asks for a scene.
        trigger(pir, 0);
        // The sensor takes trigger 0 at once, while the app opens a MusicSelectDialog with
        // dialogId 3 to have a scene chosen.
        Host.await(() -> sensor.presenceTrigger == 0 && ((MusicSelectDialog) ShadowDialog.getLatestDialog()).dialogId == 3);
        // The stored trigger stays 2, since switching to somebody is not saved until a scene is
        // picked.
        assertEquals(2, trigger(id));
    }

    @Test
    public void temperatureRuleOpensForANewSensorAndShowsAStoredRuleNotRepeating() throws Exception {
        MainActivity main = Launcher.start();
        int id = Launcher.add(main, "SI08B").getCsrDeviceId();
        DeviceSI08BActivity screen = Launcher.open(main, DeviceDao.INSTANCE.getDevice(id));
        Host.click(screen.findViewById(R.id.rl_set));
        AutomationSetActivity menu = Host.open(AutomationSetActivity.class, shadowOf(screen).getNextStartedActivity());
        Host.click(menu.findViewById(R.id.rl_temp));
        PirAutoActivity temp = Host.open(PirAutoActivity.class, shadowOf(menu).getNextStartedActivity());
        assertEquals("温度感应", ((TextView) temp.findViewById(R.id.pir_trigge_title_tv)).getText().toString());
        // Closes this first temperature screen, which opened for a sensor with no stored rule.
        Host.click(temp.findViewById(R.id.tv_left));

        // The rule is written only now, so the reopened screen has to read it from the device
        // record.
        withRule(DeviceDao.INSTANCE.getDevice(id));
        Host.click(menu.findViewById(R.id.rl_temp));
        temp = Host.open(PirAutoActivity.class, shadowOf(menu).getNextStartedActivity());
        ViewGroup rows = temp.findViewById(R.id.pir_recyclerview);
        // The list is measured and laid out by hand at 1080 by 4000 so it binds its rows and the
        // last child can be looked up.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 4000);
        // The last row carries the repeat icon; with the stored repeat of 0 it must show the
        // unticked image.
        ImageView repeat = rows.getChildAt(rows.getChildCount() - 1).findViewById(R.id.item_pir_repeat_imageview);
        assertEquals(R.drawable.btn_chooseclose, shadowOf(repeat.getDrawable()).getCreatedFromResId());
    }

    /** The next presence trigger the played sensor got ("EA 8B"), past broadcasts to every device. */
    byte[] nextTrigger() throws InterruptedException {
        byte[] m;
        do {
            // Skips any request whose bytes 1 and 2 are not 0xEA and 0x8B; a null from nextRequest
            // ends the loop and is returned as it is.
            m = mesh.nextRequest();
        } while (m != null && (m[1] != (byte) 0xEA || m[2] != (byte) 0x8B));
        return m;
    }

    @Test
    public void silentSensorIsAskedAgainAndKeepsItsRule() throws Exception {
        mesh = MeshDeviceSide.connect();
        withRule(Host.device("SI08B", 0x8040));
        // The played device answers nothing, since the handler returns null for every request.
        mesh.play(0x8040, request -> null);
        trigger(presence(menu(0x8040)), 1);
        byte[] first = nextTrigger();
        assertTrue(first != null);
        // Each 5 s of main-looper time must bring one more copy of the same trigger request, three
        // resends in all.
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertArrayEquals(first, nextTrigger());
        }
        // With no answer the stored trigger stays at the 1 written by withRule.
        assertEquals(1, trigger(0x8040));
    }

    @Test
    public void sunlightAndTheSensorsOwnScreens() {
        Host.device("SI08B", 0x8040);
        AutomationSetActivity menu = menu(0x8040);
        Host.click(menu.findViewById(R.id.rl_sunlight));
        SunlightInductionSetActivity sunlight = Host.open(SunlightInductionSetActivity.class, shadowOf(menu).getNextStartedActivity());
        Host.drag(sunlight.findViewById(R.id.skb_sensitivity), 0.3f);
        // A drag to 0.3 of the bar is expected to store a brightness of 30 on the device record.
        Host.await(() -> DeviceDao.INSTANCE.getDevice(0x8040).getBright() == 30);

        // Long presses open the sensors' own settings screens in place of the rule screens a plain
        // tap opens.
        menu.findViewById(R.id.rl_body).performLongClick();
        assertEquals(BodyInductionSetActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.rl_temp).performLongClick();
        assertEquals(TempInductionSetActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
