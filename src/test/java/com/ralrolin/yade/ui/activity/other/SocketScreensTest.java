package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two-outlet socket: outlets, child lock, power-error limit, and its energy history chart. */
@RunWith(RobolectricTestRunner.class)
public class SocketScreensTest {

    @Test
    public void outletsLockLimitAndHistory() {
        MeshBridge bridge = Host.bridge(BridgeDevice.socket("H2PPHB", MeshBridge.uuid(2)).joined(0x8010));
        BridgeDevice socket = bridge.device(0x8010);
        Host.device("H2PPHB", 0x8010);
        SocketEditActivity screen = Host.open(SocketEditActivity.class, new Intent().putExtra("did", 0x8010));
        TextView limit = screen.findViewById(R.id.tv_power_error_value);
        Host.await(() -> limit.length() > 0);

        Host.click(screen.findViewById(R.id.iv_switch1));
        assertTrue(socket.channelOn[1]);
        assertFalse(socket.channelOn[2]);
        assertTrue(DeviceDao.INSTANCE.getDevice(0x8010).isChanel1_onoff());
        // The child lock of an outlet that is on cannot change.
        Host.click(screen.findViewById(R.id.iv_switch_mode1));
        assertEquals(screen.getString(R.string.txt_close_socket), Ui.toast());
        Host.click(screen.findViewById(R.id.iv_switch_mode2));
        Host.await(() -> socket.childLock[2]);
        // A locked outlet cannot be switched.
        Host.click(screen.findViewById(R.id.iv_switch2));
        assertEquals(screen.getString(R.string.txt_close_children_mode), Ui.toast());
        assertFalse(socket.channelOn[2]);
        // The socket reports its outlets not both on.
        Host.click(screen.findViewById(R.id.rl_clear_data));
        Host.await(() -> screen.getString(R.string.txt_socket_clear_data_failure).equals(Ui.toast()));

        int before = Integer.parseInt(limit.getText().toString());
        Host.click(screen.findViewById(R.id.iv_power_plus));
        Host.await(() -> socket.limit[1] == before + 1);

        Host.click(screen.findViewById(R.id.rl_powerday1));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("channel", 0));
        SocketTotalEActivity chart = Host.open(SocketTotalEActivity.class, next);
        ViewGroup bars = chart.findViewById(R.id.ll_main);
        Host.await(() -> bars.getChildCount() > 0);
        Host.click(bars.getChildAt(bars.getChildCount() / 2));
        assertEquals("14.5", ((TextView) chart.findViewById(R.id.tv_power)).getText().toString());
        bridge.stop();
    }
}
