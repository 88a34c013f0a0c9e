/*
 * Walks a second place through add, rename, switch and delete. It then checks that the deletion
 * took the place's device links, timers, scenes and photo with it, while the first place kept its
 * five groups and sixteen scenes.
 */
package com.ralrolin.yade.biz.dao;

import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Gallery;
import com.ralrolin.yade.biz.model.db.Place;
import com.ralrolin.yade.biz.model.db.Timer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Places as the place screens handle them: add, rename, switch to, delete.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceTest {

    @Test
    public void addRenameSwitchAndDeleteAPlace() {
        Place home = PlaceDao.INSTANCE.getPlaces().get(0);
        // Makes the home place's scenes now, while home is current, so that they exist when the
        // test switches back.
        SceneDao.INSTANCE.getSceneList();

        // add, as PlaceEditActivity does for a new place
        Place flat = new Place();
        flat.setPassphrase(PlaceDao.getNumlargeSmallLetter(6));
        flat.setName("Flat");
        flat.save();
        PlaceDao.INSTANCE.createDefaultGroup(flat.get_id());
        assertEquals(2, PlaceDao.INSTANCE.getPlaces().size());

        // rename
        flat.setName("Studio");
        flat.update();
        // Makes the renamed place current, so the timer and scenes below belong to it.
        PlaceDao.INSTANCE.change_place(flat);
        assertEquals("Studio", PlaceDao.INSTANCE.get_cur_place().getName());

        // what hangs on the place
        Device lamp = DeviceDao.INSTANCE.NewDevice();
        lamp.setSubName("MD300B");
        lamp.setTypeByShortName();
        lamp.setCsrDeviceId(0x8001);
        lamp.save();
        ParentDeviceDao.INSTANCE.addParentDevice(flat.get_id(), 5, lamp.get_id());
        assertEquals(16, SceneDao.INSTANCE.getSceneList().size());
        Timer timer = TimerDao.INSTANCE.NewTimer();
        timer.save();
        Gallery photo = new Gallery();
        photo.setPlaceid(flat.get_id());
        photo.save();
        // Six links now hang under the place, the lamp's among them.
        assertEquals(6, ParentDeviceDao.INSTANCE.getDevice(flat.get_id(), 5).size());

        // remove must take every row of the place with it: links, timers, scenes and the photo.
        PlaceDao.INSTANCE.remove(flat);
        assertEquals(1, PlaceDao.INSTANCE.getPlaces().size());
        assertTrue(ParentDeviceDao.INSTANCE.getDevice(flat.get_id(), 5).isEmpty());
        assertTrue(TimerDao.INSTANCE.getTimers().isEmpty());
        assertTrue(SceneDao.INSTANCE.getAllSceneList().isEmpty());
        assertEquals(null, GalleryDao.INSTANCE.getGallery(photo.get_id()));

        // the other place keeps its groups and scenes
        PlaceDao.INSTANCE.change_place(home);
        assertEquals(5, DeviceDao.INSTANCE.getGroups().size());
        assertEquals(16, SceneDao.INSTANCE.getAllSceneList().size());
    }
}
