package com.ralrolin.yade.ui.activity.Device;

import android.app.Activity;
import android.content.Intent;

import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.model.db.Device;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Stores devices as the association screen does and opens device screens as the home grid does. */
class Screens {

    static Device device(int type, String subName, int csrId) {
        PlaceDao.INSTANCE.getPlaces();
        Device d = DeviceDao.INSTANCE.NewDevice();
        d.setType(type);
        d.setSubName(subName);
        d.setName(subName);
        d.setCsrDeviceId(csrId);
        d.setUuid("00000000-0000-0000-0000-C4EDC0000B0" + (csrId & 7));
        d.save();
        ParentDeviceDao.INSTANCE.addParentDevice(PlaceDao.INSTANCE.get_cur_place_id(), 5, d.get_id());
        return d;
    }

    static <T extends Activity> T open(Class<T> screen, int did) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("did", did);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Device stored(int csrId) {
        return DeviceDao.INSTANCE.getDevice(csrId);
    }
}
