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
import static com.ralrolin.yade.ui.activity.Device.Screens.until;
import static org.junit.Assert.assertEquals;

/** The fan-coil thermostat (one row block per channel) and the MB-T1 air conditioner screen. */
@RunWith(RobolectricTestRunner.class)
public class ClimateScreensTest {

    static void pick(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.picker)).setValue(index);
        click(dialog.findViewById(R.id.tv_ok));
    }

    @Test
    public void thermostatShowsEachChannelAndSwitchesOne() throws Exception {
        MainActivity main = Launcher.start();
        Device added = Launcher.add(main, "MB-T1");
        assertEquals(2, Screens.stored(added.getCsrDeviceId()).getDeviceid_1());
        BridgeDevice thermostat = MeshBridge.get().device(added.getCsrDeviceId());
        thermostat.thermostatTemperature[2] = 22;
        ThermoregulatorActivity screen = Launcher.open(main, added);
        RecyclerView rows = screen.findViewById(R.id.thermoregulator_recyclerview);
        Launcher.await(() -> rows.getAdapter().getItemCount() == 14
                && Screens.stored(added.getCsrDeviceId()).getSpecial_data_json().contains("\"wendu\":6"));

        click(rows.getChildAt(3));
        Launcher.await(() -> (thermostat.thermostatFlags[1] & 1) == 1
                && Screens.stored(added.getCsrDeviceId()).getSpecial_data_json().contains("{\"channel\":1,\"power\":true"));
        MeshBridge.get().stop();
    }

    @Test
    public void airConditionerIsSwitchedOnAndSetTo24() throws Exception {
        Screens.device(3, "MB-T1", 0x8081);
        MeshBridge bridge = Screens.bridge(new BridgeDevice(BridgeDevice.Kind.SWITCH, "AC", MeshBridge.uuid(8)).joined(0x8081));
        DeviceMbt1Activity screen = Screens.open(DeviceMbt1Activity.class, 0x8081);
        click(screen.findViewById(R.id.iv_switch));
        until(() -> bridge.device(0x8081).on);

        click(screen.findViewById(R.id.rl_temperature));
        pick(8);
        until(() -> bridge.device(0x8081).temperature == 24);
        assertEquals("24", ((TextView) screen.findViewById(R.id.tv_temperature)).getText().toString());
        bridge.stop();
    }
}
