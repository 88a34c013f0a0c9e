/*
 * Robolectric tests that add a music controller (MRS485IB) and a music bridge (MTCPB-M2) through
 * Launcher, open their screens and compare what the views show with the state kept by the matching
 * BridgeDevice from MeshBridge. Each test drives a screen by clicks and dialogs, then polls with
 * Launcher.await or Screens.until until the views or the bridge device's arrays reflect the
 * change. A third test plays a device that never answers and checks that the bridge screen falls
 * back to its empty background.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.fragment.Launcher;
import com.ralrolin.yade.ui.view.NumberPickerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static com.ralrolin.yade.ui.activity.Device.Screens.click;
import static com.ralrolin.yade.ui.activity.Device.Screens.until;
import static org.junit.Assert.assertEquals;

/**
 * The music controller and the music bridge, added from the launcher: what they keep shows on
 * their screens, and what is set there they keep (the bridge's network screen is
 * SonosNetworkSettingTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class MusicScreensTest {

    /** The screens are left (they live on in the next test otherwise); TestApp stops the bridge and the app. */
    @After
    public void close() {
        Launcher.closeAll();
    }

    /**
     * Casts to TextView, so any other kind of view throws ClassCastException; buttons pass because
     * Android's Button extends TextView.
     */
    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void controllerShowsWhatItKeepsAndIsSwitchedOff() throws Exception {
        // The device is added under its sub-name, and its mesh id then looks up the BridgeDevice
        // whose arrays hold the controller's music state per channel.
        MainActivity main = Launcher.start();
        Device stored = Launcher.add(main, "MRS485IB");
        BridgeDevice controller = MeshBridge.get().device(stored.getCsrDeviceId());
        DeviceMusicRemoteActivity screen = Launcher.open(main, stored);
        // Waiting until both texts are non-empty lets the screen receive the controller's state
        // before the assertions read it.
        Launcher.await(() -> text(screen.btn_voice).length() > 0 && text(screen.tv_music_name).length() > 0);
        // The expected song name is found in two steps: musicSong indexed by the current channel
        // gives a song index, and songs gives its name; e.g. channel 1 with musicSong[1] = 3
        // expects songs.get(3).
        int channel = screen.mDevice.mcCurrentChannel;
        assertEquals(controller.songs.get(controller.musicSong[channel]), text(screen.tv_music_name));
        assertEquals("MP3", text(screen.btn_voice));
        assertEquals(screen.getString(R.string.txt_music_mode1), text(screen.btn_channel_mode));
        // The label is the txt_music_channel string with the channel number appended directly,
        // with no separator.
        assertEquals(screen.getString(R.string.txt_music_channel) + channel, text(screen.btn_channel));
        assertEquals(20, screen.seek_bar.getProgress());

        // the second listed channel is picked
        click(screen.btn_channel);
        // The channel picker is the dialog shown last; raw index 1 must map to the current channel
        // plus one. The model field is asserted at once after OK, while the label is awaited.
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPickerView) picker.findViewById(R.id.picker)).setPickedIndexRelativeToRaw(1);
        click(picker.findViewById(R.id.tv_ok));
        assertEquals(channel + 1, screen.mDevice.mcCurrentChannel);
        Launcher.await(() -> text(screen.btn_channel).equals(screen.getString(R.string.txt_music_channel) + (channel + 1)));

        // tv_right toggles power: bit 0 of the bridge's musicStatus for the new channel must clear
        // and the label must read txt_off, while the source label keeps MP3.
        click(screen.tv_right);
        Launcher.await(() -> (controller.musicStatus[channel + 1] & 1) == 0);
        assertEquals(screen.getString(R.string.txt_off), text(screen.tv_right));
        assertEquals("MP3", text(screen.btn_voice));

        // muted, then unmuted by a second tap
        click(screen.iv_mute);
        // Bit 0 of musicVoice is the per-channel mute flag, and each tap must flip it, first to 1
        // and then back to 0.
        Launcher.await(() -> (controller.musicVoice[channel + 1] & 1) == 1);
        click(screen.iv_mute);
        Launcher.await(() -> (controller.musicVoice[channel + 1] & 1) == 0);
    }

    @Test
    public void bridgeListsItsPlayersAndOneOfItsChannelsPlaysAndGoesToTheNextSong() throws Exception {
        MainActivity main = Launcher.start();
        Device stored = Launcher.add(main, "MTCPB-M2");
        BridgeDevice bridge = MeshBridge.get().device(stored.getCsrDeviceId());
        DeviceSonosActivity screen = Launcher.open(main, stored);
        RecyclerView players = screen.findViewById(R.id.recyclerView);
        // Two player rows must appear. Row 1 is named Hall, and tapping it starts
        // DeviceSonosItemActivity, which Launcher.next takes from the list screen.
        Launcher.await(() -> players.getChildCount() == 2);
        assertEquals("Hall", text(players.getChildAt(1).findViewById(R.id.tv_name1)));

        click(players.getChildAt(1));
        DeviceSonosItemActivity channel = Launcher.next(screen);
        // Row 1 leads to channel 2 of the bridge: the name shown is matched against
        // songs.get(musicSong[2]), and play must set bit 1 (value 2) of musicStatus[2].
        Launcher.await(() -> text(channel.tv_music_name).equals(bridge.songs.get(bridge.musicSong[2])));
        click(channel.findViewById(R.id.rl_play));
        Launcher.await(() -> (bridge.musicStatus[2] & 2) != 0);
        Launcher.await(() -> text(channel.btn_channel_mode).equals(channel.getString(R.string.txt_music_mode1)));

        click(channel.findViewById(R.id.rl_next));
        Launcher.await(() -> text(channel.tv_music_name).equals(bridge.songs.get(2)));
    }

    @Test
    public void silentBridgeShowsNoPlayers() throws Exception {
        // Launcher is not used here. A type-2 MTCPB-M2 is stored with mesh id 0x8072, and
        // MeshDeviceSide plays that id with a handler returning null, so the screen's requests get
        // no answer.
        Screens.device(2, "MTCPB-M2", 0x8072);
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        mesh.play(0x8072, request -> null);
        ActivityController<DeviceSonosActivity> screen = Robolectric.buildActivity(DeviceSonosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DeviceSonosActivity.class).putExtra("did", 0x8072)).setup();
        // With no players reported, iv_remotebg must turn visible; until runs the main looper for
        // up to 30 seconds before it fails.
        until(() -> screen.get().findViewById(R.id.iv_remotebg).getVisibility() == View.VISIBLE);
        // This test built the activity and the mesh side itself, so it takes the activity to
        // destroy and closes the mesh side.
        screen.pause().stop().destroy();
        mesh.close();
    }
}
