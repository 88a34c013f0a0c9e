/*
 * Drives light, fan, switch, metering-plug, push-button, dry-contact and DALI screens, each
 * against a device answering through the in-memory mesh bridge or a scripted mesh side. Some tests
 * store the device and open its screen directly, and others add it through the main screen. Each
 * action is followed by polling, with until or Launcher.await, until both the bridge's device
 * state and the stored record show the effect. Each bridge is stopped at the end of its test.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.activity.other.Dimmer2ChannelEditActivity;
import com.ralrolin.yade.ui.activity.other.RGBDeviceEditActivity;
import com.ralrolin.yade.ui.fragment.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.calterex.csrmeshdemo2.api.MeshDeviceSide.data;
import static com.ralrolin.yade.ui.activity.Device.Screens.click;
import static com.ralrolin.yade.ui.activity.Device.Screens.next;
import static com.ralrolin.yade.ui.activity.Device.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Lights, switches and the small single-purpose devices, each driven through its own screen. */
@RunWith(RobolectricTestRunner.class)
public class LightScreensTest {

    static void type(View field, String text) {
        ((EditText) field).setText(text);
    }

    @Test
    public void lightIsSwitchedOnAndRenamed() throws Exception {
        Screens.device(1, "D350B", 0x8002);
        MeshBridge bridge = Screens.bridge(BridgeDevice.light("Lamp", MeshBridge.uuid(2)).joined(0x8002));
        DeviceEditActivity screen = Screens.open(DeviceEditActivity.class, 0x8002);
        click(screen.findViewById(R.id.iv_switch));
        // Waits until both the bridge's lamp and the stored record report it as on.
        until(() -> bridge.device(0x8002).on && Screens.stored(0x8002).isBOnOff());

        type(screen.findViewById(R.id.edt_name), "Hall");
        click(screen.findViewById(R.id.tv_right));
        assertEquals("Hall", Screens.stored(0x8002).getName());
        // A valid name is saved and the screen closes, which is the reverse of the blank-name
        // case.
        assertTrue(screen.isFinishing());
        bridge.stop();
    }

    @Test
    public void fanReleasedAtThreeQuartersRunsAtFullSpeed() throws Exception {
        Screens.device(8, "FAN", 0x8008);
        MeshBridge bridge = Screens.bridge(new BridgeDevice(BridgeDevice.Kind.FAN, "FAN", MeshBridge.uuid(8)).joined(0x8008));
        BridgeDevice fan = bridge.device(0x8008);
        DeviceEditActivity screen = Screens.open(DeviceEditActivity.class, 0x8008);
        click(screen.iv_fan_switch);
        // Waits for the progress dialog to close as well, so the drag below is not made while a
        // command is still pending.
        until(() -> fan.fanOn && screen.getDialogHelper().isDismissed());

        // the speed bar dragged from its start and released at three quarters
        SeekBar bar = screen.sb_fan;
        // The drag runs from the start of the track to three quarters of its length; for example,
        // a width of 200 with 10 px padding on each side gives a track of 180 px, so to = 10 + 135
        // = 145.
        float from = bar.getPaddingLeft(), to = from + 0.75f * (bar.getWidth() - from - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, bar.getHeight() / 2f, 0));
        // A progress of 75 at three quarters holds only if the bar's maximum is 100.
        assertEquals(75, bar.getProgress());
        // Runs the work the release posted to the main looper, so the speed command is sent before
        // polling.
        ShadowLooper.idleMainLooper();
        until(() -> screen.getDialogHelper().isDismissed());
        // The test expects a release at 75 to be sent as fan speed 2.
        assertEquals(2, fan.fanSpeed);
        bridge.stop();
    }

    @Test
    public void lightScreensSwitchTheirDevices() throws Exception {
        MainActivity main = Launcher.start();
        Device threeGang = Launcher.add(main, "TS18B-3G");
        Device twoChannel = Launcher.add(main, "TD400B-2G");
        Device colour = Launcher.add(main, "RGBCW");
        Device metering = Launcher.add(main, "SD350");
        MeshBridge bridge = MeshBridge.get();

        BridgeDevice device = bridge.device(threeGang.getCsrDeviceId());
        click(Launcher.<Dimmer3ChannelEditActivity>open(main, threeGang).findViewById(R.id.iv_switch2));
        Launcher.await(() -> device.channelOn[2] && Screens.stored(device.id).isChanel2_onoff());

        BridgeDevice dimmer = bridge.device(twoChannel.getCsrDeviceId());
        click(Launcher.<Dimmer2ChannelEditActivity>open(main, twoChannel).findViewById(R.id.iv_switch2));
        Launcher.await(() -> dimmer.channelOn[2] && !dimmer.channelOn[1] && Screens.stored(dimmer.id).isChanel2_onoff());

        BridgeDevice lamp = bridge.device(colour.getCsrDeviceId());
        click(Launcher.<RGBDeviceEditActivity>open(main, colour).findViewById(R.id.iv_switch));
        Launcher.await(() -> lamp.on);

        BridgeDevice metered = bridge.device(metering.getCsrDeviceId());
        SR350Activity screen = Launcher.open(main, metering);
        TextView limit = screen.findViewById(R.id.tv_power_error_value);
        // Waits for the limit the screen shows to equal the plug's reported limit for channel 1,
        // so the screen has finished its first read.
        Launcher.await(() -> String.valueOf(metered.limit[1]).contentEquals(limit.getText()));
        // switched on (twice, off between), it shows its load within a few seconds
        TextView power = screen.findViewById(R.id.tv_power1);
        // The plug reports load in tenths of a watt; for example, a load of 123 is expected to
        // show as "12.3W".
        String load = metered.load[1] / 10.0 + "W";
        // Two rounds check that switching on a second time, after an off, still brings the load
        // back.
        for (int round = 0; round < 2; round++) {
            long switched = System.currentTimeMillis();
            click(screen.findViewById(R.id.iv_switch1));
            Launcher.await(() -> metered.on && load.contentEquals(power.getText()));
            // Wall-clock time, so the check covers the real time the screen took to show the load.
            assertTrue(System.currentTimeMillis() - switched < 5000);
            click(screen.findViewById(R.id.iv_switch1));
            // off as the screen's switch shows it, once the plug has confirmed it
            Launcher.await(() -> !metered.on && "0.0W".contentEquals(power.getText()) && !screen.device.isBOnOff());
        }
        bridge.stop();
    }

    @Test
    public void pushButtonIsHeldAndReleased() throws Exception {
        MainActivity main = Launcher.start();
        Device added = Launcher.add(main, "DDSB2");
        BridgeDevice button = MeshBridge.get().device(added.getCsrDeviceId());
        View hold = Launcher.<DDSB2Activity>open(main, added).findViewById(R.id.ll_long_click);
        // Sent straight to the view at (1, 1) rather than through the window, with 800 ms of real
        // time passing before the poll.
        hold.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        Launcher.pass(800);
        Launcher.await(() -> button.held);
        hold.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        Launcher.await(() -> !button.held);
        MeshBridge.get().stop();
    }

    @Test
    public void dryContactShowsItsModeAndTakesANewOne() throws Exception {
        MainActivity main = Launcher.start();
        Device added = Launcher.add(main, "S10IBH");
        BridgeDevice contact = MeshBridge.get().device(added.getCsrDeviceId());
        // Set before the screen opens, so the screen reads mode 6, which the test expects to show
        // at spinner position 2.
        contact.dryContactMode = 6;
        Spinner mode = Launcher.<DryNodeActivity>open(main, added).findViewById(R.id.spinner);
        Launcher.await(() -> mode.getVisibility() == View.VISIBLE);
        assertEquals(2, mode.getSelectedItemPosition());

        // Selecting without animation and then idling the looper delivers the selection, which the
        // test expects to set mode 9.
        mode.setSelection(3, false);
        ShadowLooper.idleMainLooper();
        Launcher.await(() -> contact.dryContactMode == 9);
        MeshBridge.get().stop();
    }

    @Test
    public void daliBridgeJoinsTheGroupTypedAndReportsIt() throws Exception {
        MainActivity main = Launcher.start();
        Device added = Launcher.add(main, "DDSB");
        DDSBActivity screen = Launcher.open(main, added);
        click(screen.findViewById(R.id.ll_group));
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.edt_name), "7");
        click(dialog.findViewById(R.id.tv_save));
        Launcher.await(() -> screen.getString(R.string.txt_success).equals(Screens.toast()));
        // The test expects group 7 to reach the device as DALI address 0x47.
        assertEquals(0x47, MeshBridge.get().device(added.getCsrDeviceId()).daliAddress);

        // The screen is closed and opened again, so the group shown is read back from the device
        // rather than kept from the typing.
        click(screen.findViewById(R.id.iv_left));
        TextView group = Launcher.<DDSBActivity>open(main, added).findViewById(R.id.edt_group);
        Launcher.await(() -> "7".contentEquals(group.getText()));
        MeshBridge.get().stop();
    }

    @Test
    public void silentDaliBridgeKeepsTheConfirmedChoice() throws Exception {
        Screens.device(1, "DDSB", 0x8007);
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        // The handler returns null for every request to 0x8007, and the test expects the screen to
        // give up and show the failure toast.
        mesh.play(0x8007, request -> null);
        DDSBActivity screen = Screens.open(DDSBActivity.class, 0x8007);
        click(screen.findViewById(R.id.ll_all));
        until(() -> screen.getString(R.string.txt_failure).equals(Screens.toast()));
        mesh.close();
    }
}
