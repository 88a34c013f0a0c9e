package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Timer;
import com.ralrolin.yade.utils.LogUtils;
import com.squareup.otto.Subscribe;

/**
 * Timers kept in the devices themselves. The tree names no timer opcodes, so this class uses
 * request/reply pairs in the style of the neighbouring data-model commands:
 * "EA 90 ch hh mm repeat onoff level" creates a timer, a one-day timer followed by its date
 * "yy MM dd", answered "EB 90 ch id" (id 0 = refused);
 * "EA 91 ch id" deletes and "EA 92 ch id enabled" switches one, answered "EB 91|92 ch id status"
 * (status 01 = done). ch is the channel code, repeat the byte getRepeatHex gives. A command
 * longer than 10 bytes goes acknowledged.
 */
public class TimerManager extends SceneApiBase {
    static TimerManager instance;
    String logTag = "meshlog";

    TimerManager() {
    }

    public static TimerManager getInstance() {
        if (instance == null) {
            instance = new TimerManager();
        }
        return instance;
    }

    @Override
    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        super.onEvent(event);
    }

    /**
     * Sends cmd to the device and returns the reply's hex pairs, or null without a reply.
     */
    synchronized String[] request(Device device, String cmd, String replyHead) {
        App.mainBridge.register(this);
        try {
            deviceId = device.getCsrDeviceId();
            streamData = "";
            skipBlocks = 0;
            prefix = replyHead;
            if (sendHex(deviceId, cmd, cmd.split(" ").length > 10) == -1) {
                return null;
            }
            waitDefault();
            if (!isReplyComplete()) {
                return null;
            }
            return splitHex(streamData.substring(0, streamData.length() - 1));
        } finally {
            App.mainBridge.unregister(this);
        }
    }

    static String channelOrDefault(String channel) {
        return channel == null || channel.isEmpty() ? DeviceController.CMD_TYPE_1 : channel;
    }

    /**
     * Creates the timer in the device; returns the device's timer id, or -1.
     */
    public int createTimer(Device device, int userVersion, Timer timer, String channelCode) {
        String ch = channelOrDefault(channelCode);
        String cmd = "EA 90 " + ch + " " + normalizeHex(Integer.toHexString(timer.getHour())) + " "
                + normalizeHex(Integer.toHexString(timer.getMinute())) + " " + getRepeatHex(timer) + " "
                + (timer.isBOnOff() ? "01" : "00") + " " + CsrMeshApiWrapper.percentToHexByte(timer.getBright());
        if (timer.repeat_type == Timer.REPEAT_DAY) {
            cmd += " " + normalizeHex(Integer.toHexString(timer.getYear() % 100)) + " "
                    + normalizeHex(Integer.toHexString(timer.getMonth())) + " " + normalizeHex(Integer.toHexString(timer.getDay()));
        }
        LogUtils.warn(logTag, "create_timer v" + userVersion + ": " + cmd);
        String[] reply = request(device, cmd, "EB90");
        if (reply == null || reply.length < 4) {
            return -1;
        }
        int id = Integer.parseInt(reply[3], 16);
        return id > 0 ? id : -1;
    }

    public boolean deleteTimer(Device device, int userVersion, int deviceTimerId, String channel, String strIndex) {
        String cmd = "EA 91 " + channelOrDefault(channel) + " " + normalizeHex(Integer.toHexString(deviceTimerId & 0xFF));
        LogUtils.warn(logTag, "delete_timer v" + userVersion + " " + strIndex + ": " + cmd);
        return isDone(request(device, cmd, "EB91"));
    }

    public boolean updateTimer(Device device, int userVersion, int deviceTimerId, boolean enabled, String channel, String strIndex) {
        String cmd = "EA 92 " + channelOrDefault(channel) + " " + normalizeHex(Integer.toHexString(deviceTimerId & 0xFF))
                + " " + (enabled ? "01" : "00");
        LogUtils.warn(logTag, "update_timer v" + userVersion + " " + strIndex + ": " + cmd);
        return isDone(request(device, cmd, "EB92"));
    }

    static boolean isDone(String[] reply) {
        return reply != null && reply.length >= 5 && reply[4].equals("01");
    }

    /**
     * "00" for a one-day timer (createTimer adds its date); for a weekly one the byte whose bits
     * 6..0 are repeat_week Sunday to Saturday, the inverse of Timer.set_repeat_days: Monday to
     * Friday gives "3E".
     */
    public String getRepeatHex(Timer timer) {
        if (timer.repeat_type == Timer.REPEAT_DAY) {
            return "00";
        }
        return normalizeHex(Integer.toHexString(Integer.parseInt(timer.get_repeart_bytestr(), 2)));
    }

    /**
     * A shared file's repeat: seven '0'/'1' flags, Sunday first, as the repeat byte; no day set
     * (or no flags) gives "00", a one-day timer's.
     */
    public String encodeRepeatMask(String flags) {
        int value = 0;
        if (flags != null) {
            for (int i = 0; i < flags.length() && i < 7; i++) {
                if (flags.charAt(i) == '1') {
                    value |= 1 << (6 - i);
                }
            }
        }
        return normalizeHex(Integer.toHexString(value));
    }
}
