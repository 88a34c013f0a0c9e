package com.ralrolin.yade.ui.activity.Device;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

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
        until(() -> bridge.device(0x8002).on && Screens.stored(0x8002).isBOnOff());

        type(screen.findViewById(R.id.edt_name), "Hall");
        click(screen.findViewById(R.id.tv_right));
        assertEquals("Hall", Screens.stored(0x8002).getName());
        assertTrue(screen.isFinishing());
        bridge.stop();
    }

    @Test
    public void secondChannelOfASwitchIsTurnedOn() throws Exception {
        Screens.device(2, "TS18B-3G", 0x8003);
        MeshBridge bridge = Screens.bridge(new BridgeDevice(BridgeDevice.Kind.SWITCH, "Switch", MeshBridge.uuid(3)).joined(0x8003));
        Dimmer3ChannelEditActivity screen = Screens.open(Dimmer3ChannelEditActivity.class, 0x8003);
        click(screen.findViewById(R.id.iv_switch2));
        until(() -> bridge.device(0x8003).channelOn[2]);
        assertTrue(Screens.stored(0x8003).isChanel2_onoff());
        bridge.stop();
    }

    @Test
    public void pushButtonIsHeldAndReleased() throws Exception {
        Screens.device(2, "DDSB2", 0x8004);
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        mesh.play(0x8004, request -> null);
        View button = Screens.open(DDSB2Activity.class, 0x8004).findViewById(R.id.ll_long_click);
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
        assertEquals("73 EA 59 00", next(mesh));
        button.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals("73 EA 59 01", next(mesh));
        mesh.close();
    }

    @Test
    public void dryContactShowsItsModeAndTakesANewOne() throws Exception {
        Screens.device(2, "S10IB", 0x8005);
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        mesh.play(0x8005, request -> data(0xEB, 0x71, request.length > 3 ? request[3] : 6));
        Spinner mode = Screens.open(DryNodeActivity.class, 0x8005).findViewById(R.id.spinner);
        until(() -> mode.getVisibility() == View.VISIBLE);
        assertEquals(2, mode.getSelectedItemPosition());

        mode.setSelection(3, false);
        ShadowLooper.idleMainLooper();
        assertTrue(Screens.received(mesh, "73 EA 72 09"));
        mesh.close();
    }

    @Test
    public void daliBridgeJoinsTheGroupTyped() throws Exception {
        Screens.device(1, "DDSB", 0x8006);
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        mesh.play(0x8006, request -> data(0xEB, 0x52, 0x01, request[4], request[4] == 2 ? 0x43 : request[5]));
        DDSBActivity screen = Screens.open(DDSBActivity.class, 0x8006);
        until(() -> "3".equals(((android.widget.TextView) screen.findViewById(R.id.edt_group)).getText().toString()));

        click(screen.findViewById(R.id.ll_group));
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.edt_name), "7");
        click(dialog.findViewById(R.id.tv_save));
        until(() -> screen.getString(R.string.txt_success).equals(Screens.toast()));
        assertEquals("73 EA 52 01 02 00", next(mesh));
        assertEquals("73 EA 52 01 01 47", next(mesh));
        mesh.close();
    }

    @Test
    public void silentDaliBridgeKeepsTheConfirmedChoice() throws Exception {
        Screens.device(1, "DDSB", 0x8007);
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        mesh.play(0x8007, request -> null);
        DDSBActivity screen = Screens.open(DDSBActivity.class, 0x8007);
        click(screen.findViewById(R.id.ll_all));
        until(() -> screen.getString(R.string.txt_failure).equals(Screens.toast()));
        mesh.close();
    }

    @Test
    public void gatewayIsRenamedAndAskedForItsAddress() throws Exception {
        Screens.device(2, "GR1000B", 0x8008);
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        mesh.play(0x8008, request -> data(0xEB, 0x77, 0x01, 0x01, 192, 168, 1, 9));
        GR1000BEditActivity screen = Screens.open(GR1000BEditActivity.class, 0x8008);
        type(screen.findViewById(R.id.edt_name), "Gateway");
        assertEquals("Gateway", Screens.stored(0x8008).getName());
        click(screen.findViewById(R.id.tv_update_config));
        assertEquals("73 EA 77 01", next(mesh));
        mesh.close();
    }
}
