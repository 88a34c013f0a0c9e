/*
 * Writes the current place as share json after giving it a lamp, a group membership, its scenes
 * and a timer that drives the lamp. It then wipes the database and preferences and reads the json
 * into the fresh database. The checks find the place's name and passphrase, the lamp, five groups,
 * sixteen scenes and the timer again.
 */
package com.ralrolin.yade.biz.dao;

import android.content.Context;

import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Place;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.biz.model.db.Timer;
import com.ralrolin.yade.common.AppEngine;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.scene.db.AppDatabase;

import static org.junit.Assert.assertEquals;

/**
 * Sharing a place: the file one phone writes, read by a phone with a fresh database.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void aSharedPlaceArrivesWhole() {
        Place sent = PlaceDao.INSTANCE.getPlaces().get(0);
        Device lamp = DeviceDao.INSTANCE.NewDevice();
        lamp.setSubName("MD300B");
        lamp.setTypeByShortName();
        lamp.setName("Lamp");
        lamp.setCsrDeviceId(0x8005);
        lamp.save();
        ParentDeviceDao.INSTANCE.addParentDevice(sent.get_id(), 5, lamp.get_id());
        Device group = DeviceDao.INSTANCE.getGroups().get(0);
        // Puts the lamp in the first group, whose CSR id is how the group is found again after the
        // import.
        ParentDeviceDao.INSTANCE.saveParentDevice(group.get_id(), 2, Collections.singletonList(lamp));
        List<Scene> scenes = SceneDao.INSTANCE.getSceneList();
        Timer timer = TimerDao.INSTANCE.NewTimer();
        timer.setName("Evening");
        timer.setRepeat("00");
        timer.save();
        // Ties the timer to the lamp by its CSR id 0x8005, the key the import must keep.
        TimerDao.INSTANCE.save_deviceTimer(timer.get_id(), 0x8005, 9, true, "01");
        String json = DeviceDao.INSTANCE.write_android_share_json();

        // the other phone: a database and preferences of its own
        Context context = RuntimeEnvironment.getApplication();
        // Both the database and the preferences are cleared, so only the json carries the first
        // phone's state over.
        context.deleteDatabase(AppDatabase.NAME);
        context.getSharedPreferences(AppEngine.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        FlowManager.init(context, new AppDatabase());
        DeviceDao.INSTANCE.read_android_share_json(json, new ArrayList<String>());

        Place got = PlaceDao.INSTANCE.get_cur_place();
        assertEquals(sent.getName(), got.getName());
        assertEquals(sent.getPassphrase(), got.getPassphrase());
        assertEquals("Lamp", DeviceDao.INSTANCE.getDevice(0x8005).getName());
        List<Device> groups = DeviceDao.INSTANCE.getGroups();
        assertEquals(5, groups.size());
        // The rows are new after the import, so the group is matched by its CSR id, not by its row
        // id.
        Device sameGroup = null;
        for (Device g : groups) {
            if (g.getCsrDeviceId() == group.getCsrDeviceId()) {
                sameGroup = g;
            }
        }
        assertEquals(0x8005, DeviceDao.INSTANCE.refresh_devicelist(sameGroup).deviceList.get(0).getCsrDeviceId());
        List<Scene> gotScenes = SceneDao.INSTANCE.getSceneList();
        assertEquals(16, gotScenes.size());
        // Scenes keep their CSR scene ids in the same order.
        assertEquals(scenes.get(5).getCsrsceneid(), gotScenes.get(5).getCsrsceneid());
        List<Timer> timers = TimerDao.INSTANCE.getTimers();
        assertEquals(1, timers.size());
        assertEquals("Evening", timers.get(0).getName());
        assertEquals(0x8005, timers.get(0).deviceTimers.get(0).getCsrdevice_id());
    }
}
