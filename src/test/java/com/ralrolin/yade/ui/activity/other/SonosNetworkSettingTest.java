package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.widget.TextView;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.calterex.csrmeshdemo2.api.MeshDeviceSide.data;
import static org.junit.Assert.assertEquals;

/** A music bridge's network: its link state and addresses as the bridge reports them. */
@RunWith(RobolectricTestRunner.class)
public class SonosNetworkSettingTest {
    MeshDeviceSide mesh;

    @Before
    public void bridge() {
        mesh = MeshDeviceSide.connect();
        Host.device("MTCPB-M2", 0x8050);
    }

    @After
    public void close() {
        mesh.close();
    }

    static String text(DeviceSonosNetworkSettingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void addressesAreShown() {
        // "EA 77 kind" is answered "EB 77 kind connected a b c d".
        mesh.play(0x8050, request -> data(0xEB, 0x77, request[3], 0x01, 192, 168, 1, request[3]));
        DeviceSonosNetworkSettingActivity screen = Host.open(DeviceSonosNetworkSettingActivity.class, new Intent().putExtra("did", 0x8050));
        Host.await(() -> text(screen, R.id.tv_dns).length() > 0);
        assertEquals(screen.getString(R.string.txt_music_connected), text(screen, R.id.tv_status));
        assertEquals("192.168.1.1", text(screen, R.id.tv_ip));
        assertEquals("192.168.1.2", text(screen, R.id.tv_gateway));
        assertEquals("192.168.1.4", text(screen, R.id.tv_sm));
    }

    @Test
    public void silentBridgeShowsNotConnected() {
        mesh.play(0x8050, request -> null);
        DeviceSonosNetworkSettingActivity screen = Host.open(DeviceSonosNetworkSettingActivity.class, new Intent().putExtra("did", 0x8050));
        Host.await(() -> text(screen, R.id.tv_status).length() > 0);
        assertEquals(screen.getString(R.string.txt_music_disconnected), text(screen, R.id.tv_status));
        assertEquals("", text(screen, R.id.tv_ip));
    }
}
