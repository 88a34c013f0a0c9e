/*
 * Runs one device through the stores the screens use: it is saved and linked to the current place,
 * updated and read back by its CSR id, added to a group, and then unlinked and deleted. contains
 * is the membership check for each step.
 */
package com.ralrolin.yade.biz.dao;

import com.ralrolin.yade.biz.model.db.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Devices and groups as the home screen and the group editor store them.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceGroupTest {

    /**
     * Linear search by row id (get_id), not by CSR device id.
     */
    private static boolean contains(List<Device> devices, int id) {
        for (Device d : devices) {
            if (d.get_id() == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void saveUpdateGroupAndDeleteADevice() {
        // Read first so that the current place exists before its id is taken.
        PlaceDao.INSTANCE.getPlaces();
        int place = PlaceDao.INSTANCE.get_cur_place_id();

        // a new device, as NewDeviceActivity stores it
        Device lamp = DeviceDao.INSTANCE.NewDevice();
        lamp.setSubName("MD300B");
        lamp.setTypeByShortName();
        lamp.setName("Lamp");
        lamp.setCsrDeviceId(0x8002);
        lamp.setUuidHigh(0x1122334455667788L);
        lamp.save();
        assertTrue(lamp.get_id() > 0);
        ParentDeviceDao.INSTANCE.addParentDevice(place, 5, lamp.get_id());

        lamp.setBOnOff(true);
        lamp.setBright(42);
        lamp.update();
        // getDevice takes the CSR device id 0x8002, so this reads the row saved above through a
        // different key.
        Device read = DeviceDao.INSTANCE.getDevice(0x8002);
        assertEquals("Lamp", read.getName());
        assertTrue(read.isBOnOff());
        assertEquals(42, read.getBright());
        assertEquals(0x1122334455667788L, read.getUuidHigh());
        assertTrue(contains(DeviceDao.INSTANCE.getSingleDevices(), lamp.get_id()));

        // into a group, as ChooseDeviceActivity does
        Device group = DeviceDao.INSTANCE.getGroups().get(0);
        // Links the lamp under the group; both refresh_devicelist and getGroupDevice(0x8002) must
        // then find it.
        ParentDeviceDao.INSTANCE.saveParentDevice(group.get_id(), 2, Collections.singletonList(read));
        assertTrue(contains(DeviceDao.INSTANCE.refresh_devicelist(group).deviceList, lamp.get_id()));
        assertEquals(lamp.get_id(), ParentDeviceDao.INSTANCE.getGroupDevice(0x8002).get_id());

        // delete, as MainFragment.removeDevice does
        ParentDeviceDao.INSTANCE.remove_pdevice(lamp.get_id());
        lamp.delete();
        assertFalse(contains(DeviceDao.INSTANCE.getSingleDevices(), read.get_id()));
        assertTrue(DeviceDao.INSTANCE.refresh_devicelist(group).deviceList.isEmpty());
    }
}
