package com.ralrolin.yade.ui.activity.Device;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.R;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static com.calterex.csrmeshdemo2.api.MeshDeviceSide.data;
import static com.ralrolin.yade.ui.activity.Device.Screens.click;
import static com.ralrolin.yade.ui.activity.Device.Screens.next;
import static com.ralrolin.yade.ui.activity.Device.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The three curtain screens: moving, the direction setting and the calibration runs. */
@RunWith(RobolectricTestRunner.class)
public class CurtainScreensTest {

    /** Presses and releases a motor button, as the calibration asks the user to. */
    static void press(View button) {
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    @Test
    public void dt82tvDirectionIsSwitchedInItsSettings() throws Exception {
        Screens.device(7, "DT82TV", 0x8020);
        MeshBridge bridge = Screens.bridge(BridgeDevice.curtain("Curtain", MeshBridge.uuid(4)).joined(0x8020));
        click(Screens.open(CurtainDT82TVActivity.class, 0x8020).findViewById(R.id.tv_right));
        Dialog settings = ShadowDialog.getLatestDialog();
        click(settings.findViewById(R.id.rl_switch));
        until(() -> bridge.device(0x8020).position[1] == 255);
        assertTrue(Screens.stored(0x8020).isCurtain_switch());
        bridge.stop();
    }

    @Test
    public void oldCurtainIsCalibratedInThreeSteps() throws Exception {
        Screens.device(7, "C300IB", 0x8021);
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        int[] step = {0};
        mesh.play(0x8021, m -> m[3] == 0x04 ? data(0x79, 0x02, 0x05, 0x01)
                : m[4] == 0 ? data(0x79, 0x02, 0x05, ++step[0] >= 3 ? 0xFF : step[0] + 1) : null);
        CurtainEditActivity screen = Screens.open(CurtainEditActivity.class, 0x8021);
        click(screen.findViewById(R.id.tv_right));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("73 79 02 04 01", next(mesh));
        press(screen.findViewById(R.id.rl_close_start));
        press(screen.findViewById(R.id.rl_close_stop));
        press(screen.findViewById(R.id.rl_close_start));
        until(() -> Screens.stored(0x8021).isCurtain_is_calibrated());
        assertEquals(screen.getString(R.string.curtain_calibrate_completed), Screens.toast());
        mesh.close();
    }

    @Test
    public void curtainConfirmsEachCalibrationStep() throws Exception {
        Screens.device(7, "TC300B", 0x8022);
        MeshBridge bridge = Screens.bridge(BridgeDevice.curtain("Curtain", MeshBridge.uuid(5)).joined(0x8022));
        CurtainEditActivity2 screen = Screens.open(CurtainEditActivity2.class, 0x8022);
        click(screen.findViewById(R.id.tv_right));
        View panel = screen.findViewById(R.id.rl_calibrate);
        until(() -> panel.getVisibility() == View.VISIBLE);
        press(screen.findViewById(R.id.rl_close_start));
        until(() -> screen.findViewById(R.id.fl_calibrate_right).getVisibility() == View.VISIBLE);
        press(screen.findViewById(R.id.rl_close_stop));
        until(() -> screen.findViewById(R.id.fl_calibrate_left).getVisibility() == View.VISIBLE);
        press(screen.findViewById(R.id.rl_close_start));
        until(() -> panel.getVisibility() == View.GONE);
        assertTrue(Screens.stored(0x8022).isCurtain_is_calibrated());
        assertEquals(3, bridge.device(0x8022).calibrationStep);
        bridge.stop();
    }
}
