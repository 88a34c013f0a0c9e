package com.ralrolin.yade.ui.activity.Device;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.calterex.csrmeshdemo2.api.MeshDeviceSide.data;
import static com.ralrolin.yade.ui.activity.Device.ClimateScreensTest.pick;
import static com.ralrolin.yade.ui.activity.Device.Screens.click;
import static com.ralrolin.yade.ui.activity.Device.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The scene panel screen (keys, the device and channel of key 9) and the screen of one key. */
@RunWith(RobolectricTestRunner.class)
public class ScenePanelTest {

    @Test
    public void keyIsSentAndInEditModeOpensItsOwnScreen() throws Exception {
        Screens.device(4, "TR6B", 0x8090);
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        mesh.play(0x8090, request -> null);
        ScenePanelActivity screen = Screens.open(ScenePanelActivity.class, 0x8090);
        click(screen.findViewById(R.id.scene_panel_key2));
        assertEquals("73 B6 05 12 02 00 01 00", Screens.next(mesh));

        click(screen.findViewById(R.id.tv_right));
        click(screen.findViewById(R.id.scene_panel_key3));
        Intent key = shadowOf(screen).getNextStartedActivity();
        assertEquals(ScenePanelKeyActivity.class.getName(), key.getComponent().getClassName());
        assertEquals(3, key.getIntExtra("keyNum", 0));
        mesh.close();
    }

    @Test
    public void key9TakesTheChannelOfTheDevicePickedOnceThePanelConfirms() throws Exception {
        Screens.device(4, "MRT12B", 0x8091);
        Device thermostat = Screens.device(3, "MB-T1", 0x8092);
        thermostat.setDeviceid_1(2);
        thermostat.update();
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        mesh.play(0x8091, m -> m[3] == 0x29 ? data(0xB6, 0x04, 0x2B, m[4], m[5], m[6]) : null);
        ScenePanelActivity screen = Screens.open(ScenePanelActivity.class, 0x8091);
        click(screen.findViewById(R.id.tv_right));
        click(screen.findViewById(R.id.scene_panel_key9));
        pick(0);
        pick(1);
        until(() -> Screens.stored(0x8091).getDeviceid_8() == 2);
        assertEquals(0x8092, Screens.stored(0x8091).getDeviceid_9());
        mesh.close();
    }

    @Test
    public void keyTakesAnotherSceneOnceThePanelConfirms() throws Exception {
        Device panel = Screens.device(4, "TR6B", 0x8093);
        List<Scene> scenes = SceneDao.INSTANCE.getSceneList();
        panel.setSpecial_data_json("[{\"key_num\":3,\"scene_index\":" + scenes.get(0).getCsrsceneid()
                + ",\"timer_on\":true,\"time\":\"08:30\",\"repeat_on\":true,\"repeat\":34}]");
        panel.update();
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        mesh.play(0x8093, m -> (m[1] & 0xFF) == 0x9B ? data(0xB0, 0x02, 0x03, 0x01) : null);
        ScenePanelKeyActivity screen = Screens.open(new Intent(RuntimeEnvironment.getApplication(), ScenePanelKeyActivity.class)
                .putExtra("did", 0x8093).putExtra("keyNum", 3));
        RecyclerView rows = screen.findViewById(R.id.scene_panel_key_recyclerview);
        click(rows.getChildAt(2));
        click(screen.findViewById(R.id.tv_right));
        String wanted = "\"scene_index\":" + scenes.get(1).getCsrsceneid();
        until(() -> Screens.stored(0x8093).getSpecial_data_json().contains(wanted));
        assertTrue(Screens.stored(0x8093).getSpecial_data_json().contains("\"time\":\"08:30\""));
        mesh.close();
    }
}
