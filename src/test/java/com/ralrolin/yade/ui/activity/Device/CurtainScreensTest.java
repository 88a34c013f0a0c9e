/*
 * Runs the curtain screens under Robolectric against the in-memory mesh bridge. Tests either store
 * a device and open its screen directly, or add the device through the main screen. Button presses
 * are sent as real touch events at the button's on-screen centre, with real time passing between
 * them. The test then polls until the bridge's motor position, motion and calibration step agree
 * with the stored device. The @After hook stops any bridge still running, so one test's bridge
 * does not carry into the next.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.ralrolin.yade.R;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.fragment.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.ralrolin.yade.ui.activity.Device.Screens.click;
import static com.ralrolin.yade.ui.activity.Device.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The three curtain screens: moving over time and pausing (from the home tile and the screen),
 * the direction setting and the calibration runs.
 */
@RunWith(RobolectricTestRunner.class)
public class CurtainScreensTest {

    @After
    public void stop() {
        // MeshBridge.get() can return null when a test never started a bridge, so stop() is only
        // called when one exists.
        if (MeshBridge.get() != null) {
            MeshBridge.get().stop();
        }
    }

    /**
     * Presses and releases a motor button, as the calibration asks the user to: held for 600 ms
     * of real time, so the press and the release reach the motor one after the other (the app's
     * mesh engine may drop an acknowledged command sent while another is still under way).
     */
    static void press(View button) {
        touch(button, 600);
    }

    /** A finger put down where the button shows on the screen, held for holdMs of real time, and lifted. */
    static void touch(View button, int holdMs) {
        // The touch point is the button's centre in window coordinates; for example, a button at
        // (40, 100) sized 80 by 60 is touched at (80, 130).
        int[] at = new int[2];
        button.getLocationInWindow(at);
        float x = at[0] + button.getWidth() / 2f;
        float y = at[1] + button.getHeight() / 2f;
        // The event goes to the root view, so the window's own hit-testing picks the view at that
        // point, just as a finger would.
        View screen = button.getRootView();
        screen.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
        Launcher.pass(holdMs);
        screen.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The fixed 600 ms after lifting gives the release time to be sent before the next touch
        // begins.
        Launcher.pass(600);
    }

    @Test
    public void dt82tvDirectionIsSwitchedInItsSettings() throws Exception {
        Screens.device(7, "DT82TV", 0x8020);
        MeshBridge bridge = Screens.bridge(BridgeDevice.curtain("Curtain", MeshBridge.uuid(4)).joined(0x8020));
        click(Screens.open(CurtainDT82TVActivity.class, 0x8020).findViewById(R.id.tv_right));
        Dialog settings = ShadowDialog.getLatestDialog();
        click(settings.findViewById(R.id.rl_switch));
        // Waits until the bridge motor reports fully open (255) and the stored brightness reads
        // 100.
        until(() -> bridge.device(0x8020).position[1] == 255 && Screens.stored(0x8020).getBright() == 100);
        assertTrue(Screens.stored(0x8020).isCurtain_switch());
    }

    @Test
    public void curtainOpensFromItsTileAndStopsWhereItIsPausedOnItsScreen() throws Exception {
        MainActivity main = Launcher.start();
        int id = Launcher.add(main, "TC300B").getCsrDeviceId();
        BridgeDevice motor = MeshBridge.get().device(id);
        // The direction is set before the first tap.
        Launcher.direction(main, Screens.stored(id));
        Launcher.tap(main, Screens.stored(id));
        until(() -> motor.position[1] == 255 && Screens.stored(id).getBright() == 100 && Screens.stored(id).isBOnOff());

        CurtainEditActivity2 screen = Launcher.open(main, Screens.stored(id));
        click(screen.findViewById(R.id.rl_close_stop));
        // Waits only until the motor has started closing, so that the pause lands partway through
        // the travel.
        until(() -> motor.position[1] < 200);
        click(screen.findViewById(R.id.rl_close_pause));
        // Once the motor has stopped, the stored brightness must equal the motor's level converted
        // to a percent by the mesh API wrapper.
        until(() -> motor.motion[1] == 0 && Screens.stored(id).getBright() == CsrMeshApiWrapper.levelToPercent(motor.position[1]));
        assertTrue(motor.position[1] > 0);
    }

    @Test
    public void oldCurtainSetToOpenIsCalibratedInThreeStepsThenOpensPausesAndCloses() throws Exception {
        MainActivity main = Launcher.start();
        int id = Launcher.add(main, "C300IB").getCsrDeviceId();
        BridgeDevice motor = MeshBridge.get().device(id);
        Launcher.direction(main, Screens.stored(id));
        CurtainEditActivity screen = Launcher.open(main, Screens.stored(id));
        // The right title button starts the three-step calibration, and each press is one step.
        click(screen.findViewById(R.id.tv_right));
        press(screen.findViewById(R.id.rl_open_start));
        press(screen.findViewById(R.id.rl_open_stop));
        press(screen.findViewById(R.id.rl_open_start));
        until(() -> Screens.stored(id).isCurtain_is_calibrated() && motor.calibrationStep == 3);
        assertEquals(screen.getString(R.string.curtain_calibrate_completed), Screens.toast());

        // Waits for the calibration panel to hide before the normal buttons are used.
        until(() -> screen.findViewById(R.id.rl_calibrate).getVisibility() == View.GONE);
        // These taps are held for 100 ms rather than the 600 ms used during calibration.
        touch(screen.findViewById(R.id.rl_open_start), 100);
        until(() -> motor.position[1] == 255 && Screens.stored(id).getBright() == 100);
        touch(screen.findViewById(R.id.rl_open_stop), 100);
        until(() -> motor.position[1] < 200);
        touch(screen.findViewById(R.id.rl_open_pause), 100);
        until(() -> motor.motion[1] == 0);
        assertTrue(motor.position[1] > 0);
        // After the pause, the same stop button is expected to close the curtain fully (position
        // 0, brightness 0).
        touch(screen.findViewById(R.id.rl_open_stop), 100);
        until(() -> motor.position[1] == 0 && Screens.stored(id).getBright() == 0);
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
        // Each calibration step reveals the next indicator, so the test waits for it before the
        // next press.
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
