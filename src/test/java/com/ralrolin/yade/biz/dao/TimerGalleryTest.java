/*
 * Exercises the timer and photo-wall data access objects against the app's database under
 * Robolectric. The first test saves a timer and two per-device timers, updates the timer, reads it
 * back through the timer list, and then removes both. The second saves two photo-wall entries, of
 * which only one has an image file on disk. It expects the wall to list just that one, then links
 * a stored device to it and reads the entry back with its device list filled in.
 */
package com.ralrolin.yade.biz.dao;

import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Gallery;
import com.ralrolin.yade.biz.model.db.Timer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Timers with their per-device timers, and the photo wall, as their screens store them.
 */
@RunWith(RobolectricTestRunner.class)
public class TimerGalleryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void timerWithDeviceTimers() {
        // The result is discarded, so the call is made only for whatever state it leaves behind
        // before any row is saved.
        PlaceDao.INSTANCE.getPlaces();
        Timer timer = TimerDao.INSTANCE.NewTimer();
        timer.setName("Morning");
        timer.setHour(7);
        // The test does not build this repeat string from parts; it only expects it to come back
        // as a weekly repeat with slot 6 set.
        timer.setRepeat("41");
        timer.setEnabled(true);
        timer.save();
        // Each per-device timer is keyed by the saved timer's id, so save() must run first to give
        // the timer that id.
        TimerDao.INSTANCE.save_deviceTimer(timer.get_id(), 0x8003, 5, true, "01");
        TimerDao.INSTANCE.save_deviceTimer(timer.get_id(), 0x8004, 6, true, "02");

        // The change is made after the per-device timers exist, so the read-back also checks that
        // update() keeps them attached.
        timer.setEnabled(false);
        timer.update();
        List<Timer> timers = TimerDao.INSTANCE.getTimers();
        assertEquals(1, timers.size());
        Timer read = timers.get(0);
        assertEquals("Morning", read.getName());
        assertFalse(read.isEnabled());
        assertEquals(Timer.REPEAT_WEEK, read.repeat_type);
        assertEquals(1, read.repeat_week[6]);
        assertEquals(2, read.deviceTimers.size());
        // Index 1 holds the second one saved, so the test expects the per-device timers to be read
        // back in saving order.
        assertEquals("02", read.deviceTimers.get(1).getChannel());

        // The per-device timers are cleared by timer id before the timer row itself is deleted.
        TimerDao.INSTANCE.clear_devicetimer(timer.get_id());
        read.delete();
        assertEquals(0, TimerDao.INSTANCE.getTimers().size());
    }

    @Test
    public void photoWallEntriesAndTheirDevices() throws Exception {
        PlaceDao.INSTANCE.getPlaces();
        Gallery photo = new Gallery();
        photo.setPlaceid(PlaceDao.INSTANCE.get_cur_place_id());
        // newFile creates a real empty file, so this entry's image path exists.
        photo.setImagePath(folder.newFile("room.jpg").getPath());
        photo.setWidthrate(0.5);
        photo.save();
        Gallery gone = new Gallery();
        gone.setPlaceid(PlaceDao.INSTANCE.get_cur_place_id());
        // Nothing creates this file, so this entry is the one the test expects getGallerys to
        // leave out.
        gone.setImagePath(folder.getRoot() + "/missing.jpg");
        gone.save();

        List<Gallery> wall = GalleryDao.INSTANCE.getGallerys();
        assertEquals(1, wall.size());
        assertEquals(0.5, wall.get(0).getWidthrate(), 1e-9);

        Device lamp = DeviceDao.INSTANCE.NewDevice();
        lamp.setSubName("MD300B");
        lamp.setTypeByShortName();
        lamp.setBright(30);
        lamp.save();
        // Links the lamp to the surviving photo's id, so refresh_devicelist can find it when the
        // entry is reloaded.
        ParentDeviceDao.INSTANCE.saveParentDevice(photo.get_id(), 3, Collections.singletonList(lamp));
        Gallery withDevices = GalleryDao.INSTANCE.refresh_devicelist(GalleryDao.INSTANCE.getGallery(photo.get_id()));
        assertEquals(1, withDevices.deviceList.size());
        // Brightness 30 was set before save(), so the device list is expected to come back from
        // storage with the stored value.
        assertEquals(30, withDevices.deviceList.get(0).getBright());
    }
}
