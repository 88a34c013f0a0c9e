/*
 * Parameterized Robolectric test run for eight panel and remote screens, each with the sub-name it
 * is stored under; the tap helper here is shared by the other panel tests. Each run stores the
 * device, starts MeshBridge with a PANEL BridgeDevice joined at 0x8040 and opens the screen. Key 3
 * is then tapped twice, and the two taps must reach the panel as a single report.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ralrolin.yade.R;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.fragment.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.util.Arrays;
import java.util.List;

/** Wall panels and remotes: a key tapped twice in a row reaches the panel once, with its number and the count. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PanelKeysTest {
    final Class<? extends Activity> screen;
    final String subName;

    public PanelKeysTest(Class<? extends Activity> screen, String subName) {
        this.screen = screen;
        this.subName = subName;
    }

    @Parameters(name = "{1}")
    public static List<Object[]> panels() {
        return Arrays.asList(new Object[][] {
                {DeviceTRNBActivity.class, "TR6B"}, {DeviceMR8BActivity.class, "MR8B"}, {DeviceMRT12BActivity.class, "MRT12B"},
                {DeviceGR10BActivity.class, "GR10B"}, {DeviceGR12BActivity.class, "TR12B"}, {DeviceGR13BActivity.class, "TR13B"},
                {DeviceGR15BActivity.class, "TR15B"}, {DeviceTR6BEMActivity.class, "TR6BEM"}});
    }

    /**
     * Sends a down event and then an up event at (1, 1) in the key's own coordinates rather than
     * calling performClick, so screens that react to touch see a press. Launcher.pass(100) then
     * lets 100 ms run after each tap.
     */
    static void tap(View key) {
        key.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        key.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        Launcher.pass(100);
    }

    @Test
    public void doubleTapIsSentOnceWithItsCount() throws Exception {
        Screens.device(11, subName, 0x8040);
        MeshBridge bridge = Screens.bridge(new BridgeDevice(BridgeDevice.Kind.PANEL, subName, MeshBridge.uuid(70)).joined(0x8040));
        BridgeDevice panel = bridge.device(0x8040);
        View key = Screens.open(screen, 0x8040).findViewById(R.id.iv_3);
        tap(key);
        tap(key);
        // The extra 500 ms lets the screen send its report. Key 3 must then show action 0 and
        // value 2, the count of taps.
        Launcher.pass(500);
        Screens.until(() -> panel.keyAction[3] == 0 && panel.keyValue[3] == 2);
        // This test started the bridge itself through Screens.bridge, so it stops it here.
        bridge.stop();
    }
}
