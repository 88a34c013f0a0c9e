package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.R;
import com.ralrolin.yade.Start;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.dao.TimerDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Timer;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.stub.bridge.SetupFirmwareTimer;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.fragment.Launcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.ralrolin.yade.ui.activity.other.Ui.*;
import static org.junit.Assert.*;

/** Timers of a scene: added, kept in the scene's devices for a day or the weekdays ticked, switched off and deleted from the list. */
@RunWith(RobolectricTestRunner.class)
public class TimerScreensTest {

    /** The usual table's dimmer, once timerList() has added it. */
    BridgeDevice device;

    /**
     * Opens the editor from the list's add button, picks the scene (it names the timer), names it,
     * makes it weekly on the days of these labels if any are given, and saves.
     */
    TimerSceneEditActivity newTimer(TimerManagerActivity list, String name, String... days) {
        tap(list, R.id.iv_remote_msg);
        TimerSceneEditActivity edit = next(list);
        tap(((ViewGroup) edit.findViewById(R.id.ll_scenes)).getChildAt(0));
        type(edit, R.id.edt_name, name);
        if (days.length > 0) {
            tap(edit, R.id.btn_week);
        }
        for (String day : days) {
            tap(weekdays(edit).get(day));
        }
        tap(edit, R.id.tv_right);
        return edit;
    }

    /** From the launcher: the usual table's dimmer added and put in a scene, then the settings tab's timer list. */
    TimerManagerActivity timerList() throws Exception {
        MainActivity main = Launcher.start();
        Device dimmer = Launcher.add(main, "D300B");
        ParentDeviceDao.INSTANCE.addParentDevice(SceneDao.INSTANCE.getSceneList().get(0).get_id(), 1, dimmer.get_id());
        device = MeshBridge.get().device(dimmer.getCsrDeviceId());
        tap(main, R.id.rb_setting);
        tap(main, R.id.rl_timer);
        return next(main);
    }

    /**
     * From the launcher: the dimmer of the usual table is added and put in a scene, a one-day
     * timer of the scene is kept in the dimmer with its date, then switched off and deleted from
     * the timer list of the settings tab.
     */
    @Test
    public void oneDayTimerIsKeptInTheDimmerWithItsDateSwitchedOffAndDeleted() throws Exception {
        TimerManagerActivity list = timerList();
        TimerSceneEditActivity edit = newTimer(list, "Wake");
        until(edit::isFinishing);
        Timer timer = TimerDao.INSTANCE.getTimers().get(0);
        SetupFirmwareTimer kept = device.timers.get(timer.deviceTimers.get(0).getDevice_timer_id());
        assertEquals(timer.getYear() * 10000 + timer.getMonth() * 100 + timer.getDay(),
                kept.year * 10000 + kept.month * 100 + kept.day);
        assertEquals(timer.getHour() * 60 + timer.getMinute(), kept.hour * 60 + kept.minute);

        RecyclerView rows = list.findViewById(R.id.recyclerView);
        tap(item(rows, 0).findViewById(R.id.iv_switch));
        until(() -> !TimerDao.INSTANCE.getTimers().get(0).isEnabled());
        assertFalse(kept.enabled);

        // the list's button starts editing, and says so
        TextView button = list.findViewById(R.id.tv_right);
        assertEquals(list.getString(R.string.txt_edit), button.getText().toString());
        tap(list, R.id.tv_right);
        assertEquals(list.getString(R.string.txt_done), button.getText().toString());
        tap(item(rows, 0).findViewById(R.id.iv_del));
        until(() -> TimerDao.INSTANCE.getTimers().isEmpty());
        assertTrue(device.timers.isEmpty());
        MeshBridge.get().stop();
    }

    /**
     * From the launcher: a timer is listed, then another place, which has no timers, is added and
     * switched to from the place list; the timer list empties and says there are none.
     */
    @Test
    public void switchingToAPlaceWithoutTimersEmptiesTheList() throws Exception {
        TimerManagerActivity list = timerList();
        until(newTimer(list, "Wake")::isFinishing);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        item(rows, 0);

        PlaceManagerActivity places = open(PlaceManagerActivity.class, new Intent());
        PlaceScreensTest.add(places, R.id.btn_1);
        PlaceEditActivity edit = next(places);
        type(edit, R.id.edt_name, "Office");
        tap(edit, R.id.tv_right);
        RecyclerView placeRows = places.findViewById(R.id.recyclerView);
        until(() -> placeRows.getAdapter().getItemCount() == 2);
        tap(item(placeRows, 1));
        confirm();
        until(() -> rows.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_empty).getVisibility());
        MeshBridge.get().stop();
    }

    /** The weekday circles of the editor by the day their label names. */
    static Map<String, ImageView> weekdays(TimerSceneEditActivity edit) {
        ViewGroup week = edit.findViewById(R.id.ll_week);
        Map<String, ImageView> days = new LinkedHashMap<>();
        for (int i = 0; i < week.getChildCount(); i++) {
            ViewGroup day = (ViewGroup) week.getChildAt(i);
            days.put(((TextView) day.getChildAt(1)).getText().toString(), (ImageView) day.getChildAt(0));
        }
        return days;
    }

    /**
     * From the launcher: a weekly timer ticked for Monday and Thursday is kept in the dimmer for
     * those two days, listed with them, and shows them ticked again when reopened.
     */
    @Test
    public void weeklyTimerKeepsTheDaysTicked() throws Exception {
        TimerManagerActivity list = timerList();
        List<String> chosen = Arrays.asList(text(R.string.lbl_mo), text(R.string.lbl_th));
        TimerSceneEditActivity edit = newTimer(list, "Wake", chosen.toArray(new String[0]));
        until(edit::isFinishing);
        Timer timer = TimerDao.INSTANCE.getTimers().get(0);
        // the repeat byte: bits 6..0 Sunday to Saturday
        assertEquals(0x24, device.timers.get(timer.deviceTimers.get(0).getDevice_timer_id()).repeat);

        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals(chosen, Start.texts(item(rows, 0).findViewById(R.id.ll_week)));
        tap(item(rows, 0));
        List<String> ticked = new ArrayList<>();
        weekdays(next(list)).forEach((day, circle) -> {
            if (Integer.valueOf(1).equals(circle.getTag())) {
                ticked.add(day);
            }
        });
        assertEquals(chosen, ticked);
    }

    @Test
    public void blankNameIsRefusedAndASilentLampIsNamedInTheFailure() throws Exception {
        MeshDeviceSide mesh = MeshDeviceSide.connect();
        Device lamp = device(1, "D350B", 0x8080);
        ParentDeviceDao.INSTANCE.addParentDevice(SceneDao.INSTANCE.getSceneList().get(0).get_id(), 1, lamp.get_id());
        TimerManagerActivity list = open(TimerManagerActivity.class, new Intent());
        TimerSceneEditActivity edit = newTimer(list, " ");
        assertEquals(text(R.string.tip_edit_timer_name), toast());

        type(edit, R.id.edt_name, "Wake");
        tap(edit, R.id.tv_right);
        until(() -> toast().contains("D350B"));
        assertFalse(edit.isFinishing());
        mesh.close();
    }
}
