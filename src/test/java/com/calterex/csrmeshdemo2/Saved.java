/*
 * Builds and saves a device row from a short name and mesh id and links it to the current place,
 * so tests that need the app's database to know a mesh device get one.
 */
package com.calterex.csrmeshdemo2;

import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.model.db.Device;

/**
 * Devices stored in the current place as NewDeviceActivity stores them.
 */
class Saved {

    static Device device(String subName, int csrDeviceId) {
        // The list it returns is discarded; the call only runs ahead of the current place id being
        // read below.
        PlaceDao.INSTANCE.getPlaces();
        Device device = DeviceDao.INSTANCE.NewDevice();
        device.setSubName(subName);
        device.setTypeByShortName();
        device.setName(subName);
        device.setCsrDeviceId(csrDeviceId);
        device.save();
        ParentDeviceDao.INSTANCE.addParentDevice(PlaceDao.INSTANCE.get_cur_place_id(), 5, device.get_id());
        return device;
    }
}
