/*
 * Parameterized Robolectric test that runs once per pair of scene panel screen class and sub-name,
 * and names each run after the sub-name. Each run stores a type-4 device with mesh id 0x8041,
 * creates its scenes through SceneDao, opens the screen, turns on edit mode and taps key 2. The
 * started intent must target SceneItemsActivity with sceneid equal to the _id of the device's
 * scene at list index 1, so key 2 maps to the second scene in that list.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.app.Activity;
import android.content.Intent;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.ui.activity.other.SceneItemsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Scene panels in edit mode: a key opens the list of its scene. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PanelEditTest {
    final Class<? extends Activity> screen;
    final String subName;

    public PanelEditTest(Class<? extends Activity> screen, String subName) {
        this.screen = screen;
        this.subName = subName;
    }

    @Parameters(name = "{1}")
    public static List<Object[]> panels() {
        return Arrays.asList(new Object[][] {
                {DeviceTRNBActivity.class, "TR6B"}, {DeviceMR8BActivity.class, "MR8B"}, {DeviceMRT12BActivity.class, "MRT12B"}});
    }

    @Test
    public void keyInEditModeOpensItsScene() {
        Device panel = Screens.device(4, subName, 0x8041);
        SceneDao.INSTANCE.initDeviceScenes(panel);
        Activity activity = Screens.open(screen, 0x8041);
        Screens.click(activity.findViewById(R.id.tv_right));
        PanelKeysTest.tap(activity.findViewById(R.id.iv_2));
        // The -1 default makes a missing sceneid extra fail unless the expected _id is itself -1.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SceneItemsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(SceneDao.INSTANCE.getDeviceSceneList(0x8041).get(1).get_id(), next.getIntExtra("sceneid", -1));
    }
}
