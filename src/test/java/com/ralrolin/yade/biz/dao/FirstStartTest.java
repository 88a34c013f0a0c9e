/*
 * Checks the content the DAOs make on first use: one place called My Home, set as current, with
 * five groups of type 0 and positive CSR ids, sixteen scenes and twelve RGB presets. Each second
 * read must return the same rows instead of making more.
 */
package com.ralrolin.yade.biz.dao;

import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Place;
import com.ralrolin.yade.biz.model.db.RgbScene;
import com.ralrolin.yade.biz.model.db.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The content the app makes on its first start, read through the DAOs as the screens do.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {

    @Test
    public void firstPlaceIsMyHomeWithItsFiveGroups() {
        List<Place> places = PlaceDao.INSTANCE.getPlaces();
        assertEquals(1, places.size());
        assertEquals("My Home", places.get(0).getName());
        // The only place is also the current one.
        assertEquals(places.get(0).get_id(), PlaceDao.INSTANCE.get_cur_place_id());
        List<Device> groups = DeviceDao.INSTANCE.getGroups();
        assertEquals(5, groups.size());
        for (Device g : groups) {
            assertEquals(0, g.getType());
            assertTrue(g.getCsrDeviceId() > 0);
        }
        // A second start finds the place and makes nothing more.
        assertEquals(1, PlaceDao.INSTANCE.getPlaces().size());
    }

    @Test
    public void scenesAndRgbPresetsOfThePlaceAreMadeOnce() {
        PlaceDao.INSTANCE.getPlaces();
        List<Scene> scenes = SceneDao.INSTANCE.getSceneList();
        assertEquals(16, scenes.size());
        // Equal ids for the last scene on two reads show that the list was not made anew.
        assertEquals(scenes.get(15).get_id(), SceneDao.INSTANCE.getSceneList().get(15).get_id());
        List<RgbScene> presets = RgbSceneDao.INSTANCE.getdatas(-1);
        assertEquals(12, presets.size());
        assertEquals(12, RgbSceneDao.INSTANCE.getdatas(-1).size());
        // Presets come back ordered by resIndex, with equal values allowed.
        for (int i = 1; i < presets.size(); i++) {
            assertTrue(presets.get(i - 1).getResIndex() <= presets.get(i).getResIndex());
        }
    }
}
