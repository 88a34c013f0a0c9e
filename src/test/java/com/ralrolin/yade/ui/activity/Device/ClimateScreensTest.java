/*
 * Drives the thermostat and air-conditioner screens for one MB-T1 device that was added through
 * the main screen and answers through the in-memory mesh bridge. The test polls with
 * Launcher.await until the bridge's device state and the stored device record agree with each
 * action. The pick helper chooses a value in the latest number-picker dialog and confirms it.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.fragment.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.ralrolin.yade.ui.activity.Device.Screens.click;
import static org.junit.Assert.assertEquals;

/** The fan-coil thermostat (one row block per channel) and the MB-T1 air conditioner screen. */
@RunWith(RobolectricTestRunner.class)
public class ClimateScreensTest {

    /**
     * Works on whichever dialog was shown last, so it must be called right after the tap that
     * opens the picker.
     */
    static void pick(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker)).setValue(index);
        click(dialog.findViewById(R.id.tv_ok));
    }

    @Test
    public void thermostatShowsEachChannelAndSwitchesOneAndItsAirConditionerIsSetTo24() throws Exception {
        MainActivity main = Launcher.start();
        Device added = Launcher.add(main, "MB-T1");
        int id = added.getCsrDeviceId();
        // Adding an MB-T1 is expected to store 2 in deviceid_1.
        assertEquals(2, Screens.stored(id).getDeviceid_1());
        BridgeDevice thermostat = MeshBridge.get().device(id);
        // Set before the screen opens, so the screen's first read sees this value for slot 2.
        thermostat.thermostatTemperature[2] = 22;
        ThermoregulatorActivity screen = Launcher.open(main, added);
        RecyclerView rows = screen.findViewById(R.id.thermoregulator_recyclerview);
        // Waits until the screen has built 14 rows and the stored JSON holds the expected entry,
        // so both reads have finished before any tap.
        Launcher.await(() -> rows.getAdapter().getItemCount() == 14
                && Screens.stored(id).getSpecial_data_json().contains("\"wendu\":6"));

        // Taps the fourth visible row, which the test expects to switch on channel 1 (bit 0 of
        // flags slot 1).
        click(rows.getChildAt(3));
        Launcher.await(() -> (thermostat.thermostatFlags[1] & 1) == 1
                && Screens.stored(id).getSpecial_data_json().contains("{\"channel\":1,\"power\":true"));

        // tapped, the tile opens the air conditioner screen, which shows what the device reported
        Launcher.await(() -> Screens.stored(id).getG() == thermostat.temperature);
        DeviceMbt1Activity conditioner = Launcher.tapOpen(main, added);
        TextView degrees = conditioner.findViewById(R.id.tv_temperature);
        assertEquals("26", degrees.getText().toString());
        click(conditioner.findViewById(R.id.iv_switch));
        Launcher.await(() -> thermostat.on);
        click(conditioner.findViewById(R.id.rl_temperature));
        // The test expects picker index 8 to set 24 degrees.
        pick(8);
        Launcher.await(() -> thermostat.temperature == 24);
        assertEquals("24", degrees.getText().toString());
        MeshBridge.get().stop();
    }
}
