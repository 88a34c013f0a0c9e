package com.ralrolin.yade.ui.activity.other;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.dao.TimerDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.biz.model.db.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.calterex.csrmeshdemo2.api.MeshDeviceSide.data;
import static com.ralrolin.yade.ui.activity.other.Ui.*;
import static org.junit.Assert.*;

/** Timers of a scene: added, sent to the scene's lamp, switched off and deleted from the list. */
@RunWith(RobolectricTestRunner.class)
public class TimerScreensTest {

    MeshDeviceSide mesh;

    @Before
    public void lampInAScene() {
        mesh = MeshDeviceSide.connect();
        Device lamp = device(1, "D350B", 0x8080);
        Scene scene = SceneDao.INSTANCE.getSceneList().get(0);
        ParentDeviceDao.INSTANCE.addParentDevice(scene.get_id(), 1, lamp.get_id());
    }

    @After
    public void close() {
        mesh.close();
    }

    /** Opens the editor from the list's add button, picks the scene (it names the timer), names it and saves. */
    TimerSceneEditActivity newTimer(TimerManagerActivity list, String name) {
        tap(list, R.id.iv_remote_msg);
        TimerSceneEditActivity edit = next(list);
        tap(((ViewGroup) edit.findViewById(R.id.ll_scenes)).getChildAt(0));
        type(edit, R.id.edt_name, name);
        tap(edit, R.id.tv_right);
        return edit;
    }

    @Test
    public void timerIsSentToTheLampSwitchedOffAndDeleted() throws Exception {
        mesh.play(0x8080, m -> data(0xEB, m[2] & 0xFF, 0x01, 0x07, 0x01));
        TimerManagerActivity list = open(TimerManagerActivity.class, new android.content.Intent());
        TimerSceneEditActivity edit = newTimer(list, "Wake");
        until(edit::isFinishing);
        assertEquals(0x90, mesh.nextRequest()[2] & 0xFF);
        Timer timer = TimerDao.INSTANCE.getTimers().get(0);
        assertEquals("Wake", timer.getName());
        assertEquals(7, timer.deviceTimers.get(0).getDevice_timer_id());

        RecyclerView rows = list.findViewById(R.id.recyclerView);
        tap(item(rows, 0).findViewById(R.id.iv_switch));
        until(() -> !TimerDao.INSTANCE.getTimers().get(0).isEnabled());
        assertArrayEquals(data(0xEA, 0x92, 0x01, 0x07, 0x00), mesh.nextRequest());

        tap(list, R.id.tv_right);
        tap(item(rows, 0).findViewById(R.id.iv_del));
        until(() -> TimerDao.INSTANCE.getTimers().isEmpty());
        assertArrayEquals(data(0xEA, 0x91, 0x01, 0x07), mesh.nextRequest());
    }

    @Test
    public void blankNameIsRefusedAndASilentLampIsNamedInTheFailure() throws Exception {
        TimerManagerActivity list = open(TimerManagerActivity.class, new android.content.Intent());
        TimerSceneEditActivity edit = newTimer(list, " ");
        assertEquals(text(R.string.tip_edit_timer_name), toast());

        type(edit, R.id.edt_name, "Wake");
        tap(edit, R.id.tv_right);
        until(() -> toast().contains("D350B"));
        assertFalse(edit.isFinishing());
    }
}
