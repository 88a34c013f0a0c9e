/*
 * Opens device and option screens under Robolectric and checks that each control's row shows
 * exactly the expected string resource. Most checks go through assertWords, which reads the texts
 * of a view's parent by way of Start.texts. The level-bar check instead inflates a fixed set of
 * layouts and walks every view in them with bars. Device screens are opened through Screens for a
 * freshly stored device, and each gets its own id so that no two screens share stored state.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.ralrolin.yade.R;
import com.ralrolin.yade.Start;
import com.ralrolin.yade.ui.activity.other.ControlOptionsActivity;
import com.ralrolin.yade.ui.activity.other.FWUpgradeActivity;
import com.ralrolin.yade.ui.activity.other.RGBDeviceEditActivity;
import com.ralrolin.yade.ui.activity.other.SocketEditActivity;
import com.ralrolin.yade.ui.activity.other.SocketTotalEActivity;
import com.ralrolin.yade.ui.activity.other.TimerManagerActivity;
import com.ralrolin.yade.ui.activity.other.TimerSceneEditActivity;
import com.ralrolin.yade.ui.dialog.SelectChannelDialog;
import com.ralrolin.yade.ui.dialog.SelectRemoteDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Keys, rows and buttons that show a picture show their word beside it: the wall panels' keys,
 * the DALI rows, the music controller's play and mute, the timer's weekdays, the channel rows, the
 * firmware list's back key, and the switches, steppers, curtain buttons and list buttons of the
 * other screens. Level bars show their track and thumb, the colour rows name their values, and the
 * key choice's clearing row says that it clears.
 */
@RunWith(RobolectricTestRunner.class)
public class ButtonWordsTest {

    /** The words of the row that holds the view. */
    static List<String> row(View view) {
        // Reads the parent rather than the view itself, because the word sits beside the icon in
        // the same row and not inside it.
        return Start.texts((View) view.getParent());
    }

    /**
     * The two arrays pair up by index, and views.length sets the count; a shorter words array
     * throws ArrayIndexOutOfBoundsException. The row must hold exactly one text, so an extra label
     * or value in the row fails the check.
     */
    static void assertWords(Activity screen, int[] views, int[] words) {
        for (int i = 0; i < views.length; i++) {
            // Builds a singleton list so that the whole text list of the row is compared, not just
            // its first entry.
            assertEquals(Collections.singletonList(screen.getString(words[i])), row(screen.findViewById(views[i])));
        }
    }

    @Test
    public void keysRowsAndButtonsShowTheirWords() {
        int[] keys = {R.id.iv_0, R.id.iv_1, R.id.iv_2, R.id.iv_3, R.id.iv_4, R.id.iv_5, R.id.iv_6, R.id.iv_7, R.id.iv_8,
                R.id.iv_9, R.id.iv_10, R.id.iv_sp};
        int[] names = {R.string.txt_device_btn_name1, R.string.txt_device_btn_name2, R.string.txt_device_btn_name3,
                R.string.txt_device_btn_name4, R.string.txt_device_btn_name5, R.string.txt_device_btn_name6,
                R.string.txt_device_btn_name7, R.string.txt_device_btn_name8, R.string.txt_device_btn_name9,
                R.string.txt_device_btn_name10, R.string.txt_device_btn_name11, R.string.lbl_dial};
        // The first argument is passed through to Screens.device as it stands; each model gets its
        // own id, from 0x8041 to 0x8044.
        Screens.device(11, "GR10B", 0x8041);
        // Only iv_1 to iv_6 are checked here: copyOfRange(keys, 1, 7) takes indices 1 through 6,
        // and copyOf(names, 6) takes name1 through name6, so iv_1 is paired with name1.
        assertWords(Screens.open(DeviceGR10BActivity.class, 0x8041), Arrays.copyOfRange(keys, 1, 7), Arrays.copyOf(names, 6));
        Screens.device(11, "TR12B", 0x8042);
        assertWords(Screens.open(DeviceGR12BActivity.class, 0x8042), keys, names);
        Screens.device(11, "TR13B", 0x8043);
        assertWords(Screens.open(DeviceGR13BActivity.class, 0x8043), keys, names);
        Screens.device(11, "TR15B", 0x8044);
        assertWords(Screens.open(DeviceGR15BActivity.class, 0x8044), keys, names);

        Screens.device(1, "DDSB", 0x8045);
        assertWords(Screens.open(DDSBActivity.class, 0x8045), new int[] {R.id.iv_select_all, R.id.iv_select_address,
                R.id.iv_select_group, R.id.iv_select_scene}, new int[] {R.string.lbl_all, R.string.lbl_address,
                R.string.lbl_group, R.string.lbl_scene});
        Screens.device(2, "MRS485IB", 0x8046);
        assertWords(Screens.open(DeviceMusicRemoteActivity.class, 0x8046), new int[] {R.id.iv_mute, R.id.iv_play},
                new int[] {R.string.lbl_mute, R.string.lbl_play_or_stop});

        // the weekday that each circle stands for in the saved timer, as the timer list names it
        TimerSceneEditActivity timer = Robolectric.buildActivity(TimerSceneEditActivity.class).setup().get();
        // fl_7 is listed first and paired with Sunday, and fl_1 to fl_6 are paired with Monday to
        // Saturday.
        assertWords(timer, new int[] {R.id.fl_7, R.id.fl_1, R.id.fl_2, R.id.fl_3, R.id.fl_4, R.id.fl_5, R.id.fl_6},
                new int[] {R.string.lbl_su, R.string.lbl_mo, R.string.lbl_tu, R.string.lbl_we, R.string.lbl_th,
                        R.string.lbl_fr, R.string.lbl_sa});

        SelectChannelDialog channels = new SelectChannelDialog(timer);
        // The channel count is set before show(), so the dialog is shown with three channels.
        channels.channelCount = 3;
        channels.show();
        int[] rows = {R.id.ll_select1, R.id.ll_select2, R.id.ll_select3};
        int[] words = {R.string.lbl_channel_1, R.string.lbl_channel_2, R.string.lbl_channel_3};
        for (int i = 0; i < rows.length; i++) {
            // These rows are checked as a whole, through their own texts, rather than through the
            // row that holds them.
            assertEquals(Collections.singletonList(timer.getString(words[i])), Start.texts(channels.findViewById(rows[i])));
        }

        FWUpgradeActivity firmware = Robolectric.buildActivity(FWUpgradeActivity.class).setup().get();
        assertWords(firmware, new int[] {R.id.iv_left}, new int[] {R.string.lbl_back});
        // Tapping the left title area is expected to close the firmware screen.
        firmware.findViewById(R.id.tv_left).performClick();
        assertTrue(firmware.isFinishing());
    }

    @Test
    public void switchesSteppersCurtainAndListButtonsShowTheirWords() {
        Screens.device(2, "TS18B-3G", 0x8061);
        assertWords(Screens.open(Dimmer3ChannelEditActivity.class, 0x8061), new int[] {R.id.iv_switch, R.id.iv_switch2,
                R.id.iv_switch3}, new int[] {R.string.lbl_channel_1, R.string.lbl_channel_2, R.string.lbl_channel_3});
        Screens.device(10, "H2PPHB", 0x8062);
        assertWords(Screens.open(SocketEditActivity.class, 0x8062), new int[] {R.id.iv_switch1, R.id.iv_switch_mode1,
                R.id.iv_power_min, R.id.iv_power_plus, R.id.iv_switch2, R.id.iv_switch_mode2}, new int[] {R.string.lbl_power,
                R.string.lbl_child_lock, R.string.lbl_decrease, R.string.lbl_increase, R.string.lbl_power_outlet_2,
                R.string.lbl_child_lock_outlet_2});
        // Reuses device 0x8062, stored just above, without storing it again.
        Activity energy = Screens.open(SocketTotalEActivity.class, 0x8062);
        // The four period labels are expected to share one parent with rl_hour, and in this exact
        // order.
        assertEquals(Arrays.asList(energy.getString(R.string.lbl_hourly), energy.getString(R.string.lbl_daily),
                energy.getString(R.string.lbl_weekly), energy.getString(R.string.lbl_monthly)),
                Start.texts((View) energy.findViewById(R.id.rl_hour).getParent()));
        Screens.device(8, "FAN", 0x8063);
        assertWords(Screens.open(DeviceEditActivity.class, 0x8063), new int[] {R.id.iv_fan_switch, R.id.iv_fan_lamp_switch},
                new int[] {R.string.lbl_fan, R.string.device_lamp});
        Screens.device(7, "DT82TV", 0x8064);
        assertWords(Screens.open(CurtainDT82TVActivity.class, 0x8064), new int[] {R.id.iv_close_start, R.id.iv_close_stop},
                new int[] {R.string.lbl_open, R.string.lbl_close});
        Screens.device(4, "TR4B", 0x8065);
        assertWords(Screens.open(DeviceTRNBActivity.class, 0x8065), new int[] {R.id.iv_1, R.id.iv_2, R.id.iv_5, R.id.iv_6},
                new int[] {R.string.txt_device_btn_name1, R.string.txt_device_btn_name2, R.string.txt_device_btn_name3,
                        R.string.txt_device_btn_name4});
        Screens.device(4, "MR8B", 0x8066);
        assertWords(Screens.open(DeviceMR8BActivity.class, 0x8066), new int[] {R.id.iv_1, R.id.iv_8},
                new int[] {R.string.txt_device_btn_name1, R.string.txt_device_btn_name8});

        assertWords(Robolectric.buildActivity(ControlOptionsActivity.class).setup().get(), new int[] {R.id.iv_min,
                R.id.iv_plus}, new int[] {R.string.lbl_decrease, R.string.lbl_increase});
        assertWords(Robolectric.buildActivity(TimerManagerActivity.class).setup().get(), new int[] {R.id.iv_remote_msg},
                new int[] {R.string.title_addtimer});
    }

    /** The level bars of a layout and of the layouts it holds. */
    static List<SeekBar> bars(View view) {
        List<SeekBar> out = new ArrayList<>();
        if (view instanceof SeekBar) {
            out.add((SeekBar) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(bars(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    @Test
    public void levelBarsColourRowsAndTheKeyChoiceShowWhatTheyAre() {
        // Serves only as a context for inflating the layouts and looking up resource names.
        Activity options = Robolectric.buildActivity(ControlOptionsActivity.class).setup().get();
        int[] layouts = {R.layout.activity_3dimmer, R.layout.activity_control_options, R.layout.activity_dimmmer_2_channel,
                R.layout.activity_dt82tv, R.layout.activity_edit_curtain, R.layout.activity_edit_curtain2,
                R.layout.activity_edit_rgbscene, R.layout.activity_music_remote, R.layout.activity_rgb_device,
                R.layout.activity_single_device, R.layout.activity_sonos_item, R.layout.activity_sr350,
                R.layout.activity_sunlight_induction_set, R.layout.dialog_seekbar, R.layout.fragment_device};
        for (int layout : layouts) {
            String name = options.getResources().getResourceEntryName(layout);
            // Inflates with a null parent, so each layout is checked by itself, with no screen set
            // up around it.
            for (SeekBar bar : bars(LayoutInflater.from(options).inflate(layout, null))) {
                // The layout's resource name is the failure message, so a failing bar names the
                // layout that holds it.
                assertNotNull(name, bar.getProgressDrawable());
                assertNotNull(name, bar.getThumb());
            }
        }

        Screens.device(1, "RGBCW", 0x8067);
        Activity colour = Screens.open(RGBDeviceEditActivity.class, 0x8067);
        int[] values = {R.id.tv_color, R.id.tv_color_sta, R.id.tv_color_temp};
        int[] names = {R.string.lbl_hue, R.string.lbl_saturation, R.string.lbl_colour_temperature};
        for (int i = 0; i < values.length; i++) {
            // Only the first text of each row is compared, since the row may also show the current
            // value.
            assertEquals(colour.getString(names[i]), row(colour.findViewById(values[i])).get(0));
        }

        // The dialog is built over the options screen, with null as its second argument.
        SelectRemoteDialog keys = new SelectRemoteDialog(options, null);
        keys.show();
        assertEquals(Collections.singletonList(options.getString(R.string.lbl_clear_binding)),
                Start.texts(keys.findViewById(R.id.btn_select3)));
    }
}
