/*
 * Reads and writes timer rows and their linked per-device timer rows with DBFlow queries, scoped
 * to the place id that PlaceDao reports as current. getTimers loads that place's timers, sets each
 * one's repeat_type from its repeat string, calls set_repeat_days, and then fills each timer's
 * deviceTimers list through update_deviceTimer using the timer's _id. NewTimer only stamps a new
 * Timer with the current place id, and nothing reaches the database until save or save_timers
 * runs.
 */
package com.ralrolin.yade.biz.dao;

import com.ralrolin.yade.biz.model.db.DeviceTimer;
import com.ralrolin.yade.biz.model.db.Timer;
import com.ralrolin.yade.biz.model.db.DeviceTimerAdapter;
import com.ralrolin.yade.biz.model.db.TimerAdapter;
import com.ralrolin.yade.utils.LogUtils;
import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-element enum used as a process-wide singleton; it keeps no fields of its own.
 */
public enum TimerDao {
    INSTANCE;

    public Timer NewTimer() {
        Timer timer = new Timer();
        timer.setPlaceid(PlaceDao.INSTANCE.get_cur_place_id());
        return timer;
    }

    /**
     * Deletes every Timer row in every place, not just the current one, and leaves DeviceTimer
     * rows in place.
     */
    public void clear() {
        new Delete().from(Timer.class).execute();
    }

    /**
     * Removes only the device links whose TIMER_ID matches; the Timer row itself stays.
     */
    public void clear_devicetimer(int timer_id) {
        new Delete().from(DeviceTimer.class).where(DeviceTimerAdapter.TIMER_ID.eq(timer_id)).execute();
    }

    public List<Timer> getTimers() {
        try {
            int id = PlaceDao.INSTANCE.get_cur_place_id();

            List<Timer> lst = new Select().from(Timer.class).where(TimerAdapter.placeId.eq(id)).queryList();
            if (lst != null) {
                for (Timer m : lst) {
                    // The literal is compared first, so a null repeat does not throw. It falls to
                    // REPEAT_WEEK, like any value other than "00".
                    if("00".equals(m.getRepeat())) {
                        m.repeat_type = Timer.REPEAT_DAY;
                    } else {
                        m.repeat_type = Timer.REPEAT_WEEK;
                    }
                    m.set_repeat_days();
                }
                // A second pass runs one DeviceTimer query per timer, so N timers cost N extra
                // queries.
                for(Timer  m: lst) {
                    update_deviceTimer(m);
                }
                return lst;
            }
        } catch (Exception e) {
            LogUtils.debug("TimerDao", "getTimers e:" + e.toString());
        }

        return new ArrayList<>();
    }

    /**
     * Builds and saves one link row and returns it. bright is never set here, so it stays at the
     * int default 0, and the device field stays null.
     */
    public DeviceTimer save_deviceTimer(int timer_id, int csrdevice_id, int device_timer_id, boolean bOnOff, String channel) {
        DeviceTimer m = new DeviceTimer();
        m.setCsrdevice_id(csrdevice_id);
        m.setTimer_id(timer_id);
        m.setDevice_timer_id(device_timer_id);
        m.setBOnOff(bOnOff);
        m.setChannel(channel);
        m.save();
        return m;
    }

    /**
     * Each timer is saved on its own, so a failure partway leaves the earlier timers written. A
     * null list throws NullPointerException.
     */
    public void save_timers(List<Timer> lst) {
        for (Timer m : lst) {
            m.save();
        }
    }

    /**
     * Replaces the timer's deviceTimers with the rows whose TIMER_ID equals the timer's _id. If
     * the query throws or returns null, the list is left exactly as it was, because clear runs
     * only after a non-null result.
     */
    public void update_deviceTimer(Timer timer) {
        try {
            List<DeviceTimer> lst = new Select().from(DeviceTimer.class).where(DeviceTimerAdapter.TIMER_ID.eq(timer.get_id())).queryList();
            if (lst != null) {
                timer.deviceTimers.clear();
                timer.deviceTimers.addAll(lst);
            }
        } catch (Exception e) {
            LogUtils.debug("TimerDao", "get_deviceTimer e:" + e.toString());
        }
    }
}
