/*
 * Opens the Sonos network settings screen for an MTCPB-M2 device and checks what it shows from the
 * bridge's report. It also checks the Wi-Fi dialog, which sends a network name and a password to
 * the bridge. The first test goes through the launcher with a MeshBridge. The second builds the
 * screen directly against a MeshDeviceSide whose handler returns null for every request, and ends
 * the screen itself.
 */
package com.ralrolin.yade.ui.activity.other;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.activity.Device.DeviceSonosActivity;
import com.ralrolin.yade.ui.fragment.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A music bridge's network: its link state and addresses as the bridge reports them, its Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class SonosNetworkSettingTest {

    /** The screens are left (they live on in the next test otherwise); TestApp stops the bridge and the app. */
    @After
    public void close() {
        // Closes every screen the launcher opened.
        Launcher.closeAll();
    }

    /**
     * Reads a TextView's text by id; both tests use it on the network screen.
     */
    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void bridgeShowsItsAddressesAndJoinsTheWifiNetworkWithThePasswordTyped() throws Exception {
        MainActivity main = Launcher.start();
        Device stored = Launcher.add(main, "MTCPB-M2");
        BridgeDevice bridge = MeshBridge.get().device(stored.getCsrDeviceId());
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The network name comes from the phone's current Wi-Fi connection; only the password is
        // typed, yet the bridge must end up with "Attic".
        shadowOf(wifi).setSSID("Attic");
        shadowOf((WifiManager) Host.app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        DeviceSonosActivity bridgeScreen = Launcher.open(main, stored);
        Host.click(bridgeScreen.findViewById(R.id.tv_network));
        DeviceSonosNetworkSettingActivity screen = Launcher.next(bridgeScreen);
        // The subnet-mask field is waited on as the sign that the bridge's report has been shown.
        Launcher.await(() -> text(screen, R.id.tv_sm).length() > 0);
        assertEquals(screen.getString(R.string.txt_music_connected), text(screen, R.id.tv_status));
        assertEquals("127.0.0.1", text(screen, R.id.tv_ip));
        assertEquals("255.0.0.0", text(screen, R.id.tv_sm));

        Host.click(screen.findViewById(R.id.rl_wifi));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming with no password shows the empty-value tip and leaves the dialog open.
        Host.click(dialog.findViewById(R.id.tv_ok));
        assertEquals(screen.getString(R.string.tip_value_empty), Ui.toast());
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("s3cret");
        Host.click(dialog.findViewById(R.id.tv_ok));
        // Waits for the toast to change away from the empty-value tip before checking it.
        Launcher.await(() -> !Ui.toast().equals(screen.getString(R.string.tip_value_empty)));
        assertEquals(screen.getString(R.string.txt_send_success), Ui.toast());
        assertEquals("Attic", bridge.networkName);
        assertEquals("s3cret", bridge.networkPassword);
    }

    @Test
    public void silentBridgeShowsNotConnected() {
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        Host.device("MTCPB-M2", 0x8050);
        // Every request to 0x8050 gets null back, so the screen never receives an address report.
        mesh.play(0x8050, request -> null);
        ActivityController<DeviceSonosNetworkSettingActivity> controller = Robolectric.buildActivity(
                DeviceSonosNetworkSettingActivity.class, new Intent(Host.app(), DeviceSonosNetworkSettingActivity.class).putExtra("did", 0x8050)).setup();
        DeviceSonosNetworkSettingActivity screen = controller.get();
        Host.await(() -> text(screen, R.id.tv_status).length() > 0);
        assertEquals(screen.getString(R.string.txt_music_disconnected), text(screen, R.id.tv_status));
        // With no report, the status reads disconnected and the address stays empty.
        assertEquals("", text(screen, R.id.tv_ip));
        // The screen was built here rather than by the launcher, so its lifecycle is ended here,
        // before the mesh side is closed.
        controller.pause().stop().destroy();
        mesh.close();
    }
}
