/*
 * Models one device, or a group when its type is 0, with members in deviceList, holding its
 * on/off, level, color and binding state. Most behaviour keys off subName: predicates match model
 * strings, setTypeByShortName uses them to choose type and icon, and get_channel_count caches the
 * channel count that the state setters rely on. Setters write either bOnOff and bright or
 * per-channel fields, chosen by channel count and by DeviceController command strings, and group
 * setters reach members only while is_set_sub_devices is true. Color helpers convert between 0–100
 * progress, HSV values and packed colors, and a main-thread Handler marks the device disabled
 * after a delay unless cancelled.
 */
package com.ralrolin.yade.biz.model.db;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.DeviceController;
import com.calterex.csrmeshdemo2.ResourceIds;
import com.calterex.csrmeshdemo2.util.MathUtils;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.base.DBBase;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.LabelItem;
import com.ralrolin.yade.utils.HexUtil;
import com.ralrolin.yade.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sorting uses getOrderIndex ascending. Devices with an explicit orderIndex are placed by that
 * value and the rest by their database id, with both scales mixed in one ordering.
 */
public class Device extends DBBase implements Comparable<Device> {
    String TAG = "solotiger";
    // 0 means a group of devices (see deviceList)
    private int type = 0;
    private String name;
    private String subName;
    private String shortName;
    private String nameRemote;
    private String bgImage;
    private int resIndex;
    private int rgb_color;

    /**
     * Hue in degrees. set_hue_sta keeps it in 0–360 and set_hue_progress caps it below 360. It is
     * paired with color_sta whenever rgb_color is rebuilt.
     */
    public float color_hue;
    /**
     * Saturation as a fraction from 0 to 1. set_color and set_hue_progress replace an exact 0 with
     * 0.01 before building rgb_color.
     */
    public float color_sta;

    public int tmpChannel = 1;
    public int tmpProgressType;


    private int placeid;
    private int csrDeviceId;
    private int deviceid_1;
    private int deviceid_2;
    private int deviceid_3;
    private int deviceid_4;
    private int deviceid_5;
    private int deviceid_6;
    private int deviceType1;
    private int deviceType2;
    private int deviceType3;
    private int deviceType4;
    private int deviceType5;
    private int deviceType6;
    private String deviceName1;
    private String deviceName2;
    private String deviceName3;
    private String deviceName4;
    private String deviceName5;
    private String deviceName6;
    private String deviceBtnName1;
    private String deviceBtnName2;
    private String deviceBtnName3;
    private String deviceBtnName4;
    private String deviceBtnName5;
    private String deviceBtnName6;
    private String deviceName9;
    private int deviceType9;
    private int deviceid_7;
    private int deviceid_8;
    private int deviceid_9;
    private int deviceid_top;
    private int deviceid_right;
    private int deviceid_bottom;
    private int deviceid_left;

    public int parent_device_id;

    private String uuid;
    private String dmkey;
    private String special_data_json;
    private int uuidHash;
    private int hardware_version;
    private int ble_hardware_version;
    private int mcu_s_version;
    private int sonos_wifi_cmd_version;
    private int fire_version;
    private int mcu_new_version;
    private String mcu_url_bin;
    private int user_version;
    public int new_mcu_s_version;
    public String url_bin = "";
    private boolean bOnOff;
    private int bright;
    public int old_bright;
    public int bright_setlevel;
    private int maxlevel;
    private int minlevel;
    //rgb
    private int r;
    private int g;
    private int b;
    public int mModel;
    public int mTemperature;
    //cw
    private int cw_color_temp;
    public long group_device_time_stamp;
    private double power1;
    private double power2;
    private double powerday1;
    private double powerday2;
    private boolean children_mode1;
    private boolean children_mode2;
    private boolean chanel1_onoff;
    private boolean chanel2_onoff;
    private boolean chanel3_onoff;
    private boolean isChecked;
    public double old_version;
    public double new_version;
    private int curtain_type;

    /**
     * Cached channel count, where -1 means not yet computed. get_channel_count fills it from
     * subName once and never clears it, so changing subName later keeps the old count.
     */
    public int channel_count = -1;
    private int chanel2_bright;
    private int chanel3_bright;
    public long time_scene_monitor;
    public long time_scene_monitor_get_state;
    public int count_get_state;

    private boolean curtain_is_calibrated;
    private boolean curtain_is_calibrated2;
    private boolean curtain_switch;
    public boolean getStateResult;
    private int fan_speed;
    private boolean fanbOnOff;
    public String model;
    /**
     * Stored form of the node state: set_node_state writes 2 as 6 and 3 as 9, and
     * get_node_state_index maps them back.
     */
    public int node_state;
    public String remote_branch;

    public String txtState = "waiting data";

    /**
     * Channel-selection string read by is_channel1_selected, is_channel2_selected and
     * is_channel3_selected through DeviceController's flag tests.
     */
    public String str_choose_channel = "";

    public boolean is_power_error1;
    public boolean is_power_error2;
    public boolean enable_power_error1;
    public boolean enable_power_error2;
    public int cur_power_pvalue_value1;
    public int cur_power_pvalue_value2;

    /**
     * Both halves start at the sentinel ResourceIds.selectedIndex, and getCsrUuid returns null
     * until both have been given other values.
     */
    private long uuidHigh = ResourceIds.selectedIndex;
    private long uuidLow = ResourceIds.selectedIndex;
    public List<SonosItem> sonosItemList = new ArrayList<>();
    public List<LabelItem> deviceChannelList = new ArrayList<>();
    public List<Integer> lst_scene;
    public int mcCurrentChannel;
    public int mcSong;
    public int mcVoice;
    public int mcChannelValid;
    public int mcStatus;
    private int lux;
    public int type_dali;
    public int value_dali;
    public int tmp_type;
    public int state_pir;
    public JSONArray json_array;
    public int mWindSpeed;
    public int mWindDirection;
    public String songName;
    /**
     * When true, setBOnOff, setBright, set_sub_devices_color and the no-argument
     * updateSubDevice2DB also act on each member of deviceList, but only while this device is a
     * group.
     */
    public boolean is_set_sub_devices = false;
    private long time_stamp;
    /**
     * 0 means unset, and getOrderIndex then falls back to get_id().
     */
    private int orderIndex;
    private int support;
    private int top;
    private int left;

    /**
     * Return values of is_group_control_allowed, which uses 0 for groups with no common color
     * kind.
     */
    public static int DEVICE_RGBCW = 1;
    public static int DEVICE_RGB = 2;
    public static int DEVICE_CW = 3;


    /**
     * Hue range in degrees used to scale 0–100 progress. With these bounds hue 180 corresponds to
     * progress 50.
     */
    public static int MAX_COLOR = 360;
    public static int MIN_COLOR = 0;

    public int deviceid;

    /**
     * Lazily filled by getDeviceScene, which reloads it only while it is still empty.
     */
    List<Scene> mLstScene = new ArrayList<Scene>();

    /**
     * Posts the disable timeout on the main thread. Each Device has its own handler, so
     * cancel_disable_device_callback clears only this device's pending work.
     */
    Handler h_disable_device = new Handler(Looper.getMainLooper());

    /**
     * Kelvin bounds for the color-temperature slider, a span of 3800: progress 0 is 2700 and
     * progress 100 is 6500.
     */
    int MIN_COLOR_TEMP = 2700;
    int MAX_COLOR_TEMP = 6500;

    // member devices when this device is a group
    public List<Device> deviceList = new ArrayList<>();

    public Device() {
    }


    @Override
    public int compareTo(Device another) {
        return getOrderIndex() - another.getOrderIndex();
    }

    // some models use a fixed icon index, the others keep the given one
    private int getDeviceIconIndex(int ii) {
        // Without a subName no override applies, and the caller's index is kept.
        if (getSubName() == null) {
            return ii;
        }
        String typeName = getSubName();
        // A matching model replaces ii with a fixed index. This runs both when storing through
        // setResIndex and when reading through getResIndex, so the override also covers an index
        // stored before subName was set.
        switch (typeName) {
            case "IEM-12BTW":
            case "IEM-12B-TW":
            case "IEM-25B-TW":
            case "IEM-12B-RGBCW":
                return 106;
            case "MD300B":
            case "MS12B-3G":
            case "MS5B":
            case "MD400B-2G":
            case "MD400B-3G":
            case "MS8B-2G":
                return 123;
            case "MRT12B":
                return 122;
            case "TS12B-3G":
            case "TD300B":
            case "TS8B-2G":
            case "MR8B":
            case "TR1B":
            case "TR2B":
            case "TR3B":
            case "TR4B":
            case "TR5B":
            case "TR6B":
            case "TS5B":
            case "TD400B-2G":
            case "TD400B-3G":
                return 101;
            case "LIM-45B-TW":
                return 107;
            case "C3AB-RGBCW":
            case "C3AB-RGB":
            case "C3AB-CW":
                return 109;
            case "D0/1-10B":
            case "DDSB":
            case "RB04":
            case "RB07":
            case "S10IB":
            case "C300IBH":
            case "C300IB":
            case "D300IB":
                return 112;
            case "IE-12B-240CW":
            case "IE-12B-240RGBCW":
                return 108;
            case "TR6B-EM":
                return 117;
            case "PS12B-3G":
            case "PR1B":
            case "PR2B":
            case "PR3B":
            case "PR4B":
            case "PR5B":
            case "PR6B":
            case "PS5B":
            case "PD400B-1G":
            case "PD400B-2G":
            case "PD400B-3G":
            case "PS8B-2G":
                return 104;
            case "RB08":
            case "D350SB":
                return 120;
            case "D350B":
            case "S350B":
                return 119;
            case "MB-T1":
            case "MTCPB-M2":
                return 116;
            case "PP10B":
                return 105;
            case "SI08B":
                return 124;
            case "TP10B":
                return 103;
            case "TR12B":
            case "TR13B":
            case "TR15B":
                return 102;
            case "PR6B-EM":
                return 118;
            case "C2AB-RGBCW":
            case "KB36RGBS":
                return 110;
            case "DT82TV":
                return 115;
            case "F350IB":
                return 113;
            default:
                return ii;
        }
    }

    /**
     * True for a fixed list of two-channel models, for the sockets in is_2lu_socket, and for any
     * name ending in -2G or -3G. A null subName counts as single-channel.
     */
    public boolean is_multiple_channel() {
        if (subName == null) {
            return false;
        }
        if (subName.equals("D200IB-2G")
                || subName.equals("D200GB-2G")
                || subName.equals("SR2400")
                || subName.equals("GD400B-2G")
                || subName.equals("C300IB-2G")
                || subName.equals("GS20B-2G")
                || subName.equals("GD400B-2G")) {
            return true;
        }

        // is_2lu_socket calls equals on subName, which cannot throw here because a null subName
        // already returned false.
        if (is_2lu_socket()) {
            return true;

        }
        if (subName.endsWith("-2G")) {
            return true;
        }
        if (subName.endsWith("-3G")) {
            return true;
        }
        return false;
    }


    /**
     * Matches by suffix, so any model ending in one of these names counts. subName must be
     * non-null.
     */
    public boolean is_3channel_switch() {
        return subName.endsWith("TS18B-3G")

                || subName.endsWith("PS18B-3G")

                || subName.endsWith("PS12B-3G")
                || subName.endsWith("TS12B-3G");
    }

    public boolean is_2channel_switch() {
        return subName.endsWith("TS20B-2G")
                || subName.endsWith("PS20B-2G")
                || subName.endsWith("PS8B-2G")
                || subName.endsWith("TS8B-2G");

    }

    /**
     * Mixes suffix and exact matches. setTypeByShortName consults it only after the three- and
     * two-channel switch checks.
     */
    public boolean is_1channel_switch() {
        return subName.endsWith("TS10B")
                || subName.endsWith("PS10B")
                || subName.equals("RM1440BH")
                || subName.equals("RM300BH")
                || subName.equals("TS5B")
                || subName.equals("PS5B");


    }

    public boolean is_pr_device() {
        return getSubName().equals("PR6B") || getSubName().equals("PR4B")
                || getSubName().equals("PR3B")
                || getSubName().equals("PR2B")
                || getSubName().equals("PR1B");
    }

    /**
     * Includes every model accepted by is_pr_device, so callers that test this do not need that
     * test too.
     */
    public boolean is_tr_device() {
        return getSubName().equals("TR6B") || getSubName().equals("TR4B")
                || getSubName().equals("TR3B")
                || getSubName().equals("TR2B")
                || getSubName().equals("TR1B") || is_pr_device();
    }

    /**
     * Returns the key count of the panel models matched by is_tr_device (6, 4, 3, 2 or 1) and 0
     * for any other name.
     */
    public int get_tr_device_type() {
        if (getSubName().equals("TR6B") || getSubName().equals("PR6B")) {
            return 6;
        }
        if (getSubName().equals("TR4B") || getSubName().equals("PR4B")) {
            return 4;
        }
        if (getSubName().equals("TR3B") || getSubName().equals("PR3B")) {
            return 3;
        }
        if (getSubName().equals("TR2B") || getSubName().equals("PR2B")) {
            return 2;
        }
        if (getSubName().equals("TR1B") || getSubName().equals("PR1B")) {
            return 1;
        }
        return 0;
    }


    public boolean is_gr1000b() {
        return getSubName().equals("GR1000B");
    }

    public boolean is_gr10b() {
        return getSubName().equals("GR10B") || getSubName().equals("H6CSB-WH");
    }

    public boolean is_gr12b() {
        return getSubName().equals("TR12B");
    }

    public boolean is_gr13b() {
        return getSubName().equals("TR13B");
    }

    public boolean is_gr15b() {
        return getSubName().equals("TR15B");
    }

    public boolean is_2lu_socket() {

        return getSubName().equals("P2400B-H")
                || getSubName().equals("P2400B-H2")
                || getSubName().equals("K2PPHB")
                || getSubName().equals("K2PPHBX")
                || getSubName().equals("H2PPWHB")
                || getSubName().equals("H2PPHB-WH")
                || getSubName().equals("H2PPHB")
                ;

    }


    /**
     * Matched by the P2400 prefix or by exact names. Because setTypeByShortName checks this before
     * is_2lu_socket, the prefix also claims the P2400 names listed in is_2lu_socket.
     */
    public boolean is_one_socket() {
        return getSubName().startsWith("P2400") || getSubName().equals("SR2400") || getSubName().equals("H1PPWVBX") || getSubName().equals("TP10B") || getSubName().equals("PP10B") || getSubName().equals("GP10B");
    }

    public boolean is_multiple_switch() {
        return is_2lu_socket() || is_multiple_curtain() || is_2channel_switch() || is_3channel_switch();
    }

    public boolean is_multiple_dimmer() {
        return is_2channel_dimmer() || is_3channel_dimmer();
    }

    public boolean is_rsibh_remote() {
        return getSubName().equals("5RSIBH") || getSubName().equals("6RSIBH");
    }

    public boolean is_pir_remote() {
        return getSubName().equals("RSIBH") || getSubName().equals("RB04") || getSubName().equals("S10IB-H2") || getSubName().equals("RB07") ;
    }

    /**
     * Returns 2 for models matched by is_pir_remote, 4 for names starting with RB01, and 1
     * otherwise.
     */
    public int get_remote_key_count() {
        if (is_pir_remote()) {
            return 2;
        }
        if (subName.startsWith("RB01")) {
            return 4;
        }
        if (subName.startsWith("RB02") || subName.startsWith("RB08")) {
            return 1;
        }
        return 1;
    }

    /**
     * Unlike get_remote_key_count, this gives 5 and 6 for the two RSIBH models and has no RB01
     * case.
     */
    public int get_remote_keys() {
        if (getSubName().equals("5RSIBH")) {
            return 5;
        }
        if (getSubName().equals("6RSIBH")) {
            return 6;
        }
        if (is_pir_remote()) {
            return 2;
        }
        return 1;
    }

    public boolean is_control_panel() {

        return is_gr10b() || is_gr12b() || is_gr13b() || is_gr15b() || is_tr_device();

    }


    /**
     * The three-channel switch and dimmer checks run first because is_multiple_channel also
     * accepts every -3G name. In this order TD400B-3G yields 3 rather than 2. The result is cached
     * in channel_count.
     */
    public int get_channel_count() {
        if (channel_count == -1) {
            if (is_3channel_switch() || is_3channel_dimmer())
                channel_count = 3;
            else if (is_multiple_channel())
                channel_count = 2;
            else
                channel_count = 1;
        }
        return channel_count;
    }


    /**
     * Builds a throwaway Device so the model lookup can run from a bare subName. The cache filled
     * on that instance is discarded with it.
     */
    public static int get_channel_count(String sl) {
        Device d = new Device();
        d.setSubName(sl);
        return d.get_channel_count();

    }

    /**
     * Rebuilds name from member counts by type code: 3, 1 and 2 use the dimmer, lamp and switch
     * labels, and anything else uses the control label. With two type-3 members and one type-2
     * member, the name is the dimmer label with " x2 " followed by the switch label with " x1 ".
     * An empty group leaves name as an empty string.
     */
    public void count_group_name() {
        int dimmer_count = 0;
        int lamp_count = 0;
        int switch_count = 0;
        int other_count = 0;
        for (Device id : deviceList) {
            if (id.getType() == 3)
                dimmer_count++;
            else if (id.getType() == 1)
                lamp_count++;
            else if (id.getType() == 2)
                switch_count++;
            else
                other_count++;
        }
        // Resetting first lets the appends below start clean. It also makes name non-null, so the
        // getName calls that follow do not re-enter this method.
        setName("");
        Context app = App.getInstance();
        if (dimmer_count > 0)
            setName(getName() + app.getString(R.string.device_dimmer) + " x" + dimmer_count + " ");
        if (lamp_count > 0)
            setName(getName() + app.getString(R.string.device_lamp) + " x" + lamp_count + " ");
        if (switch_count > 0)
            setName(getName() + app.getString(R.string.device_switch) + " x" + switch_count + " ");
        if (other_count > 0)
            setName(getName() + app.getString(R.string.device_control) + " x" + other_count);
    }

    public boolean is_need_2_activie() {
        return subName != null && (subName.equals("RB08") || subName.equals("RB01") || subName.equals("RB02") || subName.equals("RB05"));
    }

    /**
     * A single-channel device answers from bOnOff. Otherwise the result is true as soon as any
     * channel whose flag DeviceController.isFlagSet finds in type is on.
     */
    public static boolean isOnOff(Device device, String type) {
        int channel_count = device.get_channel_count();
        if (channel_count == 1) {
            return device.isBOnOff();
        }
        for (int i = 1; i <= channel_count; i++) {
            if (DeviceController.isFlagSet(i, type)) {
                if (device.isChannelOnOff(i)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * For several channels this returns the highest brightness among the selected channels that
     * are on. A selected channel that is off contributes nothing, and with none on the result is
     * 0.
     */
    public static int getBright(Device device, String type) {
        int channel_count = device.get_channel_count();
        if (channel_count == 1) {
            return device.getBright();
        }
        int result = 0;
        for (int i = 1; i <= channel_count; i++) {
            if (DeviceController.isFlagSet(i, type)) {
                int bright = device.getChannelBright(i);
                if (device.isChannelOnOff(i)) {
                    if (bright > result) {
                        result = bright;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Only channels whose flag is set in type are written, so unselected channels keep their
     * state.
     */
    public static void setOnOff(Device device, boolean bOn, String type) {

        int channel_count = device.get_channel_count();
        if (channel_count == 1) {
            device.setBOnOff(bOn);
            return;
        }
        for (int i = 1; i <= channel_count; i++) {
            if (DeviceController.isFlagSet(i, type)) {
                device.setchannel_onoff(i, bOn);
            }
        }

    }


    /**
     * Channel 1 goes through setBright, so on a group with is_set_sub_devices set it also reaches
     * the members.
     */
    public static void setBright(Device device, int brightness, String type) {
        int channel_count = device.get_channel_count();
        if (channel_count == 1) {
            device.setBright(brightness);
            return;
        }
        for (int i = 1; i <= channel_count; i++) {
            if (DeviceController.isFlagSet(i, type)) {
                device.setChannelBright(brightness, i);
            }
        }

    }

    /**
     * The level is written before on/off. A brightness of 0 switches the selected channels off,
     * any positive value switches them on, and a negative value changes only the level.
     */
    public void setBrightEx(int brightness, String type) {

        setBright(this, brightness, type);
        if (brightness == 0) {
            setOnOff(this, false, type);
        } else if (brightness > 0) {
            setOnOff(this, true, type);
        }
    }

    public void setBrightByOnOff() {
        // curtains keep their level
        if (getType() == 7)
            return;
        // An off device is forced to level 0, and an on device sitting at level 0 is raised to 5.
        // This keeps the two fields consistent; the second test can only match when the device is
        // on.
        if (!isBOnOff()) {
            setBright(0);
        }
        if (isBOnOff() && getBright() == 0) {
            setBright(5);
        }
    }


    /**
     * Single-channel form of setBrightEx(int, String): the level is set first, then bOnOff follows
     * from the sign of brightness, and a negative value leaves bOnOff as it was.
     */
    public void setBrightEx(int brightness) {

        setBright(brightness);
        if (brightness == 0) {
            setBOnOff(false);
        } else if (brightness > 0) {
            setBOnOff(true);
        }
    }


    public void setB(int b) {
        this.b = b;
    }

    /**
     * On a group with is_set_sub_devices true, the value is also pushed to each member. Each
     * member's own setBOnOff propagates further only if that member is itself such a group.
     */
    public void setBOnOff(boolean bOnOff) {
        this.bOnOff = bOnOff;
        if (is_set_sub_devices & getType() == 0) {
            setSubDeviceBOnOff(bOnOff);
        }
    }

    public int getBright() {
        return bright;
    }

    /**
     * Propagates to members under the same rule as setBOnOff. setBright2 writes the field without
     * propagation.
     */
    public void setBright(int bright) {
        this.bright = bright;
        if (is_set_sub_devices & getType() == 0) {
            setSubDeviceBright(bright);
        }
    }

    /**
     * Writes the level without touching members, even on a group with is_set_sub_devices set.
     */
    public void setBright2(int bright) {
        this.bright = bright;
    }

    /**
     * Channel 1 shares the main bright field. Channels outside 1–3 are ignored.
     */
    public void setChannelBright(int brightness, int channel) {
        if (channel == 1) {
            setBright(brightness);
        } else if (channel == 2) {
            setChanel2_bright(brightness);
        } else if (channel == 3) {
            setChanel3_bright(brightness);
        }
    }

    public void setSonos_wifi_cmd_version(int sonos_wifi_cmd_version) {
        this.sonos_wifi_cmd_version = sonos_wifi_cmd_version;
    }

    public int getSonos_wifi_cmd_version() {
        return sonos_wifi_cmd_version;
    }

    /**
     * Stores a binding under a 1-based key. Keys 1–6 and 9 keep id, name and type, keys 7 and 8
     * keep only the id, and any other key is ignored.
     */
    public void set_deviceid_by_remote(int deviceid, int deviceType, String deviceName, int keyName) {


        if (keyName == 1) {
            setDeviceid_1(deviceid);
            setDeviceName1(deviceName);
            setDeviceType1(deviceType);
        } else if (keyName == 2) {
            setDeviceid_2(deviceid);
            setDeviceName2(deviceName);
            setDeviceType2(deviceType);
        } else if (keyName == 3) {
            setDeviceid_3(deviceid);
            setDeviceName3(deviceName);
            setDeviceType3(deviceType);
        } else if (keyName == 4) {
            setDeviceid_4(deviceid);
            setDeviceName4(deviceName);
            setDeviceType4(deviceType);
        } else if (keyName == 5) {
            setDeviceid_5(deviceid);
            setDeviceName5(deviceName);
            setDeviceType5(deviceType);
        } else if (keyName == 6) {
            setDeviceid_6(deviceid);
            setDeviceName6(deviceName);
            setDeviceType6(deviceType);
        } else if (keyName == 7) {
            setDeviceid_7(deviceid);
        } else if (keyName == 8) {
            setDeviceid_8(deviceid);
        } else if (keyName == 9) {
            setDeviceid_9(deviceid);
            setDeviceName9(deviceName);
            setDeviceType9(deviceType);
        }
    }

    /**
     * Takes a 0-based index, so index 0 reads deviceid_1 and index 8 reads deviceid_9. Anything
     * outside 0–8 returns 0.
     */
    public int get_remote_bind_device_id(int index) {
        switch (index + 1) {
            case 1:
                return deviceid_1;
            case 2:
                return deviceid_2;
            case 3:
                return deviceid_3;
            case 4:
                return deviceid_4;
            case 5:
                return deviceid_5;
            case 6:
                return deviceid_6;
            case 7:
                return deviceid_7;
            case 8:
                return deviceid_8;
            case 9:
                return deviceid_9;
            default:
                break;
        }
        return 0;
    }

    /**
     * Returns the csrDeviceId of the first member, or -1 when the list is empty.
     */
    public int get_dst_deviceid() {

        int j = -1;
        if (deviceList.size() > 0) {
            Device tmpd = deviceList.get(0);
            j = tmpd.getCsrDeviceId();

        }
        return j;
    }


    public boolean is_drynode_device() {
        return subName.equals("S10IBH") || subName.equals("S10IB");
    }

    /**
     * Takes the last dash-separated part of uuid and joins its characters in pairs with colons, so
     * a last part of 001122334455 yields 00:11:22:33:44:55. A null or empty uuid, or one that does
     * not split into exactly five parts, gives an empty string, and an odd trailing character is
     * dropped.
     */
    public String get_mac_address() {
        String result = "";
        if (uuid != null) {

            if (uuid.length() > 0) {

                String[] arr = uuid.split("-");
                if (arr == null || arr.length != 5) {
                    return result;
                }
                String uuidFour = arr[arr.length - 1];
                int strLength = uuidFour.length() / 2;
                for (int i = 0; i < strLength; i++) {
                    if (i < (strLength - 1)) {
                        result += uuidFour.substring(i * 2, i * 2 + 2) + ":";
                    } else {
                        result += uuidFour.substring(i * 2, i * 2 + 2);
                    }
                }

            }
        }

        return result;
    }

    /**
     * Same extraction as get_mac_address but without separators, so the same uuid yields
     * 001122334455.
     */
    public String get_mac_address_ex() {
        String result = "";
        if (uuid != null) {

            if (uuid.length() > 0) {

                String[] arr = uuid.split("-");
                if (arr == null || arr.length != 5) {
                    return result;
                }
                String uuidFour = arr[arr.length - 1];
                int strLength = uuidFour.length() / 2;
                for (int i = 0; i < strLength; i++) {

                    result += uuidFour.substring(i * 2, i * 2 + 2);

                }

            }
        }

        return result;
    }

    public static boolean isMTCPBM2Device(String subName) {
        return "MTCPB-M2".equals(subName);
    }

    public boolean isMTCPBM2Device() {
        return isMTCPBM2Device(getSubName());
    }

    public boolean isMusicController() {
        return isMRS485IBDevice() || isMTCPBM2Device();
    }

    public boolean isDT82TV() {
        return subName.equals("DT82TV");
    }

    public boolean is_colorchange_device() {
        return subName != null && (subName.equals("D350SB") || subName.equals("D300IB") || subName.equals("D350B") || subName.equals("D350B-L") || subName.equals("D300IB-L") || subName.equals("S350B") || subName.equals("D300SB"));
    }

    public boolean issr350_device() {
        return subName.equals("SD350") || subName.equals("SSD150");
    }

    public boolean isddsb_device() {
        return subName.equals("DDSB") || subName.equals("DAL-IBH") || subName.equals("DDAL");
    }

    public boolean isddsb2_device() {
        return subName.equals("DDSB2");
    }

    public boolean ismrt12b_device() {
        return subName.equals("MRT12B");
    }

    public boolean ismbt1_device() {
        return subName.equals("MB-T1");
    }

    public boolean ismr8b_device() {
        return subName.equals("MR8B");
    }


    /**
     * Type codes 3, 1 and 9 accept a level. checkgroup_show_level and is_suppoert_disable_state
     * build on this test.
     */
    public boolean is_enabled_set_level_device() {
        return getType() == 3 || getType() == 1 || getType() == 9;
    }

    public boolean isSI08B() {
        return "SI08B".equals(getSubName());
    }

    public boolean is_only_switch_device() {
        return getType() == 2;
    }

    public boolean is_common_device() {
        return getType() != 6 && getType() != 4;
    }

    /**
     * Only devices passing this test get the timeout in set_disable_device_callback: the level
     * types plus type codes 2, 8, 10 and 7.
     */
    public boolean is_suppoert_disable_state() {
        return is_enabled_set_level_device() || is_only_switch_device() || getType() == 8 || getType() == 10 || getType() == 7;
    }

    public boolean is_multiple_curtain() {
        return subName.equals("C300IB-2G") || subName.equals("TC600B-2G");
    }


    public boolean is_single_curtain() {
        return subName.equals("TC300B") || isDT82TV() || subName.equals("C300IBH");
    }

    public boolean is_old_curtain() {
        return getSubName().equals("C300IB") || getSubName().equals("C300IBH");

    }


    public boolean is_rgb_device() {
        return getType() == 9;
    }

    /**
     * Besides the listed names, any subName containing CW but not RGB counts, so C3AB-CW matches
     * through that rule. A null subName gives false.
     */
    public boolean is_cw_device() {

        if (subName != null) {

            if (subName.equals("LI-45B")) {
                return true;
            }
            if (subName.equals("LI-45B TW")) {
                return true;
            }
            if (subName.equals("IE-CW")) {
                return true;
            }
            if (subName.equals("IE-12B-240CW")) {
                return true;
            }
            if (subName.equals("LIM-45BTW")) {
                return true;
            }
            if (subName.equals("IEM-25BTW")) {
                return true;
            }
            if (subName.equals("IEM-12BTW")) {
                return true;
            }
            if (subName.contains("CW") && !subName.contains("RGB")) {
                return true;
            }
            return subName.startsWith("CW");
        }
        return false;

    }

    public boolean is_only_rgb_device() {
        if (subName != null) {
            return subName.equals("RGB");
        }
        return false;

    }

    public boolean is_rgbcw_device() {

        return subName != null && (subName.equals("RGBCW") || subName.equals("IE-RGBCW") || subName.equals("DNLT11W-H") || subName.equals("DNLT11W") || subName.equals("C2AB") || subName.equals("DNLT11WH") || subName.equals("KB36RGBS"));

    }

    /**
     * Only type-9 devices qualify; among them, RGBCW models and names passing is_cw_device count.
     */
    public boolean is_contain_cw_device() {
        if (is_rgb_device()) {

            if (is_rgbcw_device()) {
                return true;
            }
            return is_cw_device();
        }
        return false;
    }

    /**
     * Only type-9 devices qualify; among them, RGBCW models and the exact subName RGB count.
     */
    public boolean is_contain_rgb_device() {
        if (is_rgb_device()) {

            if (is_rgbcw_device()) {
                return true;
            }
            return is_only_rgb_device();
        }
        return false;
    }


    /**
     * Tries the kinds in the order RGBCW, RGB, CW and returns the first one that every member
     * matches, or 0 if none does. A group of only RGBCW members gives 1. One RGBCW member mixed
     * with one CW-only member gives 0. Non-groups and empty groups give 0.
     */
    public int is_group_control_allowed() {

        if (getType() != 0 || deviceList == null || deviceList.isEmpty()) {
            return 0;
        }

        int type = Device.DEVICE_RGBCW;
        for (Device id : deviceList) {
            if (!id.is_rgbcw_device()) {
                type = 0;
                break;
            }
        }

        if (type == 0) {
            type = Device.DEVICE_RGB;
            for (Device id : deviceList) {
                if (!id.is_only_rgb_device()) {
                    type = 0;
                    break;
                }
            }
        }

        if (type == 0) {
            type = Device.DEVICE_CW;
            for (Device id : deviceList) {
                if (!id.is_cw_device()) {
                    type = 0;
                    break;
                }
            }

        }

        return type;
    }

    /**
     * True only for a type-9 device with a non-null subName that is neither an RGBCW model nor
     * contains CW.
     */
    public boolean is_rgb_except_cw_device() {
        if (getType() != 9 || subName == null) {
            return false;
        }
        if (is_rgbcw_device()) {
            return false;
        }

        return !subName.contains("CW");

    }


    /**
     * False for non-groups and empty groups. Otherwise true only if every member has type 9.
     */
    public boolean is_all_rgb_device() {
        if (getType() != 0 || deviceList == null || deviceList.isEmpty()) {
            return false;
        }

        for (Device id : deviceList) {
            if (!id.is_rgb_device()) {
                return false;
            }
        }

        return true;
    }

    /**
     * True when any member of a group accepts a level. Non-groups always give false.
     */
    public boolean checkgroup_show_level() {
        if (getType() == 0) {
            for (int i = 0; i < deviceList.size(); i++) {
                Device id = deviceList.get(i);
                if (id.is_enabled_set_level_device()) {

                    return true;

                }
            }
        }
        return false;
    }

    public boolean is_special_dimmer() {
        return getSubName().startsWith("TD300B") || getSubName().startsWith("TD400B") || getSubName().startsWith("PD400B") || getSubName().startsWith("PD300B");
    }


    public int getB() {
        return b;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A null name is replaced by an empty string and, for a group, rebuilt from its members by
     * count_group_name. Calling setName(null) therefore forces a rebuild on the next read.
     */
    public String getName() {
        if (name == null) {
            name = "";
            if (getType() == 0) {
                count_group_name();
            }

        }
        return name;
    }

    /**
     * A zero orderIndex falls back to the database id, so devices without an order value sort by
     * id alongside the ordered ones.
     */
    public int getOrderIndex() {
        return orderIndex == 0 ? get_id() : orderIndex;
    }

    public void setOrderIndex(int orderIndex) {
        this.orderIndex = orderIndex;
    }


    /**
     * Never returns null: a null uuid is stored back as an empty string.
     */
    public String getUuid() {
        if (uuid == null) {
            uuid = "";
        }
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String sname) {
        shortName = sname;
    }


    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    /**
     * Groups (type 0) look up groupIcons and other devices look up deviceIcons, both keyed by
     * getResIndex. -1 means the index has no entry.
     */
    public int getResid() {
        if (type == 0) {

            if (!DeviceDao.INSTANCE.groupIcons.containsKey(getResIndex())) {
                return -1;
            }
            return DeviceDao.INSTANCE.groupIcons.get(getResIndex());
        } else {

            if (!DeviceDao.INSTANCE.deviceIcons.containsKey(getResIndex())) {
                return -1;
            }

            return DeviceDao.INSTANCE.deviceIcons.get(getResIndex());
        }

    }

    /**
     * The override is applied again on read, so a model-specific icon wins even if resIndex was
     * stored before subName.
     */
    public int getResIndex() {

        return getDeviceIconIndex(resIndex);
    }

    public void setResIndex(int resid) {
        this.resIndex = getDeviceIconIndex(resid);
    }

    public int getRgb_color() {
        return rgb_color;
    }

    public void setRgb_color(int rgb_color) {
        this.rgb_color = rgb_color;
    }

    /**
     * Derives color_hue and color_sta from rgb_color. A zero rgb_color leaves both unchanged. An
     * out-of-range hue is replaced by 0 and an out-of-range saturation by 0.01.
     */
    public void set_hue_sta() {
        if (rgb_color != 0) {
            float[] lFloats = new float[3];
            Color.colorToHSV(rgb_color, lFloats);
            color_hue = MathUtils.floatToInt(lFloats[0]);
            if(color_hue<0||color_hue>360){
                color_hue =0;
            }
            color_sta = lFloats[1];
            if(color_sta<0||color_sta>1){
                color_sta =0.01f;
            }
        }


    }

    /**
     * Maps type codes to a label: 6 gets a fixed word, several codes share the control label, 10
     * and 2 get the switch label, 3 dimmer, 1 lamp, and anything else an empty string.
     */
    public String get_type_name() {
        Context ctx = App.getInstance().getApplicationContext();
        String ss;
        if (getType() == 6) {
            ss = "Light";
        } else if (getType() == 4 || getType() == 11 || getType() == 12 || getType() == 9 || getType() == 7 || getType() == 8 || getType() == 13) {
            ss = ctx.getString(R.string.device_control);
        } else if (getType() == 10 || getType() == 2) {
            ss = ctx.getString(R.string.device_switch);
        } else if (getType() == 3) {
            ss = ctx.getString(R.string.device_dimmer);
        } else if (getType() == 1) {
            ss = ctx.getString(R.string.device_lamp);
        } else {
            ss = "";
        }
        return ss;
    }

    public int getType() {

        return type;
    }

    public void setType(int dtype) {
        this.type = dtype;

    }

    /**
     * Derives type and icon from subName, and the first matching branch wins, so order matters.
     * The RGB/CW test precedes the C-prefix curtain test, so C3AB-CW becomes type 9. The curtain
     * test precedes the D-prefix dimmer test, so DT82TV becomes type 7. subName must be non-null.
     */
    public void setTypeByShortName() {
        App.getInstance().getApplicationContext();
        String typeName = subName;

        // Every setResIndex call here still passes through getDeviceIconIndex, so for models
        // listed there the fixed icon replaces the one chosen in the branch.
        if (typeName.startsWith("SL")) {
            setType(6);
            setResIndex(5);
        }else if (isRB05()) {
            setType(4);
            setResIndex(DeviceDao.INSTANCE.ICON_RB05);
        } else if (is5BCBH()) {
            setType(4);
            setResIndex(DeviceDao.INSTANCE.ICON_RB01);
        } else if (is_pir_remote() || is_rsibh_remote()) {
            setType(4);
            setResIndex(12);
        } else if (is_one_socket()) {
            setType(10);
            setResIndex(DeviceDao.INSTANCE.ICON_SOCKET);
        } else if (is_2lu_socket()) {
            setType(10);
            setResIndex(11);
        } else if (is_control_panel()) {
            setType(11);
            setResIndex(DeviceDao.INSTANCE.ICON_CONTROL_PANEL);
        } else if (is_gr1000b()) {
            setType(12);
            setResIndex(DeviceDao.INSTANCE.ICON_CONTROL_PANEL);
        } else if (isRB01()) {
            setType(4);
            setResIndex(DeviceDao.INSTANCE.ICON_RB01);

        } else if (isRB02()) {
            setType(4);
            setResIndex(4);
        } else if (isRB08()) {
            setType(4);
            setResIndex(13);

        } else if (typeName.startsWith("RGB") || typeName.startsWith("CW") || typeName.startsWith("IE-RGBCW") || typeName.equals("C3AB-CW") || typeName.equals("C3AB-RGBCW") || is_rgbcw_device() || is_cw_device()) {
            setType(9);
            setResIndex(10);
        } else if (typeName.equals("SD350") || typeName.equals("SSD150") || typeName.equals("GD400B-2G")) {
            setType(3);
            setResIndex(0);
        } else if (is_single_curtain() || is_multiple_curtain() || typeName.startsWith("C") || typeName.startsWith("GC")) {


            // The curtain icon depends on curtain_type, so that field must be set before this
            // method runs. Curtain type 0 picks the double-curtain icon for the models in
            // is_multiple_curtain.
            setType(7);

            int index = DeviceDao.INSTANCE.ICON_CURTAIN;
            if (getCurtain_type() == 0) {
                if (is_multiple_curtain())
                    index = DeviceDao.INSTANCE.ICON_CURTAIN2;
                else
                    index = DeviceDao.INSTANCE.ICON_CURTAIN;
            } else if (getCurtain_type() == 1) {
                index = DeviceDao.INSTANCE.ICON_CURTAIN_OPEN;
            } else if (getCurtain_type() == 2) {
                index = DeviceDao.INSTANCE.ICON_CURTAIN_CLOSE;
            } else if (getCurtain_type() == 3) {
                index = 17;
            } else if (getCurtain_type() == 4) {
                index = 18;
            } else {
                index = DeviceDao.INSTANCE.ICON_CURTAIN;
            }
            setResIndex(index);


        } else if (is_special_dimmer() || typeName.startsWith("D") || typeName.startsWith("GD")) {

            setType(3);
            if (is_3channel_dimmer()) {
                setResIndex(DeviceDao.ICON_DIMMER3);
            } else if (is_2channel_dimmer()) {
                setResIndex(21);
            } else {
                setResIndex(0);
            }

        } else if (isMRS485IBDevice()) {
            setType(13);
            setResIndex(12);
        } else if (isMTCPBM2Device()) {
            setType(13);
            setResIndex(DeviceDao.ICON_SONOS);

        } else if (isTR6BEMDevice() || isPR6BMDevice()) {
            setType(13);

            setResIndex(DeviceDao.INSTANCE.ICON_CONTROL_PANEL);

        }else if (typeName.startsWith("F")) {
            setType(8);
            setResIndex(6);
        } else if (is_3channel_switch()) {
            setType(2);
            setResIndex(DeviceDao.ICON_SWITCH3);
        } else if (is_2channel_switch()) {
            setType(2);
            setResIndex(DeviceDao.ICON_SWITCH2);

        } else if (typeName.startsWith("S") || typeName.startsWith("GS") || is_1channel_switch() || is_3channel_switch() || is_2channel_switch()) {
            setType(2);
            setResIndex(2);
        } else {
            // A name matching nothing above becomes type 11 for the three listed panel models and
            // type 3 otherwise, both with icon index 0.
            if (ismrt12b_device() || "MB-T1".equals(typeName) || ismr8b_device()) {
                setType(11);
            } else {
                setType(3);
            }

            setResIndex(0);
        }
        // Runs after every branch and replaces any user-set name with subName.
        setName(getSubName());

    }

    public boolean isPR6BMDevice() {
        return getSubName().equals("PR6B-M");
    }

    public boolean isTR6BEMDevice() {
        return getSubName().equals("TR6BEM")
                || getSubName().equals("PR6BEM")
                || getSubName().equals("TR6B-M")
                || getSubName().equals("PR6B-M");
    }

    public boolean isRB02() {
        return getSubName().startsWith("RB08") || getSubName().startsWith("RB02") || getSubName().startsWith("1BMBH") || getSubName().startsWith("RB06") || getSubName().startsWith("RSBH");
    }

    public boolean isRB01() {
        return getSubName().startsWith("RB01");
    }

    public boolean isRB05() {
        return getSubName().startsWith("RB05");
    }

    public boolean is5BCBH() {
        return getSubName().startsWith("5BCBH");
    }

    public boolean isRB08() {
        return getSubName().equals("GR10B");
    }

    /**
     * A zero value is treated as unset and stored back as MIN_COLOR_TEMP, so the first read
     * returns 2700.
     */
    public int getCw_color_temp() {
        if (cw_color_temp == 0) {
            cw_color_temp = MIN_COLOR_TEMP;
        }
        return cw_color_temp;
    }

    public void setCw_color_temp(int cw_color_temp) {
        this.cw_color_temp = cw_color_temp;
    }

    public void log() {
        LogUtils.warn("solotiger", get_flag());
    }


    /**
     * Current hue as 0–100 progress via get_color_hue_progress.
     */
    public int get_hue_progress() {
        return get_color_hue_progress(color_hue);

    }


    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getG() {
        return g;
    }

    public void setG(int g) {
        this.g = g;
    }


    /**
     * Percent to fraction, so 40 gives 0.4.
     */
    public static float get_color_sta(int dest) {
        return (float) ((dest) * 1.0 / 100);
    }

    /**
     * Scales a hue in degrees to 0–100 progress, rounded, so hue 90 gives 25.
     */
    public static int get_color_hue_progress(float sh) {
        return MathUtils.roundToInt((sh - MIN_COLOR) * 100.0 / (MAX_COLOR - MIN_COLOR));
    }

    /**
     * Converts 0–100 progress to a hue (50 gives 180 degrees) and a 0–100 saturation percent to a
     * fraction, then builds a color at full value.
     */
    public static int get_color(int dest, float c_hue) {
        int hue = MathUtils.roundToInt((dest) * 1.0 / 100 * (MAX_COLOR - MIN_COLOR)) + MIN_COLOR;
        float[] values = new float[]{hue, (float) (c_hue * 1.0 / 100), 1.0f};
        return Color.HSVToColor(values);
    }

    /**
     * Like get_color, but the hue is already given in degrees.
     */
    public static int get_color_ex(int hue, float c_hue) {

        float[] values = new float[]{hue, (float) (c_hue * 1.0 / 100), 1.0f};
        return Color.HSVToColor(values);
    }

    /**
     * Stores hue and saturation and recomputes rgb_color at full value. A saturation of exactly 0
     * is replaced by 0.01, because 0 would produce white whatever the hue.
     */
    public void set_color(float hue, float c_sta) {

        float[] values = new float[]{0, 0, 1.0f};
        color_hue = hue;
        color_sta = c_sta;
        if(c_sta ==0){
            color_sta = 0.01f;
        }
        values[0] = color_hue;
        values[1] = color_sta;
        setRgb_color(rgb_color = Color.HSVToColor(values));
    }

    public int get_int_color_hue() {
        return MathUtils.floatToInt(color_hue);
    }

    public static float get_color_hue(int rgb_color) {
        float[] values = new float[3];
        Color.colorToHSV(rgb_color, values);
        float hue = values[0];
        return hue;
    }

    /**
     * Progress 0–100 becomes hue 0–360, and 100 would give 360, which is capped to 359. The 0.01
     * saturation floor is applied before values[1] is reassigned, so it reaches rgb_color. The
     * round-trip conversion into values2 only feeds the log line.
     */
    public void set_hue_progress(int de) {

        float hue = (float) (de * 1.0 / 100 * (MAX_COLOR - MIN_COLOR));
        color_hue = hue + MIN_COLOR;

        if(color_hue == 360)
            color_hue = 359;

        float[] values = new float[]{color_hue, color_sta, 1.0f};
        if(color_sta ==0){
            color_sta = 0.01f;
        }
        values[0] = color_hue;
        values[1] = color_sta;
        values[2] = 1.0f;
        rgb_color = Color.HSVToColor(values);

        float[] values2 = new float[]{0, 0, 1.0f};
        Color.colorToHSV(rgb_color, values2);

        LogUtils.warn("xrgb", "hue=" + values2[0] + "sta=" + values2[1] +  "color_hue="+color_hue+"color_sta="+color_sta);


    }


    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getPlaceid() {
        return placeid;
    }

    public void setPlaceid(int placeid) {
        this.placeid = placeid;
    }

    public int getDeviceid_1() {
        return deviceid_1;
    }

    public void setDeviceid_1(int deviceid_1) {
        this.deviceid_1 = deviceid_1;
    }

    public int getDeviceid_2() {
        return deviceid_2;
    }


    public void setDeviceid_2(int deviceid_2) {
        this.deviceid_2 = deviceid_2;
    }

    public int getDeviceid_3() {
        return deviceid_3;
    }

    public void setDeviceid_3(int deviceid_3) {
        this.deviceid_3 = deviceid_3;
    }

    public int getDeviceid_4() {
        return deviceid_4;
    }

    public void setDeviceid_4(int deviceid_4) {
        this.deviceid_4 = deviceid_4;
    }

    public int getDeviceid_5() {
        return deviceid_5;
    }

    public void setDeviceid_5(int deviceid_5) {
        this.deviceid_5 = deviceid_5;
    }

    public int getDeviceid_6() {
        return deviceid_6;
    }

    public void setDeviceid_6(int deviceid_6) {
        this.deviceid_6 = deviceid_6;
    }

    public String getDeviceName1() {
        return deviceName1;
    }

    public void setDeviceName1(String deviceName1) {
        this.deviceName1 = deviceName1;
    }

    public String getDeviceName2() {
        return deviceName2;
    }

    public void setDeviceName2(String deviceName2) {
        this.deviceName2 = deviceName2;
    }

    public String getDeviceName3() {
        return deviceName3;
    }

    public void setDeviceName3(String deviceName3) {
        this.deviceName3 = deviceName3;
    }

    public String getDeviceName4() {
        return deviceName4;
    }

    public void setDeviceName4(String deviceName4) {
        this.deviceName4 = deviceName4;
    }

    public String getDeviceName5() {
        return deviceName5;
    }

    public void setDeviceName5(String deviceName5) {
        this.deviceName5 = deviceName5;
    }

    public String getDeviceName6() {
        return deviceName6;
    }

    public void setDeviceName6(String deviceName6) {
        this.deviceName6 = deviceName6;
    }

    public String getDeviceBtnName1() {
        return deviceBtnName1;
    }

    public void setDeviceBtnName1(String deviceBtnName1) {
        this.deviceBtnName1 = deviceBtnName1;
    }

    public String getDeviceBtnName2() {
        return deviceBtnName2;
    }

    public void setDeviceBtnName2(String deviceBtnName2) {
        this.deviceBtnName2 = deviceBtnName2;
    }

    public String getDeviceBtnName3() {
        return deviceBtnName3;
    }

    public void setDeviceBtnName3(String deviceBtnName3) {
        this.deviceBtnName3 = deviceBtnName3;
    }

    public String getDeviceBtnName4() {
        return deviceBtnName4;
    }

    public void setDeviceBtnName4(String deviceBtnName4) {
        this.deviceBtnName4 = deviceBtnName4;
    }

    public String getDeviceBtnName5() {
        return deviceBtnName5;
    }

    public void setDeviceBtnName5(String deviceBtnName5) {
        this.deviceBtnName5 = deviceBtnName5;
    }

    public String getDeviceBtnName6() {
        return deviceBtnName6;
    }

    public void setDeviceBtnName6(String deviceBtnName6) {
        this.deviceBtnName6 = deviceBtnName6;
    }

    public String getDeviceName9() {
        return deviceName9;
    }

    public void setDeviceName9(String deviceName9) {
        this.deviceName9 = deviceName9;
    }

    public int getDeviceType9() {
        return deviceType9;
    }

    public void setDeviceType9(int deviceType9) {
        this.deviceType9 = deviceType9;
    }

    public int getDeviceType1() {
        return deviceType1;
    }

    public void setDeviceType1(int deviceType1) {
        this.deviceType1 = deviceType1;
    }

    public int getDeviceType2() {
        return deviceType2;
    }

    public void setDeviceType2(int deviceType2) {
        this.deviceType2 = deviceType2;
    }

    public int getDeviceType3() {
        return deviceType3;
    }

    public void setDeviceType3(int deviceType3) {
        this.deviceType3 = deviceType3;
    }

    public int getDeviceType4() {
        return deviceType4;
    }

    public void setDeviceType4(int deviceType4) {
        this.deviceType4 = deviceType4;
    }

    public int getDeviceType5() {
        return deviceType5;
    }

    public void setDeviceType5(int deviceType5) {
        this.deviceType5 = deviceType5;
    }

    public int getDeviceType6() {
        return deviceType6;
    }

    public void setDeviceType6(int deviceType6) {
        this.deviceType6 = deviceType6;
    }

    public int getCsrDeviceId() {
        return csrDeviceId;
    }

    public void setCsrDeviceId(int csrDeviceId) {
        this.csrDeviceId = csrDeviceId;
    }

    public int getDeviceid_7() {
        return deviceid_7;
    }

    public void setDeviceid_7(int deviceid_7) {
        this.deviceid_7 = deviceid_7;
    }

    public int getDeviceid_8() {
        return deviceid_8;
    }

    public void setDeviceid_8(int deviceid_8) {
        this.deviceid_8 = deviceid_8;
    }

    public int getDeviceid_9() {
        return deviceid_9;
    }

    public void setDeviceid_9(int deviceid_9) {
        this.deviceid_9 = deviceid_9;
    }

    public int getDeviceid_top() {
        return deviceid_top;
    }

    public void setDeviceid_top(int deviceid_top) {
        this.deviceid_top = deviceid_top;
    }

    public int getDeviceid_right() {
        return deviceid_right;
    }

    public void setDeviceid_right(int deviceid_right) {
        this.deviceid_right = deviceid_right;
    }

    public int getDeviceid_bottom() {
        return deviceid_bottom;
    }

    public void setDeviceid_bottom(int deviceid_bottom) {
        this.deviceid_bottom = deviceid_bottom;
    }

    public int getDeviceid_left() {
        return deviceid_left;
    }

    public void setDeviceid_left(int deviceid_left) {
        this.deviceid_left = deviceid_left;
    }

    public int getHardware_version() {
        return hardware_version;
    }

    public void setHardware_version(int hardware_version) {
        this.hardware_version = hardware_version;
    }

    public int getBle_hardware_version() {
        return ble_hardware_version;
    }

    public void setBle_hardware_version(int ble_hardware_version) {
        this.ble_hardware_version = ble_hardware_version;
    }


    public int getMcu_s_version() {
        return mcu_s_version;
    }

    public void setMcu_s_version(int mcu_s_version) {
        this.mcu_s_version = mcu_s_version;
    }

    public int getFire_version() {
        return fire_version;
    }

    public void setFire_version(int fire_version) {
        this.fire_version = fire_version;
    }

    public int getMcu_new_version() {
        return mcu_new_version;
    }

    public void setMcu_new_version(int mcu_new_version) {
        this.mcu_new_version = mcu_new_version;
    }

    public String getMcu_url_bin() {
        return mcu_url_bin;
    }

    public void setMcu_url_bin(String mcu_url_bin) {
        this.mcu_url_bin = mcu_url_bin;
    }

    public int getUser_version() {
        return user_version;
    }

    public void setUser_version(int user_version) {
        this.user_version = user_version;
    }

    /**
     * Picks a string resource for the exact subName and defaults to txt_other. A null subName
     * throws, as a switch on a null String does.
     */
    public String getTypeName() {

        String ss = getSubName();
        Context app = App.getInstance()
                .getApplicationContext();
        int r = R.string.txt_other;

        switch (ss) {
            case "S350B-H":
            case "S10IB":
                r = R.string.device_switch;
                break;
            case "IEM-12B-TW":
            case "IEM-25B-TW":
            case "LIM-45B-TW":
            case "IEM-12B-RGBCW":
                r = R.string.txt_drive;
                break;
            case "RM1440BH":
            case "RB07":
                r = R.string.txt_scene_switch;
                break;
            case "MRT12B":
            case "MR8B":
            case "PR1B":
            case "PR2B":
            case "PR3B":
            case "PR4B":
            case "PR5B":
            case "PR6B":
            case "TR1B":
            case "TR2B":
            case "TR3B":
            case "TR4B":
            case "TR5B":
            case "TR6B":
                r =  R.string.txt_scene_panel;
                break;
            case "PR6B-M":
            case "TR6B-M":
                r =  R.string.txt_music_panel ;
                break;
            case "SL02AB":
                r = R.string.txt_daylight_sensor;
                break;
            case "TS12B-3G":
            case "TS8B-2G":
            case "PS12B-3G":
            case "PS5B":
            case "TS5B":
            case "PS8B-2G":
                r = R.string.txt_switch_panel;
                break;
            case "TD300B":
            case "PD400B-1G":
            case "PD400B-2G":
            case "PD400B-3G":
            case "TD400B-2G":
            case "TD400B-3G":
                r = R.string.txt_dimmer_panel;
                break;
            case "C3AB-RGBCW":
            case "CW":
            case "RGB":
            case "RGBCW":
            case "C3AB-RGB":
            case "C3AB-CW":
            case "C2AB-RGBCW":
            case "KB36RGBS":
                r = R.string.txt_light_band_controller;
                break;
            case "D0/1-10IB":
                r = R.string.txt_0_10v_dimmer;
                break;
            case "DDSB":
                r = R.string.txt_dali_dimmer;
                break;
            case "RB01":
                r = R.string.txt_remote;
                break;
            case "MB-T1":
            case "MTCPB-M2":
                r = R.string.txt_docking_module;
                break;
            case "PP10B":
            case "TP10B":
                r = R.string.device_socket;
                break;
            case "RSIBH":
                r = R.string.txt_body_induction_controller;
                break;
            case "TR12B":
                r = R.string.txt_color_temperature_panel;
                break;
            case "TR13B":
                r = R.string.txt_full_color_panel;
                break;
            case "TR15B":
                r = R.string.txt_full_color_temperature_panel;
                break;
            case "C300IBH":
            case "C300IB":
                r = R.string.txt_curtain_controller;
                break;
            case "D300IB-H":
            case "D300IB":
                r = R.string.device_dimmer;
                break;
            case "DT82TV":
                r = R.string.txt_curtain_motor;
                break;
            case "F350IB":
            case "FC150A":
                r = R.string.txt_fan_controller;
                break;
        }
        return app.getString(r);
    }

    /**
     * Returns null while either half still holds the sentinel ResourceIds.selectedIndex. Otherwise
     * both halves are combined into a java.util.UUID.
     */
    public UUID getCsrUuid() {
        if (uuidLow == ResourceIds.selectedIndex || uuidHigh == ResourceIds.selectedIndex) {
            return null;
        }
        return new UUID(uuidHigh, uuidLow);
    }

    public long getUuidLow() {
        return uuidLow;
    }

    public void setUuidLow(long uuidLow) {
        this.uuidLow = uuidLow;
    }

    public long getUuidHigh() {
        return uuidHigh;
    }

    public void setUuidHigh(long uuidHigh) {
        this.uuidHigh = uuidHigh;
    }

    public boolean isChanel1_onoff() {
        return chanel1_onoff;
    }

    public void setChanel1_onoff(boolean chanel1_onoff) {
        this.chanel1_onoff = chanel1_onoff;
    }

    public boolean isChildren_mode1() {
        return children_mode1;
    }

    public void setChildren_mode1(boolean children_mode1) {
        this.children_mode1 = children_mode1;
    }

    public double getPower1() {
        return power1;
    }

    public void setPower1(double power1) {
        this.power1 = power1;
    }

    public double getPowerday1() {
        return powerday1;
    }

    public void setPowerday1(double powerday1) {
        this.powerday1 = powerday1;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public int getUuidHash() {
        return uuidHash;
    }

    public void setUuidHash(int uuidHash) {
        this.uuidHash = uuidHash;
    }


    public boolean isChanel2_onoff() {
        return chanel2_onoff;
    }

    public void setChanel2_onoff(boolean chanel2_onoff) {
        this.chanel2_onoff = chanel2_onoff;
    }

    public boolean isChildren_mode2() {
        return children_mode2;
    }

    public void setChildren_mode2(boolean children_mode2) {
        this.children_mode2 = children_mode2;
    }

    public double getPower2() {
        return power2;
    }

    public void setPower2(double power2) {
        this.power2 = power2;
    }

    public double getPowerday2() {
        return powerday2;
    }

    public void setPowerday2(double powerday2) {
        this.powerday2 = powerday2;
    }

    public int getMaxlevel() {
        return maxlevel;
    }

    public void setMaxlevel(int maxlevel) {
        this.maxlevel = maxlevel;
    }

    public int getMinlevel() {
        return minlevel;
    }

    public void setMinlevel(int minlevel) {
        this.minlevel = minlevel;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getCurtain_type() {
        return curtain_type;
    }

    public void setCurtain_type(int curtain_type) {
        this.curtain_type = curtain_type;
    }

    public int getChanel2_bright() {
        return chanel2_bright;
    }

    public void setChanel2_bright(int chanel2_bright) {
        this.chanel2_bright = chanel2_bright;
    }

    public boolean isChanel3_onoff() {
        return chanel3_onoff;
    }

    public void setChanel3_onoff(boolean chanel3_onoff) {
        this.chanel3_onoff = chanel3_onoff;
    }

    public int getChanel3_bright() {
        return chanel3_bright;
    }

    public void setChanel3_bright(int chanel3_bright) {
        this.chanel3_bright = chanel3_bright;
    }


    public boolean isBOnOff() {
        return bOnOff;
    }

    /**
     * Single-channel devices use bOnOff whatever ch is. Otherwise 1 and 2 select their flags, and
     * any other value, including 0, sets channel 3.
     */
    public void setchannel_onoff(int ch, boolean bR) {
        if (get_channel_count() == 1) {
            setBOnOff(bR);
            return;
        }
        if (ch == 1) {
            setChanel1_onoff(bR);
        } else if (ch == 2) {
            setChanel2_onoff(bR);
        } else {
            setChanel3_onoff(bR);
        }

    }

    /**
     * Applies bR to channels 1 through get_channel_count().
     */
    public void setchannel_onoff(boolean bR) {

        int tmp = get_channel_count();
        for (int i = 1; i <= tmp; i++) {
            setchannel_onoff(i, bR);
        }

    }

    /**
     * Only two child-mode flags exist: 1 selects the first and any other value selects the second.
     */
    public void setchannel_childmode(int ch, boolean bChildMode) {
        if (ch == 1) {
            setChildren_mode1(bChildMode);
        } else {
            setChildren_mode2(bChildMode);
        }
    }

    /**
     * Only two power fields exist: 1 selects the first and any other value selects the second.
     */
    public void setchannel_power(int ch, double power) {
        if (ch == 1) {
            setPower1(power);
        } else {
            setPower2(power);
        }
    }

    /**
     * With one channel the code string is ignored. Otherwise CMD_TYPE_1 sets channel 1, CMD_TYPE_2
     * channel 2, CMD_TYPE_4 channel 3, CMD_TYPE_3 channels 1 and 2, and CMD_TYPE_7 all three; an
     * unknown code changes nothing. sl must be non-null on this path, since equals is called on
     * it.
     */
    public void set_value(int channelCount, String sl, boolean bOn, int brightness) {
        if (channelCount == 1) {
            setBOnOff(bOn);
            setBright(brightness);
            return;
        }
        if (sl.equals(DeviceController.CMD_TYPE_1)) {
            setChanel1_onoff(bOn);
            setBright(brightness);
        } else if (sl.equals(DeviceController.CMD_TYPE_2)) {
            setChanel2_onoff(bOn);
            setChanel2_bright(brightness);
        } else if (sl.equals(DeviceController.CMD_TYPE_4)) {
            setChanel3_onoff(bOn);
            setChanel3_bright(brightness);
        } else if (sl.equals(DeviceController.CMD_TYPE_3)) {
            setChanel1_onoff(bOn);
            setBright(brightness);
            setChanel2_onoff(bOn);
            setChanel2_bright(brightness);
        } else if (sl.equals(DeviceController.CMD_TYPE_7)) {
            setChanel1_onoff(bOn);
            setBright(brightness);
            setChanel2_onoff(bOn);
            setChanel2_bright(brightness);
            setChanel3_onoff(bOn);
            setChanel3_bright(brightness);
        }
    }

    /**
     * Passes 2 only to take the multi-channel path. The code string alone decides which channels
     * change, and that can include channel 3.
     */
    public void set_value_on_mutiple_channel(String sl, boolean bOn, int brightness) {
        set_value(2, sl, bOn, brightness);
    }

    /**
     * Converts a 1-based channel index to its command code with DeviceController.codeForIndex
     * before the lookup.
     */
    public int getChannelBright(int ch) {
        return getChannelBright(DeviceController.codeForIndex(ch));
    }

    /**
     * Channel 1 brightness lives in bright. Combined codes and unknown codes also fall back to it.
     */
    public int getChannelBright(String sl) {
        if (DeviceController.CMD_TYPE_1.equals(sl)) {
            return getBright();
        }
        if (DeviceController.CMD_TYPE_2.equals(sl)) {
            return getChanel2_bright();
        }
        if (DeviceController.CMD_TYPE_4.equals(sl)) {
            return getChanel3_bright();
        }
        if (DeviceController.CMD_TYPE_3.equals(sl) || DeviceController.CMD_TYPE_7.equals(sl)) {
            return getBright();

        }

        return getBright();
    }


    /**
     * For one channel returns bOnOff. For more channels it is true when any channel flag is set,
     * and every count other than 2 includes channel 3.
     */
    public boolean isChannelOnOff() {
        int tmp = get_channel_count();
        if (tmp == 1) {
            return isBOnOff();
        } else if (tmp == 2) {
            return isChanel1_onoff() || isChanel2_onoff();
        } else if (tmp == 3) {
            return isChanel1_onoff() || isChanel2_onoff() || isChanel3_onoff();
        }

        return isChanel1_onoff() || isChanel2_onoff() || isChanel3_onoff();
    }

    public boolean isChannelOnOff(int ch) {
        return isChannelOnOff(DeviceController.codeForIndex(ch));
    }

    /**
     * Single-channel devices ignore the code. Combined codes report channel 1 only, and an unknown
     * code falls back to bOnOff.
     */
    public boolean isChannelOnOff(String sl) {
        if (get_channel_count() == 1) {
            return isBOnOff();
        }
        if (DeviceController.CMD_TYPE_1.equals(sl)) {
            return isChanel1_onoff();
        }
        if (DeviceController.CMD_TYPE_2.equals(sl)) {
            return isChanel2_onoff();
        }
        if (DeviceController.CMD_TYPE_4.equals(sl)) {
            return isChanel3_onoff();
        }
        if (DeviceController.CMD_TYPE_3.equals(sl) || DeviceController.CMD_TYPE_7.equals(sl)) {
            return isChanel1_onoff();

        }

        return isBOnOff();
    }

    /**
     * Acts on groups only. Each member's setBright may propagate further if that member is itself
     * a group with is_set_sub_devices set.
     */
    public void setSubDeviceBright(int brightness) {

        if (getType() == 0) {
            for (Device id : deviceList) {

                id.setBright(brightness);
            }
        }
    }

    public void setSubDeviceBOnOff(boolean bOnOff) {
        if (getType() == 0) {
            for (Device id : deviceList) {

                id.setBOnOff(bOnOff);
            }

        }
    }

    public boolean isCurtain_is_calibrated() {
        return curtain_is_calibrated;
    }

    public void setCurtain_is_calibrated(boolean curtain_is_calibrated) {
        this.curtain_is_calibrated = curtain_is_calibrated;
    }

    public boolean isCurtain_switch() {
        return curtain_switch;
    }

    public void setCurtain_switch(boolean curtain_switch) {
        this.curtain_switch = curtain_switch;
    }

    public boolean isCurtain_is_calibrated2() {
        return curtain_is_calibrated2;
    }

    public void setCurtain_is_calibrated2(boolean curtain_is_calibrated2) {
        this.curtain_is_calibrated2 = curtain_is_calibrated2;
    }

    /**
     * Compact identity string for log(). It reads cw_color_temp directly, so an unset temperature
     * shows as 0.
     */
    public String get_flag() {

        return getCsrDeviceId() + "_name=" + getName() + "_sname=" + getSubName() + "_uuid=" + getUuid() + "cw=" + cw_color_temp + "color=" + rgb_color;
    }

    public int getFan_speed() {
        return fan_speed;
    }

    public void setFan_speed(int fan_speed) {
        this.fan_speed = fan_speed;
    }

    public boolean isFanbOnOff() {
        return fanbOnOff;
    }

    public void setFanbOnOff(boolean fanbOnOff) {
        this.fanbOnOff = fanbOnOff;
    }

    /**
     * Maps the raw speeds 50 and 100 to levels 1 and 2. Any other value, including 0, is level 0.
     */
    public int get_fan_speed_level() {
        if (fan_speed == 50) {
            return 1;
        } else if (fan_speed == 100) {
            return 2;
        }
        return 0;
    }

    public int getLux() {
        return lux;
    }

    public void setLux(int lux) {
        this.lux = lux;
    }

    /**
     * 5 for the 5RSIBH model and 6 for every other model, unlike get_remote_keys, which defaults
     * to 1.
     */
    public int get_keys_count() {
        if (getSubName().equals("5RSIBH")) {
            return 5;
        }
        return 6;
    }


    public String getDmkey() {
        return dmkey;
    }

    public void setDmkey(String dmkey) {
        this.dmkey = dmkey;
    }

    /**
     * Decodes dmkey from hex with HexUtil, or returns null when no key is stored.
     */
    public byte[] get_reset_key() {
        if (getDmkey() != null) {
            return
                    HexUtil.hexStringToBytes(getDmkey());
        }
        return null;
    }

    /**
     * Reverses set_node_state: 6 reads as 2, 9 reads as 3, and other values pass through.
     */
    public int get_node_state_index() {

        if (node_state == 6) {
            return 2;
        }
        if (node_state == 9) {
            return 3;
        }

        return node_state;
    }

    /**
     * Calls DeviceDao.remove_disable_device for this id and drops every pending callback on this
     * device's handler. A timeout started by set_disable_device_callback therefore never fires if
     * this runs within the delay.
     */
    public void cancel_disable_device_callback() {

        DeviceDao.INSTANCE.remove_disable_device(getCsrDeviceId());
        LogUtils.warn("csr", "cancel_disable_device_callback 1 " + getCsrDeviceId());
        h_disable_device.removeCallbacksAndMessages(null);

    }

    /**
     * After 10 seconds on the main thread, calls DeviceDao.add_disable_device with this
     * csrDeviceId and sends TAG_set_disable_device with the id on RxBus. Each call queues another
     * timer, and only cancel_disable_device_callback removes them. Types failing
     * is_suppoert_disable_state return without posting.
     */
    public void set_disable_device_callback() {
        if (!is_suppoert_disable_state())
            return;
        LogUtils.warn("csr", "set_disable_device_callback 1 " + getCsrDeviceId());
        int delay = 10000;
        h_disable_device.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.warn("csr", "set_disable_device_callback 2" + getCsrDeviceId());
                DeviceDao.INSTANCE.add_disable_device(getCsrDeviceId());
                RxBus.INSTANCE.send(new BaseEvent("TAG_set_disable_device", Integer.valueOf(getCsrDeviceId())));

            }
        }, delay);
    }

    /**
     * Only groups return a path, and only when it names an existing file; otherwise the result is
     * null.
     */
    public String get_share_bgimg() {
        if (getType() == 0) {
            if (getBgImage() != null) {
                File file = new File(getBgImage());
                if (file.exists()) {
                    return getBgImage();
                }
            }
        }
        return null;
    }

    public boolean isMRS485IBDevice() {

        return this.getSubName().equals("MRS485IB") ;
    }


    /**
     * True when new_version is strictly greater than old_version; equal versions mean no upgrade.
     */
    public boolean has_upgrading() {
        return this.new_version > this.old_version;
    }

    /**
     * Loads the scene list from SceneDao whenever the cached list is empty, so an empty result is
     * fetched again on each call. Returns the id of the scene at 0-based idx, or -1 if the list is
     * too short.
     */
    public int getDeviceScene(int idx) {

        int result = -1;
        if (mLstScene.size() == 0) {
            mLstScene = SceneDao.INSTANCE.getDeviceSceneList(this.getCsrDeviceId());
        }

        if (mLstScene.size() > idx) {
            result = mLstScene.get(idx).get_id();
        }

        return result;
    }

    /**
     * Uses is_set_sub_devices as the flag for the overload below.
     */
    public void updateSubDevice2DB() {

        updateSubDevice2DB(is_set_sub_devices);

    }

    /**
     * Calls update() on each member when bSet is true and this device is a group. The group's own
     * record is not written here.
     */
    public void updateSubDevice2DB(boolean bSet) {

        if (bSet & getType() == 0) {
            for (Device id : deviceList) {
                id.update();
            }
        }
    }

    /**
     * Sets only each member's rgb_color; the members' color_hue and color_sta are not recomputed,
     * and the group's own color is unchanged.
     */
    public void set_sub_devices_color(int color) {
        if (is_set_sub_devices & getType() == 0) {
            for (Device id : deviceList) {
                id.setRgb_color(color);
            }
        }
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    // state values 2 and 3 are stored as 6 and 9
    public void set_node_state(int node_state1) {
        node_state = node_state1;
        if (node_state == 2) {
            node_state = 6;
        }
        if (node_state == 3) {
            node_state = 9;
        }
    }

    public String getNameRemote() {
        return nameRemote;
    }

    public void setNameRemote(String nameRemote) {
        this.nameRemote = nameRemote;
    }

    public boolean is_3channel_dimmer(){

        String ss = getSubName();
        return ss.equals("TD400B-3G") ||   ss.equals("PD400B-3G") ;

    }

    public boolean is_2channel_dimmer() {
        String ss = getSubName();
        return ss.equals("D200IB-2G")
                || ss.equals("D200GB-2G")
                || ss.equals("GD400B-2G")
                || ss.equals("TD400B-2G")
                || ss.equals("PD400B-2G")
                ;

    }

    /**
     * Tests channel 1 in str_choose_channel through DeviceController.isFlag1Set.
     */
    public boolean is_channel1_selected() {

        return DeviceController.isFlag1Set(str_choose_channel);
    }

    public boolean is_channel2_selected() {

        return DeviceController.isFlag2Set(str_choose_channel);
    }

    public boolean is_channel3_selected() {

        return DeviceController.isFlag3Set(str_choose_channel);
    }

    public String getSpecial_data_json() {
        return special_data_json;
    }

    public void setSpecial_data_json(String special_data_json) {
        this.special_data_json = special_data_json;
    }

    /**
     * Builds one default JSON entry per panel key and overwrites special_data_json with the array.
     * Key counts follow the model: 1, 2, 3, 4 or 6 for the matching panels, 8 for both the eight-
     * and twelve-key models, and 0 for any other model, which stores an empty array.
     */
    public void initScenePanelSpecialDataJson() {
        int keyCount = 0;
        if (p_oneKey_scenePanel() || t_oneKey_scenePanel()) {
            keyCount = 1;
        } else if (p_twoKey_scenePanel() || t_twoKey_scenePanel()) {
            keyCount = 2;
        } else if (p_threeKey_scenePanel() || t_threeKey_scenePanel()) {
            keyCount = 3;
        } else if (p_fourKey_scenePanel() || t_fourKey_scenePanel()) {
            keyCount = 4;
        } else if (p_sixKey_scenePanel() || t_sixKey_scenePanel()) {
            keyCount = 6;
        } else if (m_eightKey_scenePanel() || m_twelveKey_scenePanel()) {
            keyCount = 8;
        }

        JSONArray jsonArray = new JSONArray();
        for (int index = 0; index < keyCount; index++) {
            JSONObject json = new JSONObject();

            // Each entry gets key_num counting from 1, scene_index 0, timer_on false at 24:00,
            // repeat_on true with repeat 127, the fixed date string and a random timer_index. A
            // put that throws skips only that entry.
            try {
                json.put("key_num", index + 1);
                json.put("scene_index", 0);
                json.put("timer_on", false);
                json.put("time", "24:00");
                json.put("repeat_on", true);
                json.put("repeat", 127);
                json.put("date", "0000:00:00");
                // Math.random() scaled by 0x3FFF and offset by 0x1000 gives a fractional value
                // from 4096 up to just under 20479, stored as a double.
                json.put("timer_index", Math.random() * (0x3FFF) + 0x1000);
                jsonArray.put(json);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        setSpecial_data_json(jsonArray.toString());
    }

    /**
     * Maps 0–100 progress onto 2700–6500 K and stores it, so 50 gives 1900 + 2700 = 4600.
     */
    public void setCw_color_temp_ex(int dest) {
        cw_color_temp = MathUtils.roundToInt((dest) * 1.0 / 100 * (MAX_COLOR_TEMP - MIN_COLOR_TEMP)) + MIN_COLOR_TEMP;
    }

    /**
     * Same mapping as setCw_color_temp_ex but without storing, so 25 gives 950 + 2700 = 3650.
     */
    public int try_get_Cw_color_temp_ex(int dest) {
        return MathUtils.roundToInt((dest) * 1.0 / 100 * (MAX_COLOR_TEMP - MIN_COLOR_TEMP)) + MIN_COLOR_TEMP;
    }

    /**
     * Saturation fraction times 100 through MathUtils.floatToInt, so 0.4 gives 40.
     */
    public int get_sta_progress() {
        return MathUtils.floatToInt(color_sta*100);
    }

    /**
     * Sets saturation from a 0–100 percent and rebuilds rgb_color from the current hue at full
     * value. The 0.01 floor used by set_color is not applied here.
     */
    public void set_sta_progress(int sta) {
        color_sta = get_color_sta(sta);
        rgb_color = Color.HSVToColor(new float[]{color_hue, color_sta, 1.0f});

    }

    /**
     * Inverse of setCw_color_temp_ex, so 4600 gives 50. It reads the field directly rather than
     * getCw_color_temp, so an unset 0 gives a negative progress of about -71.
     */
    public int getCW_color_temp_progress() {
        return MathUtils.roundToInt((cw_color_temp - MIN_COLOR_TEMP) * 100.0 / (MAX_COLOR_TEMP - MIN_COLOR_TEMP));
    }


    public boolean m_eightKey_scenePanel() {
        return getSubName().equals("MR8B");
    }

    public boolean m_twelveKey_scenePanel() {
        return getSubName().equals("MRT12B");
    }

    public boolean p_oneKey_scenePanel() {
        return getSubName().equals("PR1B");
    }

    public boolean t_oneKey_scenePanel() {
        return getSubName().equals("TR1B") || getSubName().equals("TSTR1B");
    }

    public boolean p_twoKey_scenePanel() {
        return getSubName().equals("PR2B");
    }

    public boolean t_twoKey_scenePanel() {
        return getSubName().equals("TR2B") || getSubName().equals("TSTR2B");
    }

    public boolean p_threeKey_scenePanel() {
        return getSubName().equals("PR3B");
    }

    public boolean t_threeKey_scenePanel() {
        return getSubName().equals("TR3B") || getSubName().equals("TSTR3B");
    }

    public boolean p_fourKey_scenePanel() {
        return getSubName().equals("PR4B");
    }

    public boolean t_fourKey_scenePanel() {
        return getSubName().equals("TR4B") || getSubName().equals("TSTR4B");
    }

    public boolean p_sixKey_scenePanel() {
        return getSubName().equals("PR6B") || getSubName().equals("PR6MB");
    }

    public boolean t_sixKey_scenePanel() {
        return getSubName().equals("TR6B") || getSubName().equals("TSTR6B");
    }

}
