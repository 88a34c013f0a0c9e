/*
 * Manages saved places through a single enum instance backed by DBFlow queries. The current place
 * id is kept in shared preferences under YADE_CUR_PLACE_ID: change_place writes it, and
 * get_cur_place_id reads it. The scene DAOs use that id to scope their own queries. When the table
 * is empty, getPlaces creates a default place, saves five default groups for it and makes it
 * current. remove deletes a place and then the devices, scenes, gallery entries, timers and parent
 * links tied to it.
 */
package com.ralrolin.yade.biz.dao;

import android.content.Context;

import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.DeviceProperties;
import com.ralrolin.yade.biz.model.db.DeviceScene;
import com.ralrolin.yade.biz.model.db.Gallery;
import com.ralrolin.yade.biz.model.db.GalleryAdapter;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.biz.model.db.ParentDeviceAdapter;
import com.ralrolin.yade.biz.model.db.Place;
import com.ralrolin.yade.biz.model.db.PlaceAdapter;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.biz.model.db.SceneAdapter;
import com.ralrolin.yade.biz.model.db.Timer;
import com.ralrolin.yade.biz.model.db.TimerAdapter;
import com.ralrolin.yade.common.AppEngine;
import com.ralrolin.yade.utils.LogUtils;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

public enum PlaceDao{
    INSTANCE;
    /**
     * Preference key for the current place id; get_cur_place_id falls back to -1 when nothing is
     * stored under it.
     */
    public static String YADE_CUR_PLACE_ID = "YADE_CUR_PLACE_ID";

    /**
     * Builds a random string of the given length, used as a place passphrase; a length of 0 or
     * less gives an empty string.
     */
    public static String getNumlargeSmallLetter(int length) {
        StringBuffer sb = new StringBuffer();
        Random random = new SecureRandom();
        for (int i = 0; i < length; i++) {
            // Each position is a letter or a digit with even odds, so a length-6 result can look
            // like "a3Kz90".
            if (random.nextInt(2) % 2 == 0) {
                // 字符
                int choice = random.nextInt(2) % 2 == 0 ? 65 : 97; // 取得大写字母还是小写字母
                // choice is 65 or 97, the codes of 'A' and 'a', and adding 0 to 25 stays within
                // one case, e.g. 97 + 25 gives 'z'.
                sb.append((char) (choice + random.nextInt(26)));
            } else {
                // 数字
                sb.append(random.nextInt(10));
            }
        }
        return sb.toString();
    }

    /**
     * 切换Place
     */
    public void change_place(Place p) {
        // Only the id is stored, so later lookups go through get_cur_place and return null if that
        // row has since been deleted.
        AppEngine.sharedPreferencesUtil.putInt(YADE_CUR_PLACE_ID, p.get_id(), true);
    }

    public void clear() {
        // Removes every Place row but none of the devices, scenes or links that point at them.
        new Delete().from(Place.class).execute();
    }

    /**
     * 创建默认地方
     */
    public Place createDefault() {
        Place place = new Place();
        place.setName("My Home");
        place.setPassphrase(getNumlargeSmallLetter(6));
        // The place is saved before change_place because the stored value comes from get_id on the
        // saved row.
        place.save();
        change_place(place);
        // The id read back here is the one change_place just stored, so the groups belong to the
        // new place.
        createDefaultGroup(PlaceDao.INSTANCE.get_cur_place_id());
        return place;
    }

    /**
     * 创建 默认分组
     */
    public void createDefaultGroup(int place_id) {
        Context ctx = App.getInstance();
        Device d = DeviceDao.INSTANCE.NewDevice();
        d.setSubName(ctx.getString(R.string.txt_default_group_livingroom));
        d.setResIndex(0);
        d.setCsrDeviceId(DeviceDao.INSTANCE.get_newgroupid());
        d.save();
        ParentDeviceDao.INSTANCE.addParentDevice(place_id, 5, d.get_id());
        Device d1 = DeviceDao.INSTANCE.NewDevice();
        d1.setSubName(ctx.getString(R.string.txt_default_group_bedroom));
        d1.setResIndex(1);
        d1.setCsrDeviceId(DeviceDao.INSTANCE.get_newgroupid());
        d1.save();
        ParentDeviceDao.INSTANCE.addParentDevice(place_id, 5, d1.get_id());
        Device d2 = DeviceDao.INSTANCE.NewDevice();
        d2.setSubName(ctx.getString(R.string.txt_default_group_diningroom));
        d2.setResIndex(2);
        d2.setCsrDeviceId(DeviceDao.INSTANCE.get_newgroupid());
        d2.save();
        ParentDeviceDao.INSTANCE.addParentDevice(place_id, 5, d2.get_id());
        Device d3 = DeviceDao.INSTANCE.NewDevice();
        d3.setSubName(ctx.getString(R.string.txt_default_group_toilet));
        d3.setResIndex(3);
        d3.setCsrDeviceId(DeviceDao.INSTANCE.get_newgroupid());
        d3.save();
        ParentDeviceDao.INSTANCE.addParentDevice(place_id, 5, d3.get_id());
        Device d4 = DeviceDao.INSTANCE.NewDevice();
        d4.setSubName(ctx.getString(R.string.txt_default_group_kitchen));
        d4.setResIndex(4);
        d4.setCsrDeviceId(DeviceDao.INSTANCE.get_newgroupid());
        d4.save();
        ParentDeviceDao.INSTANCE.addParentDevice(place_id, 5, d4.get_id());
    }

    /**
     * 获取地方列表
     */
    public List<Place> getPlaces() {
        // Any exception from the query or from seeding is logged and turns into a null return, so
        // callers must check for null.
        try {
            List<Place> places = new Select().from(Place.class).queryList();
            if (places.size() == 0) {
                // Seeding has side effects beyond the list: it changes the current place and saves
                // five groups.
                places.add(createDefault());
            }
            return places;
        } catch (Exception e) {
            LogUtils.debug("PlaceDao", "getPlaces e:" + e.toString());
        }
        return null;
    }

    /**
     * 获取当前的place
     */
    public Place get_cur_place() {
        // Returns null both when no place was ever selected (-1) and when the stored id no longer
        // matches a row.
        int place_id = get_cur_place_id();
        if (place_id != -1) {
            Place place1 = (Place) new Select().from(Place.class)
                    .where(PlaceAdapter.id.is(place_id))
                    .querySingle();

            if (place1 != null) {
                return place1;
            }
        }
        return null;
    }

    /**
     * 获取当前的Place Id
     */
    public int get_cur_place_id() {
        return AppEngine.sharedPreferencesUtil.getInt(YADE_CUR_PLACE_ID, -1);

    }

    public void remove(Place place) {
        // The id is captured first because every later delete and the final link removal key on
        // it.
        int pid = place.get_id();
        new Delete().from(Place.class)
                .where(PlaceAdapter.id.is(place.get_id()))
                .execute();
        for (Device device : DeviceDao.INSTANCE.getSingleDevices()) {
            // For devices of type 0, the member list is loaded and each member deleted. The links
            // whose parentId is that device with parent type 2 are then dropped before the device
            // itself.
            if (device.getType() == 0) {
                DeviceDao.INSTANCE.refresh_devicelist(device);
                for (Device d2 : device.deviceList) {
                    d2.delete();
                }
                new Delete().from(ParentDevice.class)
                        .where(ParentDeviceAdapter.parentId.eq(device.get_id()),
                                ParentDeviceAdapter.parentType.eq(2)).execute();
                device.delete();
            }
        }
        // Devices linked to the place with parent type 5 are resolved through those links, so this
        // must run before remove_pdevice deletes them.
        for (Device device : ParentDeviceDao.INSTANCE.getDevice(pid, 5)) {
            device.delete();
        }

        new Delete().from(Device.class)
                .where(DeviceProperties.placeId.is(place.get_id()))
                .execute();

        new Delete().from(DeviceScene.class)
                .where(TimerAdapter.placeId.is(place.get_id()))
                .execute();
        new Delete().from(Gallery.class)
                .where(GalleryAdapter.placeIdProperty.is(place.get_id()))
                .execute();
        new Delete().from(Scene.class)
                .where(SceneAdapter.placeId.is(place.get_id()))
                .execute();

        new Delete().from(Timer.class)
                .where(TimerAdapter.placeId.is(place.get_id()))
                .execute();

        // The links between the place and its devices are removed last, once nothing else needs to
        // resolve them.
        ParentDeviceDao.INSTANCE.remove_pdevice(pid, 5);
    }

    /**
     * Saves each place in list order; an empty list does nothing.
     */
    public void save_Places(List<Place> placeList) {
        for (Place p : placeList) {
            p.save();
        }
    }
}
