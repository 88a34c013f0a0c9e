package com.ralrolin.yade.ui.activity.Device;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.calterex.csrmeshdemo2.api.MeshDeviceSide.data;
import static com.ralrolin.yade.ui.activity.Device.Screens.click;
import static com.ralrolin.yade.ui.activity.Device.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        Device thermostat = Screens.device(3, "MB-T1", 0x8080);
        thermostat.setDeviceid_1(2);
        thermostat.update();
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        // channel n answers: on, mode 1, speed 2, 20 + n degrees
        mesh.play(0x8080, m -> m[3] == 0x27 ? data(0xB6, 0x07, 0x28, m[4], 0x03, 0x02, 20 + m[4]) : null);
        ThermoregulatorActivity screen = Screens.open(ThermoregulatorActivity.class, 0x8080);
        RecyclerView rows = screen.findViewById(R.id.thermoregulator_recyclerview);
        until(() -> rows.getAdapter().getItemCount() == 14);
        assertTrue(Screens.stored(0x8080).getSpecial_data_json().contains("\"wendu\":6"));

        click(rows.getChildAt(3));
        assertTrue(Screens.received(mesh, "73 B6 08 26 01 01 00 02 02 15 00"));
        mesh.close();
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
