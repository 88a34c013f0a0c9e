package com.ralrolin.yade.ui.activity.other;

import android.app.Dialog;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.R;
import com.ralrolin.yade.Start;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Device;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.calterex.csrmeshdemo2.api.MeshDeviceSide.data;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A sensor's automation: the presence rule's trigger, sunlight settings, the sensors' own screens. */
@RunWith(RobolectricTestRunner.class)
public class AutomationScreensTest {
    MeshDeviceSide mesh;
    AutomationSetActivity menu;

    @Before
    public void sensor() throws Exception {
        mesh = MeshDeviceSide.connect();
        int scene = SceneDao.INSTANCE.getSceneList().get(0).getCsrsceneid();
        Device sensor = Host.device("SI08B", 0x8040);
        sensor.setSpecial_data_json("{\"body_sensor\":{\"trigger\":1,\"somebody_actions\":[],\"somebody_repeat\":false,"
                + "\"nobody_actions\":[{\"scene_index\":" + scene + ",\"delay\":3}],\"nobody_repeat\":true},"
                + "\"temp_sensor\":{\"trigger\":5,\"temp\":30,\"actions\":[],\"repeat\":0}}");
        sensor.update();
        menu = Host.open(AutomationSetActivity.class, new Intent().putExtra("did", 0x8040));
    }

    @After
    public void close() {
        mesh.close();
    }

    PirAutoActivity pickNobody() {
        Host.click(menu.findViewById(R.id.rl_body));
        PirAutoActivity pir = Host.open(PirAutoActivity.class, shadowOf(menu).getNextStartedActivity());
        Host.click(pir.findViewById(R.id.constr_trigger));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.picker)).setValue(1);
        Host.click(picker.findViewById(R.id.tv_ok));
        return pir;
    }

    static int trigger() {
        String json = DeviceDao.INSTANCE.getDevice(0x8040).getSpecial_data_json();
        try {
            return new JSONObject(json).getJSONObject("body_sensor").getInt("trigger");
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void presenceTriggerIsSetOnTheSensor() throws Exception {
        mesh.play(0x8040, request -> data(0xEB, 0x8B, 0x01, 0x01, 0x00));
        PirAutoActivity pir = pickNobody();
        assertArrayEquals(data(0xEA, 0x8B, 0x00, 0x01, 0x01, 0x01, 0x00, 0x00, 0x00, 0x00), mesh.nextRequest());
        Host.await(() -> trigger() == 2);
        Host.idle(100);
        assertEquals("无人", ((TextView) pir.findViewById(R.id.pir_trigger_tv)).getText().toString());
        assertEquals("无人场景执行动作", Start.texts(pir.findViewById(R.id.pir_recyclerview)).get(0));
    }

    @Test
    public void silentSensorIsAskedAgainAndKeepsItsRule() throws Exception {
        mesh.play(0x8040, request -> null);
        pickNobody();
        byte[] first = mesh.nextRequest();
        for (int i = 0; i < 3; i++) {
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            assertArrayEquals(first, mesh.nextRequest());
        }
        assertEquals(1, trigger());
    }

    @Test
    public void sunlightAndTheSensorsOwnScreens() {
        Host.click(menu.findViewById(R.id.rl_sunlight));
        SunlightInductionSetActivity sunlight = Host.open(SunlightInductionSetActivity.class, shadowOf(menu).getNextStartedActivity());
        Host.drag(sunlight.findViewById(R.id.skb_sensitivity), 0.3f);
        Host.await(() -> DeviceDao.INSTANCE.getDevice(0x8040).getBright() == 30);

        menu.findViewById(R.id.rl_body).performLongClick();
        assertEquals(BodyInductionSetActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.rl_temp).performLongClick();
        assertEquals(TempInductionSetActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
