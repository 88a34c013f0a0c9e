/*
 * Supplies the twelve preset colour scenes for RGB devices in the current place, creating and
 * saving them on first request. create_scene builds one unsaved preset for a resource index,
 * createdefault saves all twelve, and getdatas reads the stored scenes and seeds them when none
 * exist. default_icons maps the same resource indexes to drawables and stays empty until init is
 * called.
 */
package com.ralrolin.yade.biz.dao;

import android.content.Context;

import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.RgbScene;
import com.ralrolin.yade.biz.model.db.RgbSceneAdapter;
import com.ralrolin.yade.utils.LogUtils;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public enum RgbSceneDao {
    INSTANCE;
    /**
     * resIndex to drawable id, filled by init with keys 0 to 11, matching the cases of
     * create_scene.
     */
    public Map<Integer, Integer> default_icons = new HashMap<Integer, Integer>();

    /**
     * Returns an unsaved preset for resindex 0 to 11 and null for any other index. The caller must
     * save the result.
     */
    public RgbScene create_scene(int resindex, int place_id, int csrDeviceId) {
        RgbScene s = null;
        Context ctx = App.getInstance();
        switch (resindex) {
            // Cases 0 to 8 describe one colour through color, color_sta and bright.
            case 0:
                s = new RgbScene();
                s.setPlaceid(place_id);
                s.setName(ctx.getString(R.string.rgb_device_favaorites_txt1));
                s.setColor_sta(27);
                s.setColor(61);
                s.setBright(70);
                s.setResIndex(0);
                break;
            case 1:
                s = new RgbScene();
                s.setPlaceid(place_id);
                s.setName(ctx.getString(R.string.rgb_device_favaorites_txt2));
                s.setBright(41);
                s.setColor(61);
                s.setColor_sta(40);
                s.setResIndex(1);
                break;
            case 2:
                s = new RgbScene();
                s.setPlaceid(place_id);
                s.setName(ctx.getString(R.string.rgb_device_favaorites_txt3));
                s.setBright(100);
                s.setColor(0);
                s.setColor_sta(0);
                s.setResIndex(2);
                break;
            case 3:
                s = new RgbScene();
                s.setPlaceid(place_id);
                s.setName(ctx.getString(R.string.rgb_device_favaorites_txt4));
                s.setBright(10);
                s.setColor(61);
                s.setColor_sta(40);
                s.setResIndex(3);
                break;
            case 4:
                s = new RgbScene();
                s.setPlaceid(place_id);
                s.setName(ctx.getString(R.string.rgb_device_favaorites_txt5));
                s.setBright(100);
                s.setColor(324);
                s.setColor_sta(85);
                s.setResIndex(4);
                break;
            case 5:
                s = new RgbScene();
                s.setPlaceid(place_id);
                s.setName(ctx.getString(R.string.rgb_device_favaorites_txt6));
                s.setBright(24);
                s.setColor(216);
                s.setColor_sta(100);
                s.setResIndex(5);
                break;
            case 6:
                s = new RgbScene();
                s.setPlaceid(place_id);
                s.setName(ctx.getString(R.string.rgb_device_favaorites_txt7));
                s.setBright(80);
                s.setColor(108);
                s.setColor_sta(40);
                s.setResIndex(6);
                break;
            case 7:
                s = new RgbScene();
                s.setPlaceid(place_id);
                s.setName(ctx.getString(R.string.rgb_device_favaorites_txt8));
                s.setBright(100);
                s.setColor(241);
                s.setColor_sta(30);
                s.setResIndex(7);
                break;
            case 8:
                s = new RgbScene();
                s.setPlaceid(place_id);
                s.setName(ctx.getString(R.string.rgb_device_favaorites_txt9));
                s.setBright(70);
                s.setColor(14);
                s.setColor_sta(100);
                s.setResIndex(8);
                break;
            // Cases 9 to 11 instead store six colours in color_array plus a speed.
            case 9:
                s = new RgbScene();
                s.setPlaceid(place_id);
                s.setName(ctx.getString(R.string.rgb_device_favaorites_txt10));
                s.setBright(71);
                s.setColor_sta(100);
                // The colours are ARGB ints printed in decimal with %d. With alpha 0xFF they are
                // negative, e.g. 0xFFFF0000 is written as -65536.
                s.setColor_array(String.format("%d,%d,%d,%d,%d,%d", 0xFFFFFF00, 0xFF00FF00, 0xFF00C4FF, 0xFF0000FF, 0xFF5100FF, 0xFFFF0000));
                s.setSpeed(14);
                s.setResIndex(9);
                break;
            case 10:
                s = new RgbScene();
                s.setPlaceid(place_id);
                s.setName(ctx.getString(R.string.rgb_device_favaorites_txt11));
                s.setBright(100);
                s.setColor_sta(100);
                s.setColor_array(String.format("%d,%d,%d,%d,%d,%d", 0xFFFFFF00, 0xFF00FF00, 0xFF00FF00, 0xFF00C4FF, 0xFF0000FF, 0xFFFF0000));
                s.setSpeed(14);
                s.setResIndex(10);
                break;
            case 11:
                s = new RgbScene();
                s.setPlaceid(place_id);
                s.setName(ctx.getString(R.string.rgb_device_favaorites_txt12));
                s.setBright(100);
                s.setColor_sta(100);
                s.setColor_array(String.format("%d,%d,%d,%d,%d,%d", 0xFFFF0000, 0xFFFF8800, 0xFFFFFF00, 0xFF00FF00, 0xFF0000FF, 0xFFF700FF));
                s.setSpeed(14);
                s.setResIndex(11);
                break;
            default:
                break;
        }
        // The device id is applied only to a built preset, so an unknown index still returns null
        // instead of failing.
        if (s != null) {
            s.setCsrDeviceId(csrDeviceId);
        }
        return s;
    }


    /**
     * Saves all twelve presets for the current place in resIndex order and returns them. Every
     * index from 0 to 11 has a case, so create_scene never returns null here.
     */
    List<RgbScene> createdefault(int csrDeviceId) {
        RgbScene s = null;
        Context ctx = App.getInstance();
        int place_id = PlaceDao.INSTANCE.get_cur_place_id();
        List<RgbScene> sl = new ArrayList<RgbScene>();
        for (int i = 0; i < 12; i++) {
            s = create_scene(i, place_id, csrDeviceId);
            s.save();
            sl.add(s);
        }
        return sl;
    }

    /**
     * 获取默认
     */
    public List<RgbScene> getdatas(int csrDeviceId) {
        try {
            int place_id = PlaceDao.INSTANCE.get_cur_place_id();
            List<RgbScene> sl = null;
            if (csrDeviceId == -1) {
                sl = new Select().from(RgbScene.class)
                        .where(RgbSceneAdapter.placeId.eq(place_id))
                        .orderBy(RgbSceneAdapter.resIndex, true)
                        .queryList();
            } else {
                sl = new Select().from(RgbScene.class)
                        .where(RgbSceneAdapter.placeId.eq(place_id),
                                RgbSceneAdapter.csrDeviceId.eq(csrDeviceId)).orderBy(RgbSceneAdapter.resIndex, true).queryList();
            }
            // When nothing is stored, the twelve presets are saved with the requested device id.
            // With -1 that id is -1.
            if (sl.size() == 0) {
                sl.addAll(createdefault(csrDeviceId));
            }
            return sl;
        } catch (Exception e) {
            // Exceptions are logged and give a null return rather than an empty list.
            LogUtils.debug("RgbSceneDao", "getdatas e:" + e.toString());
        }
        return null;
    }

    /**
     * 初始化
     */
    public void init() {
        default_icons.put(0, R.drawable.reading);
        default_icons.put(1, R.drawable.dining);
        default_icons.put(2, R.drawable.meeting);
        default_icons.put(3, R.drawable.goodnight);
        default_icons.put(4, R.drawable.pink);
        default_icons.put(5, R.drawable.medit);
        default_icons.put(6, R.drawable.eyeshield);
        default_icons.put(7, R.drawable.frozen);
        default_icons.put(8, R.drawable.sunset);
        default_icons.put(9, R.drawable.magical);
        default_icons.put(10, R.drawable.colorfulness);
        default_icons.put(11, R.drawable.rainbow);
    }
}
