package com.ralrolin.yade.ui.activity.Device;

import android.app.Activity;
import android.view.View;

import com.ralrolin.yade.R;
import com.ralrolin.yade.Start;
import com.ralrolin.yade.ui.activity.other.FWUpgradeActivity;
import com.ralrolin.yade.ui.activity.other.TimerSceneEditActivity;
import com.ralrolin.yade.ui.dialog.SelectChannelDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Keys, rows and buttons that show a picture show their word beside it: the wall panels' keys,
 * the DALI rows, the music controller's play and mute, the timer's weekdays, the channel rows and
 * the firmware list's back key.
 */
@RunWith(RobolectricTestRunner.class)
public class ButtonWordsTest {

    /** The words of the row that holds the view. */
    static List<String> row(View view) {
        return Start.texts((View) view.getParent());
    }

    static void assertWords(Activity screen, int[] views, int[] words) {
        for (int i = 0; i < views.length; i++) {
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
        Screens.device(11, "GR10B", 0x8041);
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
        assertWords(timer, new int[] {R.id.fl_7, R.id.fl_1, R.id.fl_2, R.id.fl_3, R.id.fl_4, R.id.fl_5, R.id.fl_6},
                new int[] {R.string.lbl_mo, R.string.lbl_tu, R.string.lbl_we, R.string.lbl_th, R.string.lbl_fr,
                        R.string.lbl_sa, R.string.lbl_su});

        SelectChannelDialog channels = new SelectChannelDialog(timer);
        channels.channelCount = 3;
        channels.show();
        int[] rows = {R.id.ll_select1, R.id.ll_select2, R.id.ll_select3};
        int[] words = {R.string.lbl_channel_1, R.string.lbl_channel_2, R.string.lbl_channel_3};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(Collections.singletonList(timer.getString(words[i])), Start.texts(channels.findViewById(rows[i])));
        }

        FWUpgradeActivity firmware = Robolectric.buildActivity(FWUpgradeActivity.class).setup().get();
        assertWords(firmware, new int[] {R.id.iv_left}, new int[] {R.string.lbl_back});
        firmware.findViewById(R.id.tv_left).performClick();
        assertTrue(firmware.isFinishing());
    }
}
