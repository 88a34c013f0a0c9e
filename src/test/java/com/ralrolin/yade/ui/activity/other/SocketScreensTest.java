package com.ralrolin.yade.ui.activity.other;

import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.fragment.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.ralrolin.yade.ui.activity.other.Ui.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The two-outlet socket from the launcher: both outlets' limits, outlets, clearing its data, child
 * lock, power-error limit, and its energy chart per period kind.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketScreensTest {

    @Test
    public void outletsLimitsClearingLockAndEnergyPerPeriod() throws Exception {
        MainActivity main = Launcher.start();
        Device stored = Launcher.add(main, "H2PPHB");
        BridgeDevice socket = MeshBridge.get().device(stored.getCsrDeviceId());
        SocketEditActivity screen = Launcher.open(main, stored);
        TextView limit = screen.findViewById(R.id.tv_power_error_value);
        TextView limit2 = screen.findViewById(R.id.tv_power_error_value2);
        until(() -> String.valueOf(socket.limit[2]).contentEquals(limit2.getText()));
        assertEquals(String.valueOf(socket.limit[1]), limit.getText().toString());

        tap(screen, R.id.iv_switch1);
        tap(screen, R.id.iv_switch2);
        until(() -> socket.channelOn[1] && socket.channelOn[2]
                && DeviceDao.INSTANCE.getDevice(stored.getCsrDeviceId()).isChanel2_onoff());
        // The child lock of an outlet that is on cannot change.
        tap(screen, R.id.iv_switch_mode1);
        assertEquals(text(R.string.txt_close_socket), toast());

        int before = Integer.parseInt(limit.getText().toString());
        assertTrue(before >= screen.minPowerValue && before < screen.maxPowerValue);
        tap(screen, R.id.iv_power_plus);
        until(() -> socket.limit[1] == before + 1);

        tap(screen, R.id.rl_powerday1);
        SocketTotalEActivity chart = next(screen);
        ViewGroup bars = chart.findViewById(R.id.ll_main);
        TextView value = chart.findViewById(R.id.tv_power);
        until(() -> bars.getChildCount() > 0);
        tap(bars.getChildAt(bars.getChildCount() / 2));
        assertEquals(String.valueOf(socket.energy[1][5][0] / 10.0), value.getText().toString());
        tap(chart, R.id.rl_date);
        until(() -> bars.getChildCount() == 31 + 12);
        tap(bars.getChildAt(bars.getChildCount() / 2));
        assertEquals(String.valueOf(socket.energy[1][4][0] / 10.0), value.getText().toString());

        tap(screen, R.id.rl_clear_data);
        until(() -> text(R.string.txt_socket_clear_data_success).equals(toast()));
        assertEquals(0, Arrays.stream(socket.energy[1][4]).sum() + Arrays.stream(socket.energy[2][5]).sum());
    }
}
