package com.ralrolin.yade.ui.activity.Device;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.SonosManager;
import com.ralrolin.yade.ui.activity.other.DeviceSonosNetworkSettingActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import static com.calterex.csrmeshdemo2.api.MeshDeviceSide.data;
import static com.ralrolin.yade.ui.activity.Device.Screens.click;
import static com.ralrolin.yade.ui.activity.Device.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The music controller and the music bridge screens (the network screen's addresses are SonosNetworkSettingTest's). */
@RunWith(RobolectricTestRunner.class)
public class MusicScreensTest {

    /** A music controller with songs on channels 1 and 2; channel 1 plays "Jazz". */
    static MeshDeviceSide.Device controller() {
        return m -> (m[1] & 0xFF) != 0xEA ? null
                : m[2] == (byte) 0x82 ? data(0xEB, 0x83, 0x00, 0x06)
                : m[2] == (byte) 0x81 ? data(0xEB, 0x81, m[3], 0x01, 0x01, 0x01, 'J', 'a', 'z', 'z') : null;
    }

    /** The music bridge at 127.0.0.d: "EA 77 kind" gets "EB 77 kind 01 127 0 0 kind" (connected). */
    static MeshDeviceSide.Device bridgeOnTheNetwork() {
        MeshDeviceSide.Device controller = controller();
        return m -> (m[1] & 0xFF) == 0xEA && m[2] == 0x77 ? data(0xEB, 0x77, m[3], 0x01, 127, 0, 0, m[3]) : controller.answer(m);
    }

    /** A loopback server standing in for the music bridge's HTTP side, with two players. */
    static HttpServer playersServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        reply(server, "/players", "[{\"name\":\"Kitchen\",\"channel\":1,\"model\":\"ZPS1\"},{\"name\":\"Hall\",\"channel\":2,\"model\":\"ZPS9\"}]");
        reply(server, "/songs", "[{\"index\":0,\"name\":\"Jazz\"}]");
        server.start();
        SonosManager.port = server.getAddress().getPort();
        return server;
    }

    static void reply(HttpServer server, String path, String json) {
        server.createContext(path, exchange -> {
            byte[] body = json.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @Test
    public void bridgeListsThePlayersAtItsAddressAndOpensOne() throws Exception {
        Screens.device(2, "MTCPB-M2", 0x8071);
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        mesh.play(0x8071, bridgeOnTheNetwork());
        HttpServer server = playersServer();
        DeviceSonosActivity screen = Screens.open(DeviceSonosActivity.class, 0x8071);
        RecyclerView players = screen.findViewById(R.id.recyclerView);
        until(() -> players.getChildCount() == 2);
        assertEquals("Hall", ((TextView) players.getChildAt(1).findViewById(R.id.tv_name1)).getText().toString());
        click(players.getChildAt(1));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DeviceSonosItemActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("channel", 0));

        click(screen.findViewById(R.id.tv_network));
        assertEquals(0x8071, shadowOf(screen).getNextStartedActivity().getIntExtra("did", 0));
        server.stop(0);
        mesh.close();
    }

    @Test
    public void silentBridgeShowsNoPlayers() throws Exception {
        Screens.device(2, "MTCPB-M2", 0x8072);
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        mesh.play(0x8072, request -> null);
        DeviceSonosActivity screen = Screens.open(DeviceSonosActivity.class, 0x8072);
        until(() -> screen.findViewById(R.id.iv_remotebg).getVisibility() == View.VISIBLE);
        mesh.close();
    }

    @Test
    public void bridgeChannelShowsItsSongAndPlays() throws Exception {
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        mesh.play(0x8073, controller());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSonosItemActivity.class)
                .putExtra("did", 0x8073).putExtra("channel", 1).putExtra("cv", 6);
        DeviceSonosItemActivity screen = Screens.open(intent);
        until(() -> ((TextView) screen.findViewById(R.id.tv_music_name)).getText().toString().equals("Jazz"));
        click(screen.findViewById(R.id.rl_play));
        assertTrue(Screens.received(mesh, "73 B6 08 1E 00 02 02 02 00 00 00"));
        mesh.close();
    }

    @Test
    public void wifiSettingRefusesABlankPassword() throws Exception {
        Screens.device(2, "MTCPB-M2", 0x8074);
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        mesh.play(0x8074, request -> null);
        DeviceSonosNetworkSettingActivity screen = Screens.open(DeviceSonosNetworkSettingActivity.class, 0x8074);
        click(screen.findViewById(R.id.rl_wifi));
        Dialog wifi = ShadowDialog.getLatestDialog();
        click(wifi.findViewById(R.id.tv_ok));
        assertEquals(screen.getString(R.string.tip_value_empty), Screens.toast());
        assertTrue(wifi.isShowing());
        mesh.close();
    }

    @Test
    public void controllerShowsItsSongAndIsSwitchedOn() throws Exception {
        Screens.device(2, "MRS485IB", 0x8070);
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        mesh.play(0x8070, controller());
        DeviceMusicRemoteActivity screen = Screens.open(DeviceMusicRemoteActivity.class, 0x8070);
        TextView song = screen.findViewById(R.id.tv_music_name);
        until(() -> song.getText().toString().equals("Jazz"));
        click(screen.findViewById(R.id.tv_right));
        assertTrue(Screens.received(mesh, "73 B6 08 1E 00 02 01 01 00 00 00"));
        mesh.close();
    }
}
