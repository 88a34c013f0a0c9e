package com.ralrolin.yade.ui.activity.other;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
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
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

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

        // each hour and day of the history used a different amount (the latest first)
        for (int kind = 4; kind <= 5; kind++) {
            for (int k = 0; k < socket.energy[1][kind].length; k++) {
                socket.energy[1][kind][k] = 10 * kind + k;
            }
        }
        tap(screen, R.id.rl_powerday1);
        SocketTotalEActivity chart = next(screen);
        ViewGroup bars = chart.findViewById(R.id.ll_main);
        ViewGroup labels = chart.findViewById(R.id.ll_day);
        TextView value = chart.findViewById(R.id.tv_power);
        until(() -> bars.getChildCount() == 24 + 12);
        assertEquals(Arrays.asList(R.id.tv_hour), marked(chart));
        for (int i = 1; i < bars.getChildCount(); i++) {
            View bar = bars.getChildAt(i);
            assertTrue(bar.getLeft() >= bars.getChildAt(i - 1).getRight() && bar.getWidth() > 0);
            assertEquals(bar.getLeft(), labels.getChildAt(i).getLeft());
            assertEquals(bar.getWidth(), labels.getChildAt(i).getWidth());
        }
        assertTrue(labels.getTop() >= bars.getBottom());
        // the chart opens at its latest end (scrolling as the screen is drawn), the hour now in
        // the centre and shown above
        TextView period = chart.findViewById(R.id.tv_cur_power);
        Canvas frame = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        until(() -> {
            chart.getWindow().getDecorView().draw(frame);
            return "Now".contentEquals(period.getText());
        });
        assertEquals(String.valueOf(socket.energy[1][5][0] / 10.0), value.getText().toString());
        // a bar of the 24 hours (six blank columns before them) shows what the plug used in that hour
        tap(bars.getChildAt(6 + 10));
        assertEquals(String.valueOf(socket.energy[1][5][23 - 10] / 10.0), value.getText().toString());
        tap(chart, R.id.rl_date);
        until(() -> bars.getChildCount() == 31 + 12);
        tap(bars.getChildAt(6 + 20));
        assertEquals(String.valueOf(socket.energy[1][4][30 - 20] / 10.0), value.getText().toString());
        // only the tab of the chart shown is marked
        tap(chart, R.id.rl_hour);
        until(() -> bars.getChildCount() == 24 + 12);
        tap(chart, R.id.rl_week);
        until(() -> bars.getChildCount() == 12 + 6);
        assertEquals(Arrays.asList(R.id.tv_week), marked(chart));

        tap(screen, R.id.rl_clear_data);
        until(() -> text(R.string.txt_socket_clear_data_success).equals(toast()));
        assertEquals(0, Arrays.stream(socket.energy[1][4]).sum() + Arrays.stream(socket.energy[2][5]).sum());
    }

    /** The period tabs whose label is in the marking colour. */
    private static List<Integer> marked(SocketTotalEActivity chart) {
        int orange = chart.getResources().getColor(R.color.common_font_orange_color);
        return IntStream.of(R.id.tv_hour, R.id.tv_day, R.id.tv_week, R.id.tv_month)
                .filter(id -> ((TextView) chart.findViewById(id)).getCurrentTextColor() == orange)
                .boxed().collect(Collectors.toList());
    }
}
