/*
 * Drives the metering plug's screen against a MeshBridge holding one socket joined at 0x8030, and
 * each step waits on what the bridge or the screen reports back before the next tap.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.widget.TextView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.ralrolin.yade.ui.activity.Device.Screens.click;
import static com.ralrolin.yade.ui.activity.Device.Screens.until;
import static org.junit.Assert.assertEquals;

/** The metering plug is switched on, shows its load, clears its data and takes a higher power-error limit. */
@RunWith(RobolectricTestRunner.class)
public class SocketScreenTest {

    @Test
    public void plugIsSwitchedOnShowsItsLoadClearsItsDataAndRaisesItsLimit() throws Exception {
        Screens.device(10, "SD350", 0x8030);
        MeshBridge bridge = Screens.bridge(BridgeDevice.socket("Plug", MeshBridge.uuid(6)).joined(0x8030));
        SR350Activity screen = Screens.open(SR350Activity.class, 0x8030);
        TextView limit = screen.findViewById(R.id.tv_power_error_value);
        // Waits for the limit field to be filled before any tap, so the closing check of "11"
        // compares against a loaded value.
        until(() -> !limit.getText().toString().isEmpty());
        TextView power = screen.findViewById(R.id.tv_power1);
        click(screen.findViewById(R.id.iv_switch1));
        until(() -> power.getText().toString().equals("60.5W"));
        click(screen.findViewById(R.id.rl_clear_data));
        until(() -> screen.getString(R.string.txt_socket_clear_data_success).equals(Screens.toast()));
        // Clearing must leave every entry of the bridge's energy[1][2] row at zero, which summing
        // the row checks.
        assertEquals(0, Arrays.stream(bridge.device(0x8030).energy[1][2]).sum());
        click(screen.findViewById(R.id.iv_power_plus));
        // The bridge's limit[1] reaching 11 is awaited before the text is read, so the field is
        // checked only once the device holds the raised limit.
        until(() -> bridge.device(0x8030).limit[1] == 11);
        assertEquals("11", limit.getText().toString());
    }
}
