/*
 * Builds mesh command strings that add a device, a channel or Sonos items to a scene, bind a
 * scene, or remove them from a scene. It sends these commands to devices, then saves or removes
 * the ParentDevice records that link a device or channel to a scene. Each request follows the same
 * steps: make sure this singleton is on the bus, set the shared prefix, deviceId and streamData
 * fields, send a hex command, wait, then parse whatever the subscribed handler has collected in
 * streamData. A reply counts only when it has at least five hex pairs and starts with the expected
 * prefix; for adds it must also end with 01. Because those reply fields are shared, requests must
 * run one at a time.
 */
package com.calterex.csrmeshdemo2;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.biz.model.db.SonosItem;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.ui.dialog.SceneSaveProgressDialog;
import com.ralrolin.yade.utils.HexUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

public class SceneManager extends SceneApiBase {

    /**
     * Scene ids below this bound skip every mesh send here (bind, add, delete), although deletes
     * still remove the local record.
     */
    public static int minSceneId = 0x40;
    public static int maxSceneId = 0x10000;

    /**
     * Created lazily by getInstance; no other construction path is used in this class.
     */
    static SceneManager instance;

    /**
     * Guards registerBus so the instance is put on App.mainBridge at most once.
     */
    boolean registered = false;

    SceneManager() {
    }

    /**
     * Builds the instance on the first call and returns the same one afterwards.
     */
    public static SceneManager getInstance() {
        if (instance == null) {
            instance = new SceneManager();
        }
        return instance;
    }

    void registerBus() {
        if (registered) {
            return;
        }
        registered = true;
        App.mainBridge.register(this);
    }

    void unregisterBus() {
        // once registered, the singleton stays on the bus
        if (registered) {
            return;
        }
        App.mainBridge.unregister(this);
    }

    /**
     * Sends the bind command only when the scene id reaches minSceneId, does not wait for or read
     * any reply, and returns true in every case.
     */
    public boolean bindScene(Scene scene, int deviceId) {
        registerBus();
        if (scene.getCsrsceneid() >= minSceneId) {
            String argument = "9a 02 " + IdFormatter.formatId(scene.getCsrsceneid());
            sendHex(deviceId, argument, false);
        }
        unregisterBus();
        return true;
    }

    @Override
    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        super.onEvent(event);
    }

    /**
     * Packs a Sonos item into five hex tokens: play code, play state, volume, music index and a
     * trailing zero. Example: isPlay 1, voice 10, musicIndex 3 gives codes 226, 2, 1+20=21, 3 and
     * 0, which Integer.toHexString turns into e2, 2, 15, 3 and 0 before normalizeHex. With isPlay
     * 0 the first two codes become 130 (82) and 0, and a voice of 0 gives volume 0.
     */
    String buildSonosArgs(SonosItem item) {
        int playCode = item.getIsPlay() == 1 ? 226 : 130;
        int playState = item.getIsPlay() * 2;
        int volume = (item.getVoice() <= 0 ? 0 : 1) + item.getVoice() * 2;
        int musicIndex = item.getMusicIndex();
        return normalizeHex(Integer.toHexString(playCode)) + " " + normalizeHex(Integer.toHexString(playState)) + " "
                + normalizeHex(Integer.toHexString(volume)) + " " + normalizeHex(Integer.toHexString(musicIndex)) + " "
                + normalizeHex(Integer.toHexString(0));
    }

    /**
     * Sends one add command per Sonos item and saves a ParentDevice only when that item's reply
     * ends with 01. Items without a usable reply are skipped silently, so the returned list can be
     * shorter than items. If realSceneID is below minSceneId, nothing is sent and the list is
     * empty.
     */
    public List<ParentDevice> addSonosItems(int localDeviceId, int deviceId, int sceneID, int realSceneID, String deviceName, List<SonosItem> items) {
        registerBus();
        List<ParentDevice> list = new ArrayList<ParentDevice>();

        for (SonosItem item : items) {
            if (realSceneID >= minSceneId) {
                String scene_id = IdFormatter.formatId(realSceneID);
                // The item channel is zero-based, so one is added both for the channel code sent
                // here and for the channel string stored on the record.
                String argument = "59 08 " + DeviceController.codeForIndex(item.getChannel() + 1) + " " + scene_id + " " + buildSonosArgs(item);
                prefix = "5A";
                this.deviceId = deviceId;
                this.streamData = "";
                sendHex(deviceId, argument, false);
                // Waits up to 10 wait units here, while sendAddScene waits 5.
                awaitSeconds(10);
                // The last character of streamData is dropped before splitting, so a reply with
                // fewer than five hex pairs skips the item.
                if (streamData.length() > 0) {
                    String mesages = streamData.substring(0, streamData.length() - 1);
                    String[] arrs = CsrMeshApiWrapper.splitHexPairs(mesages);
                    if (arrs.length < 5) {
                        continue;
                    }
                    if (arrs[0].equals(prefix)) {
                        if (arrs[arrs.length - 1].equals("01")) {
                            ParentDevice ldevice = new ParentDevice();
                            ldevice.setParent_type(1);//scene
                            ldevice.setParent_id(sceneID);
                            ldevice.setDevice_id(localDeviceId);
                            ldevice.setChannel((item.getChannel() + 1) + "");
                            ldevice.setName1(deviceName);
                            ldevice.setName2(item.getStrName());
                            ldevice.setParam1((item.getIsPlay() == 1) ? App.getInstance().getString(R.string.txt_music_play) : App.getInstance().getString(R.string.txt_music_stop));
                            ldevice.setChanel1_onoff(item.getIsPlay() == 1);
                            ldevice.setParam2(item.getVoice() + "");
                            ldevice.setParam3(item.getStrMusic());
                            ldevice.setResIndex(DeviceDao.ICON_SONOS);
                            ldevice.setCsr_device_id(deviceId);
                            ldevice.setMusicIndex(item.getMusicIndex());
                            ldevice.save();
                            list.add(ldevice);
                        }
                    }
                }

            }
        }
        unregisterBus();
        return list;
    }

    /**
     * Picks one of three paths. Sonos devices go through addSonosItems. An empty channel sends a
     * single device-wide add with one retry on timeout. Otherwise one add is sent per flagged
     * channel, and a single record holding the whole channel string is saved.
     */
    public List<ParentDevice> addSceneDevices(Scene scene, String channel, Device device) {
        registerBus();
        List<ParentDevice> list = new ArrayList<ParentDevice>();
        boolean isSuccess = false;
        App.getInstance();
        if (device.isMTCPBM2Device()) {    // Sonos music device
            list = addSonosItems(device.get_id(), device.getCsrDeviceId(), scene.get_id(), scene.getCsrsceneid(), device.getName(), device.sonosItemList);
        } else if (channel == null || channel.length() == 0) {
            // The record is saved only when the status equals lastStatus; failure and a second
            // timeout both save nothing.
            int state = addSceneWithRetry(scene, channel, device);
            if (state == SceneApiBase.lastStatus) {
                ParentDevice ldevice = createSceneDevice(scene, channel, device);
                ldevice.save();
                list.add(ldevice);
            }
        } else {
            int max_channel = device.get_channel_count();

            // isSuccess is overwritten on each flagged channel, so only the last flagged channel
            // decides whether the record is saved. If no flag is set, nothing is sent but
            // isSuccess stays true and a record is still saved.
            isSuccess = true;
            for (int ss = 1; ss <= max_channel; ss++) {
                if (DeviceController.isFlagSet(ss, channel)) {
                    isSuccess = addSceneWithState(scene, DeviceController.codeForIndex(ss), device);
                    // Waits requestIntervalMs between channels, so the shared reply fields serve one
                    // request at a time.
                    sleepMs(AppConstants.requestIntervalMs);
                }
            }

            if (isSuccess) {
                ParentDevice ldevice = createSceneDevice(scene, channel, device);
                ldevice.save();
                list.add(ldevice);
            }
        }
        // This log line runs whatever the outcome, including when the returned list is empty.
        LogUtils.info("solotiger", "场景添加设备成功");
        unregisterBus();
        return list;
    }


    /**
     * Works like addSceneDevices with two differences. For Sonos devices addSonosItems still saves
     * every successful item, but only the first record is returned. The channel loop also records
     * the current channel and a progress mode on the device for the save progress dialog to read.
     */
    public List<ParentDevice> addSceneDevicesOnce(Scene scene, String channel, Device device) {
        registerBus();

        List<ParentDevice> list = new ArrayList<ParentDevice>();
        boolean isSuccess = false;
        App.getInstance();
        if (device.isMTCPBM2Device()) {    // Sonos music device
            List<ParentDevice> sonosDevices = addSonosItems(device.get_id(), device.getCsrDeviceId(), scene.get_id(), scene.getCsrsceneid(), device.getName(), device.sonosItemList);
            if (!sonosDevices.isEmpty()) {
                list.add(sonosDevices.get(0));
            }
        } else {
            if (channel == null || channel.length() == 0) {
                // Unlike addSceneDevices, this goes through addSceneWithState, so the device's
                // txtState also shows success, failure or time out.
                isSuccess = addSceneWithState(scene, channel, device);
                if (isSuccess) {
                    ParentDevice ldevice = createSceneDevice(scene, channel, device);
                    ldevice.save();
                    list.add(ldevice);
                }
            } else {
                int max_channel = device.get_channel_count();

                isSuccess = true;
                for (int ss = 1; ss <= max_channel; ss++) {
                    if (DeviceController.isFlagSet(ss, channel)) {
                        isSuccess = addSceneWithState(scene, DeviceController.codeForIndex(ss), device);
                        device.tmpChannel = ss;
                        device.tmpProgressType = SceneSaveProgressDialog.modeTwo;
                        sleepMs(AppConstants.requestIntervalMs);
                    }
                }
                if (isSuccess) {
                    ParentDevice ldevice = createSceneDevice(scene, channel, device);
                    ldevice.save();
                    list.add(ldevice);
                }
            }
        }
        unregisterBus();
        return list;

    }

    /**
     * Turns the retry status into a localized txtState on the device. Any status other than
     * failure or timeout, including lastStatus, counts as success.
     */
    boolean addSceneWithState(Scene scene, String channel, Device device) {
        Context context = App.getInstance();
        int status = addSceneWithRetry(scene, channel, device);
        if (status == SceneApiBase.failureStatus) {
            device.txtState = context.getString(R.string.txt_failure);
            return false;
        }
        if (status == SceneApiBase.timeoutStatus) {
            device.txtState = context.getString(R.string.time_out);
            return false;
        }
        device.txtState = context.getString(R.string.txt_success);
        return true;
    }


    /**
     * Retries exactly once, and only on timeout; a failure status is returned at once without a
     * second send.
     */
    int addSceneWithRetry(Scene scene, String channel, Device device) {

        int status = sendAddScene(scene, channel, device);
        if (status == SceneApiBase.timeoutStatus) { //timeout
            Log.w("solotiger", "private_add_scene timeout retry.");
            status = sendAddScene(scene, channel, device);
        }

        return status;

    }

    /**
     * Returns timeoutStatus unless a well-formed reply arrives. That covers a scene id below
     * minSceneId, an empty streamData after the five-unit wait, too few hex pairs, or a wrong
     * prefix. A matching reply yields lastStatus when its last pair is 01 and failureStatus
     * otherwise.
     */
    int sendAddScene(Scene scene, String channel, Device device) {
        String argument;
        String prefix_;
        int status = SceneApiBase.timeoutStatus;
        if (scene.getCsrsceneid() >= minSceneId) {

            String scene_id = IdFormatter.formatId(scene.getCsrsceneid());

            String args = buildDeviceCommand(device, channel);

            // An empty channel picks the device-wide command and reply prefix; a channel code
            // picks the per-channel form and its own prefix.
            if (HexUtil.isEmpty(channel)) {
                argument = "93 07 " + scene_id + " " + args;
                prefix_ = "94";
            } else {
                argument = "59 08 " + channel + " " + scene_id + " " + args;
                prefix_ = "5A";
            }
            // prefix, deviceId and streamData are shared instance fields that the response handler
            // fills. They must be set and streamData cleared before sendHex, or a reply to
            // an earlier request could be matched.
            prefix = prefix_;
            deviceId = device.getCsrDeviceId();
            streamData = "";
            sendHex(device.getCsrDeviceId(), argument, false);
            awaitSeconds(5);

            if (streamData.length() > 0) {
                String mesages = streamData.substring(0, streamData.length() - 1);
                String[] arrs = CsrMeshApiWrapper.splitHexPairs(mesages);
                if (arrs.length >= 5 && arrs[0].equals(prefix)) {
                    boolean isSuccess = arrs[arrs.length - 1].equals("01");
                    status = isSuccess ? SceneApiBase.lastStatus : SceneApiBase.failureStatus;
                }
            }

        }
        return status;
    }


    /**
     * Returns the command byte followed by four value tokens, in the order second, seven, six,
     * five. The brightness level is computed first and becomes the second token on every path that
     * does not overwrite it, such as cmd 12.
     */
    public String buildDeviceCommand(Device device, String channel) {

        String cmd = "10";
        String seven_byte = "00";
        String five_byte;
        String six_byte;


        int brightness = device.getChannelBright(channel);    //亮度
        int nBright = percentToLevel(brightness);

        String second_byte = normalizeHex(Integer.toHexString(nBright));

        boolean onoff = device.isChannelOnOff(channel);
        // The per-channel branch is used only when a channel is given and the device reports
        // multiple channels; otherwise the device type chooses the branch.
        boolean support_channel = !(HexUtil.isEmpty(channel)) && (device.is_multiple_channel());


        if (support_channel) {
            if (onoff) {
                // Type 2 keeps the default cmd 10 with a zero second token when on, where other
                // types send 12 with their brightness level.
                if ((device.getType() != 2)) {
                    cmd = "12";
                    five_byte = "00";
                    six_byte = "00";
                } else {
                    second_byte = "00";
                    five_byte = "00";
                    six_byte = "00";
                }
            } else {
                cmd = "11";
                second_byte = "00";
                five_byte = "00";
                six_byte = "00";
            }
        } else {
            // Example for type 8: fan on, speed 100 and light off give 20 01 02 00 00. A fan speed
            // other than exactly 50 or 100 sends 00 as the seventh token.
            if (device.getType() == 8) {
                five_byte = "00";

                onoff = device.isFanbOnOff();

                second_byte = onoff ? "01" : "02";
                if (device.getFan_speed() == 50) {
                    seven_byte = "01";
                } else if (device.getFan_speed() == 100) {
                    seven_byte = "02";
                } else {
                    seven_byte = "00";
                }

                six_byte = device.isBOnOff() ? "01" : "00";//灯开关

                cmd = "20";
            } else if (device.getType() == 7) {//窗帘
                if (device.isBOnOff()) {
                    cmd = "12";
                    five_byte = "00";
                    six_byte = "00";
                } else {
                    second_byte = "00";
                    five_byte = "00";
                    six_byte = "00";
                    cmd = "11";
                }
            } else if (device.getType() == 9) {
                if (device.isBOnOff()) {
                    // The stored record for the same mesh id supplies the support flag that
                    // decides whether an RGBCW device is driven by colour temperature or by RGB.
                    Device xdevice = DeviceDao.INSTANCE.getDevice(device.getCsrDeviceId());

                    if (((device.is_rgbcw_device() && xdevice.getSupport() == 1) || device.is_cw_device())) {
                        // The first two hex characters of the colour temperature go to six_byte
                        // and the next two to seven_byte, so formatHexString must return at least
                        // four characters.
                        String ccv = formatHexString(Integer.toHexString(device.getCw_color_temp()));
                        LogUtils.debug("solotiger", "api cw=" + device.getCw_color_temp());
                        seven_byte = ccv.substring(2, 4);
                        six_byte = ccv.substring(0, 2);
                        five_byte = "00";
                        cmd = "19";
                    } else if (((device.is_rgbcw_device() && xdevice.getSupport() == 0) || device.is_only_rgb_device())) {
                        // Red, green and blue go to the seven, six and five tokens in that order.
                        seven_byte = normalizeHex(Integer.toHexString(Color.red(device.getRgb_color())));
                        six_byte = normalizeHex(Integer.toHexString(Color.green(device.getRgb_color())));
                        five_byte = normalizeHex(Integer.toHexString(Color.blue(device.getRgb_color())));
                        LogUtils.debug("solotiger", "color=" + device.getRgb_color());
                        cmd = "14";
                    } else {
                        // With an empty cmd the result begins with a space, for example " 00 00 00
                        // 00".
                        cmd = "";
                        second_byte = "00";
                        five_byte = "00";
                        six_byte = "00";
                    }
                } else {
                    cmd = "11";
                    second_byte = "00";
                    five_byte = "00";
                    six_byte = "00";
                }
            } else {
                if (device.isBOnOff()) {
                    if ((device.getType() != 2)) {
                        cmd = "12";
                        five_byte = "00";
                        six_byte = "00";
                    } else {
                        second_byte = "00";
                        five_byte = "00";
                        six_byte = "00";
                    }
                } else {
                    cmd = "11";
                    second_byte = "00";
                    five_byte = "00";
                    six_byte = "00";
                }
            }
        }

        // The tokens are joined in the fixed order second, seven, six, five, not in the numeric
        // order their names suggest.
        cmd += " " + second_byte + " " + seven_byte + " " + six_byte + " " + five_byte;

        return cmd;
    }

    /**
     * Copies the device's current switch, brightness, fan, colour and per-channel state into a new
     * scene record; the caller has to save it. fillParamsFromDevice then adds the display name,
     * icon and parameter text.
     */
    ParentDevice createSceneDevice(Scene scene, String channel, Device device) {
        ParentDevice ldevice = new ParentDevice();

        ldevice.setParent_type(1);//scene
        ldevice.setParent_id(scene.get_id());
        ldevice.setDevice_id(device.get_id());

        ldevice.setBOnOff(device.isBOnOff());
        ldevice.setBright(device.getBright());
        ldevice.setFan_speed(device.getFan_speed());
        ldevice.setFanbOnOff(device.isFanbOnOff());
        ldevice.setCw_color_temp(device.getCw_color_temp());
        ldevice.setRgb_color(device.getRgb_color());
        ldevice.setChannel(channel);
        ldevice.setChanel1_onoff(device.isChanel1_onoff());
        ldevice.setChanel2_onoff(device.isChanel2_onoff());
        ldevice.setChanel3_onoff(device.isChanel3_onoff());
        ldevice.setChanel2_bright(device.getChanel2_bright());
        ldevice.setChanel3_bright(device.getChanel3_bright());
        ldevice.setSupport(device.getSupport());
        fillParamsFromDevice(ldevice, device, channel);
        return ldevice;
    }

    /**
     * Returns true and removes the local record by scene, type 1, device and channel, whether or
     * not a reply arrives and even when the scene id is below minSceneId. The reply is parsed, but
     * its result does not change the outcome.
     */
    public boolean deleteSceneDeviceById(int sceneId, int csrSceneId, int deviceId, int csrDeviceId, String channel) {
        Log.d("solotiger", "delete_scene: " + csrSceneId + "_channel:" + channel + "_csrid:" + csrDeviceId);
        registerBus();
        if (csrSceneId >= minSceneId) {
            String scene_id = IdFormatter.formatId(csrSceneId);
            String argument;
            String prefix_;
            if (HexUtil.isEmpty(channel)) {
                argument = "98 02 " + scene_id;
                prefix_ = "99";
            } else {
                argument = "5d 03 " + channel + " " + scene_id;
                prefix_ = "5E";
            }
            prefix = prefix_;
            this.deviceId = csrDeviceId;
            streamData = "";
            sendHex(csrDeviceId, argument, false);
            // This uses awaitResponse rather than a fixed awaitSeconds wait like the add paths.
            awaitResponse();
            if (streamData.length() > 0) {
                LogUtils.info("solotiger", "场景设备删除成功");
                String mesages = streamData.substring(0, streamData.length() - 1);
                String[] arrs = CsrMeshApiWrapper.splitHexPairs(mesages);
                if (arrs.length >= 5 && arrs[0].equals(prefix)) {
                    arrs[arrs.length - 1].equals("01");
                }
            }
        }
        ParentDeviceDao.INSTANCE.remove_pdevice(sceneId, 1, deviceId, channel);
        unregisterBus();
        return true;
    }

    /**
     * Same flow as deleteSceneDeviceById, but it takes the ids from the scene and device objects
     * and removes the local record without passing the channel.
     */
    public boolean deleteSceneDevice(Scene scene, String channel, Device device) {
        Log.d("solotiger", "delete_scene: " + scene.get_id() + "_channel:" + channel + "_csrid:" + device.getCsrDeviceId());
        registerBus();
        if (scene.getCsrsceneid() >= minSceneId) {
            String scene_id = IdFormatter.formatId(scene.getCsrsceneid());
            String argument;
            String prefix_;
            if (HexUtil.isEmpty(channel)) {
                argument = "98 02 " + scene_id;
                prefix_ = "99";
            } else {
                argument = "5d 03 " + channel + " " + scene_id;
                prefix_ = "5E";
            }
            prefix = prefix_;
            deviceId = device.getCsrDeviceId();
            streamData = "";
            sendHex(device.getCsrDeviceId(), argument, false);
            awaitResponse();
            if (streamData.length() > 0) {
                String mesages = streamData.substring(0, streamData.length() - 1);
                String[] arrs = CsrMeshApiWrapper.splitHexPairs(mesages);
                if (arrs.length >= 5 && arrs[0].equals(prefix)) {
                    arrs[arrs.length - 1].equals("01");
                }
            }
        }
        ParentDeviceDao.INSTANCE.remove_pdevice(scene.get_id(), 1, device.get_id());
        unregisterBus();
        return true;
    }


    /**
     * Fills the display fields. For a multi-channel device, name2 is the channel label plus the
     * channel string, and param1 shows that channel's on or off state. Param2 holds brightness
     * only for level-capable devices, because the early returns skip it otherwise. Type 8 always
     * sets fan speed and light text whatever the level flag.
     */
    public static void fillParamsFromDevice(ParentDevice ldevice, Device device, String channel) {
        if (device == null || ldevice == null) {
            return;
        }
        ldevice.setCsr_device_id(device.getCsrDeviceId());
        ldevice.setResIndex(device.getResIndex());
        ldevice.setName1(device.getName());

        if (device.is_multiple_channel()) {
            Application app = App.getInstance();
            ldevice.setName2(app.getString(R.string.txt_music_channel) + channel);
            boolean onoff = device.isChannelOnOff(channel);
            int brightness = device.getChannelBright(channel);
            ldevice.setParam1(onoff ? app.getString(R.string.txt_on) : app.getString(R.string.txt_off));
            if (!device.is_enabled_set_level_device()) return;
            ldevice.setParam2(brightness + "");
        } else {
            // For type 7 the curtain icon replaces the resource index copied from the device
            // above.
            if (device.getType() == 7) {
                ldevice.setResIndex(DeviceDao.ICON_SCENE_CURTAIN);
                ldevice.setParam1((device.isBOnOff()) ? "ON" : "OFF");
                if (!device.is_enabled_set_level_device()) return;
                ldevice.setParam2(device.getBright() + "");
            } else if (device.getType() == 8) {
                ldevice.setParam1(device.isFanbOnOff() ? App.getInstance().getString(R.string.txt_on) : App.getInstance().getString(R.string.txt_off));
                ldevice.setParam2(device.getFan_speed() + "");
                ldevice.setParam3(device.isBOnOff() ? App.getInstance().getString(R.string.txt_light_on) : App.getInstance().getString(R.string.txt_light_off));
            } else {
                ldevice.setParam1((device.isBOnOff()) ? "ON" : "OFF");
                if (!device.is_enabled_set_level_device()) return;
                ldevice.setParam2(device.getBright() + "");
            }
        }
    }

}
