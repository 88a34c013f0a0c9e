/*
 * Groups static helpers that send light and mode frames over the mesh and convert between flag
 * numbers, codes and strings. It also holds readVersion, which polls one device for its version
 * data and stores the result on the Device. The colour helpers lock on DeviceController.class and
 * lower the retransmit count to 1 around a single LightModelApi call. readVersion sets the
 * inherited prefix, deviceId and streamData, subscribes to App.mainBridge, and resends until
 * sendHex returns a request id other than -1. It then parses whatever is in streamData.
 */
package com.calterex.csrmeshdemo2;

import android.graphics.Color;

import com.calterex.csrmesh2.LightModelApi;
import com.calterex.csrmeshdemo2.api.MeshApiGate;
import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.utils.LogUtils;

import java.util.List;

public class DeviceController extends SceneApiBase {
    public static String BITS_128 = "128";
    public static String BITS_16 = "16";
    public static String BITS_256 = "256";
    public static String BITS_32 = "32";
    public static String BITS_64 = "64";
    public static String CMD_TYPE_1 = "01";
    public static String CMD_TYPE_2 = "02";
    public static String CMD_TYPE_3 = "03";
    public static String CMD_TYPE_4 = "04";
    public static String CMD_TYPE_7 = "07";
    public static String CMD_TYPE_8 = "08";
    static DeviceController instance = null;
    public static int maxValue = 200;
    public static int retryCount = 5;
    public static int timeoutSeconds = 30;
    public static int waitSeconds = 30;

    DeviceController() {
    }

    public static DeviceController getInstance() {
        if (instance == null) {
            instance = new DeviceController();
        }
        return instance;
    }

    /**
     * Sends "EA 55 FF" followed by i2 as a hex byte, addressed to device id 0.
     */
    public static void sendModeCommand(int i, int i2) {
        sendHex(0, "EA 55 FF " + CsrMeshApiWrapper.padHexByte(Integer.toHexString(i2)), false);
    }

    /**
     * Same shape as sendModeCommand but with "EA 57 FF"; a speed of 10 starts as the hex string
     * "a".
     */
    public static void sendSpeedCommand(int speed) {
        sendHex(0, "EA 57 FF " + CsrMeshApiWrapper.padHexByte(Integer.toHexString(speed)), false);
    }

    /**
     * Returns 0 on every path, and sends nothing while AppConstants.meshServiceBound is false. The
     * retransmit count is 1 for this one call, then set to AppConstants.retransmitCount whatever it was
     * before.
     */
    public static synchronized int sendColorTemperature(int deviceId, int i, int i2) {
        synchronized (DeviceController.class) {
            if (!AppConstants.meshServiceBound) {
                return 0;
            }
            MeshApiGate.setRetransmitCount(1);
            LightModelApi.setColorTemperature(deviceId, i, 0);
            MeshApiGate.setRetransmitCount(AppConstants.retransmitCount);
            return 0;
        }
    }

    /**
     * Follows the pattern of sendColorTemperature: nothing is sent while the mesh service is
     * unbound, and the retransmit count is 1 for this call and AppConstants.retransmitCount
     * afterwards. It returns 0 either way.
     */
    public static synchronized int sendRgb(int deviceId, int i, boolean z) {
        synchronized (DeviceController.class) {
            if (!AppConstants.meshServiceBound) {
                return 0;
            }
            MeshApiGate.setRetransmitCount(1);
            LightModelApi.setRgb(deviceId, i, 0, z);
            LogUtils.warn("meshlog", "set_rgb_color=" + i);
            MeshApiGate.setRetransmitCount(AppConstants.retransmitCount);
            return 0;
        }
    }

    /**
     * Splits the ARGB colour into its red, green and blue bytes and sends "64 06 00 RR GG BB 00
     * 00"; the HSV values are only logged. For 0xFF102030 the three bytes come from the hex
     * strings "10", "20" and "30". Any exception is printed and swallowed.
     */
    public static synchronized void sendRgbColor(int deviceId, int i, boolean z) {
        synchronized (DeviceController.class) {
            try {
                int red = Color.red(i);
                int green = Color.green(i);
                int blue = Color.blue(i);
                float[] fArr = new float[3];
                Color.colorToHSV(i, fArr);
                LogUtils.warn("meshlog", "set_rgb_color:" + fArr[0] + "_" + fArr[1] + "_" + fArr[2]);
                String str = "64 06 00 " + CsrMeshApiWrapper.padHexByte(Integer.toHexString(red)) + " ";
                String str2 = str + CsrMeshApiWrapper.padHexByte(Integer.toHexString(green)) + " ";
                sendHex(deviceId, str2 + CsrMeshApiWrapper.padHexByte(Integer.toHexString(blue)) + " " + "00 00", z);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds two decimal strings, so "3" and "4" give "7". A null or empty str counts as 0, but a
     * null or empty str2 returns str untouched, even when str is null. Non-numeric text throws
     * NumberFormatException.
     */
    public static String addStrings(String str, String str2) {
        if (str2 != null && !"".equals(str2)) {
            return String.valueOf(parseIntOrZero(str) + parseIntOrZero(str2));
        }
        return str;
    }

    static int parseIntOrZero(String str) {
        if (str == null || str.length() == 0) {
            return 0;
        }
        return Integer.parseInt(str);
    }

    public static boolean isFlag1Set(String str) {
        return isFlagSet(1, str);
    }

    public static boolean isFlag2Set(String str) {
        return isFlagSet(2, str);
    }

    public static boolean isFlag3Set(String str) {
        return isFlagSet(3, str);
    }

    /**
     * Flags 1 to 9 select the bits 1, 2, 4 and so on up to 256, and the string is read as decimal.
     * Flag 3 with "5" tests mask 4 and gives true, since 5 & 4 is 4. Any other flag gives mask 0,
     * so the test passes for every input.
     */
    public static boolean isFlagSet(int flag, String hex) {
        int parseIntOrZero = parseIntOrZero(hex);
        int mask = flag != 1 ? flag != 2 ? flag != 3 ? flag != 4 ? flag != 5 ? flag != 6 ? flag != 7 ? flag != 8 ? flag != 9 ? 0 : 256 : 128 : 64 : 32 : 16 : 8 : 4 : 2 : 1;
        if ((parseIntOrZero & mask) == mask) {
            return true;
        }
        return false;
    }

    /**
     * Formats the value as a decimal with at least two digits, so 7 gives "07" and 12 gives "12".
     */
    public static String toHexPadded(int i) {
        return String.format("%02d", i).toUpperCase();
    }

    /**
     * Null or empty text gives 1; otherwise the decimal value is returned, and other text throws
     * NumberFormatException.
     */
    public static int parseIntOrOne(String intStr) {
        if (intStr == null || intStr.length() == 0) {
            return 1;
        }
        return Integer.parseInt(intStr);
    }

    /**
     * Index 1 gives "01", 2 gives "02", 3 gives "04", 4 gives "08", and 5 to 9 give "16" through
     * "256"; anything else gives an empty string.
     */
    public static String codeForIndex(int i) {
        if (i == 1) {
            return CMD_TYPE_1;
        }
        if (i == 2) {
            return CMD_TYPE_2;
        }
        switch (i) {
            case 3:
                return CMD_TYPE_4;
            case 4:
                return CMD_TYPE_8;
            case 5:
                return BITS_16;
            case 6:
                return BITS_32;
            case 7:
                return BITS_64;
            case 8:
                return BITS_128;
            case 9:
                return BITS_256;
            default:
                return "";
        }
    }

    /**
     * Treats index 0 of the list as the lowest bit by building the binary text from the end
     * backwards. It returns the decimal value, with one leading zero if that value has a single
     * digit. [true, false, true] gives "101", then 5, then "05". An empty list makes parseInt
     * throw, and lists longer than 31 can exceed the int range and throw.
     */
    public static String bitsToHex(List<Boolean> list) {
        String str = "";
        for (int size = list.size() - 1; size >= 0; size--) {
            str = str + (list.get(size) ? "1" : "0");
        }
        String num = Integer.toString(Integer.parseInt(str, 2));
        if (num.length() == 1) {
            return "0" + num;
        }
        return num;
    }

    /**
     * Reverses codeForIndex only for "01", "02", "04", "08" and "16"; any other string, including
     * "32" to "256", maps to 0.
     */
    public static int codeToIndex(String str) {
        if (CMD_TYPE_1.equals(str)) {
            return 1;
        }
        if (CMD_TYPE_2.equals(str)) {
            return 2;
        }
        if (CMD_TYPE_4.equals(str)) {
            return 3;
        }
        if (CMD_TYPE_8.equals(str)) {
            return 4;
        }
        if (BITS_16.equals(str)) {
            return 5;
        }
        return 0;
    }

    /**
     * Unlike the curtain classes, register and unregister keep no flag, so each call goes straight
     * to App.mainBridge.
     */
    void register() {
        App.mainBridge.register(this);
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onEvent(MeshResponseEvent meshResponseEvent) {
        super.onEvent(meshResponseEvent);
    }

    void unregister() {
        App.mainBridge.unregister(this);
    }

    public synchronized void readVersion(Device device) {
        register();
        this.streamData = "";
        prefix = "A8";
        deviceId = device.getCsrDeviceId();
        // Starts at -1 so that the loop below sends at least once.
        int reqId = -1;
        int i = 0;
        // Resends while sendHex returns -1, at most 20 tries, waiting after each.
        while (i < 20 && reqId == -1) {
            reqId = sendHex(deviceId, "88 01 00", false);
            i++;
            waitDefault();
            LogUtils.warn("meshlog", "获取设备版本第" + i + "次:req_id=" + reqId);
        }
        LogUtils.warn("meshlog", "common_wait_result _res_msg:" + this.streamData);
        // An empty streamData leaves the version fields of the Device as they were.
        if (this.streamData.length() > 0) {
            // The last character of the reply is cut off before the text is split into hex tokens.
            String[] txStringToHexs = txStringToHexs(this.streamData.substring(0, this.streamData.length() - 1));
            // A reply shorter than 10 tokens, or one not starting with A8, zeroes the four version
            // fields. Otherwise tokens 9, 7, 4 and 8 are read as hex into the user, hardware, BLE
            // hardware and fire versions.
            if (txStringToHexs.length < 10 || !txStringToHexs[0].equals("A8")) {
                device.setUser_version(0);
                device.setHardware_version(0);
                device.setBle_hardware_version(0);
                device.setFire_version(0);
            } else {
                device.setUser_version(Integer.parseInt(txStringToHexs[9], 16));
                device.setHardware_version(Integer.parseInt(txStringToHexs[7], 16));
                // Hardware version 2 triggers an MCU version query through McuUpdateApi before
                // this instance unregisters.
                if (device.getHardware_version() == 2) {
                    device.setMcu_s_version(McuUpdateApi.getInstance().queryMcuVersion(device));
                }
                device.setBle_hardware_version(Integer.parseInt(txStringToHexs[4], 16));
                device.setFire_version(Integer.parseInt(txStringToHexs[8], 16));
            }
            LogUtils.warn("meshlog", "uv=" + device.getUser_version() + "hv=" + device.getHardware_version() + "_" + this.streamData);
        }
        unregister();
    }
}
