/*
 * Row linking one timer, by timer_id, to one device, by csrdevice_id, with the device-side timer
 * id, the on/off state, the brightness and the channel it applies. TimerDao.save_deviceTimer
 * creates these rows, and update_deviceTimer loads them into a Timer by matching timer_id.
 */
package com.ralrolin.yade.biz.model.db;

import com.ralrolin.yade.biz.model.base.DBBase;

public class DeviceTimer extends DBBase {
    private int timer_id;
    private int csrdevice_id;
    private int device_timer_id;
    private boolean bOnOff;
    private int bright;
    private String channel;

    /**
     * Plain public field with no accessor; rows built by save_deviceTimer leave it null.
     */
    public Device device;

    public int getBright() {
        return bright;
    }

    public String getChannel() {
        return channel;
    }

    public int getCsrdevice_id() {
        return csrdevice_id;
    }

    public int getDevice_timer_id() {
        return device_timer_id;
    }

    public int getTimer_id() {
        return timer_id;
    }

    public boolean isBOnOff() {
        return bOnOff;
    }

    public void setBOnOff(boolean bOnOff) {
        this.bOnOff = bOnOff;
    }

    public void setBright(int bright) {
        this.bright = bright;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCsrdevice_id(int csrdevice_id) {
        this.csrdevice_id = csrdevice_id;
    }

    public void setDevice_timer_id(int device_timer_id) {
        this.device_timer_id = device_timer_id;
    }

    public void setTimer_id(int timer_id) {
        this.timer_id = timer_id;
    }
}
