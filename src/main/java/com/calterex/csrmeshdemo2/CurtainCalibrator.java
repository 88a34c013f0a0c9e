/*
 * Sends curtain calibration, movement and position frames to mesh devices with sendHex, and turns
 * incoming mesh events into log lines and RxBus messages. Each sending method brackets its send
 * with onCalibrateStart and onCalibrateDone, which are empty here. None of them waits for a reply:
 * the calibration methods build the same frames and expected reply strings as
 * CurtainCalibrationChecker but always return false, and the control methods always return true.
 * Subscription to App.mainBridge is left to callers through the public register and unregister.
 * The onEvent handler does not call the SceneApiBase handler; it logs TIMEOUT and ERROR events and
 * republishes received data blocks as hex under "TAG_RECEIVE_DATA_BLOCK".
 */
package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.calterex.csrmeshdemo2.util.MathUtils;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.utils.LogUtils;

public class CurtainCalibrator extends SceneApiBase {
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    public static int MODE_ZERO = 0;
    static CurtainCalibrator instance = null;
    /**
     * Expected reply string built by the calibration methods; nothing in this class reads it.
     */
    String buffer3;
    boolean registered = false;
    String logTag;

    public static CurtainCalibrator getInstance() {
        if (instance == null) {
            instance = new CurtainCalibrator();
        }
        return instance;
    }

    CurtainCalibrator() {
        this.buffer3 = "";
        this.logTag = "meshlog";
    }

    public void register() {
        if (!this.registered) {
            App.mainBridge.register(this);
            this.registered = true;
        }
    }

    /**
     * A non-empty str goes to calibrateByCode, which appends it to the frame, and an empty one
     * goes to calibrateByIndex. str must not be null, because its length is read first.
     */
    public synchronized boolean calibrate(Device device, int code, String str) {
        logStep("set_curtain_calibrate 1");
        if (str.length() > 0) {
            return calibrateByCode(device, code, str);
        }
        return calibrateByIndex(device, code);
    }

    /**
     * Uses the same code table as calibrateByIndex, except that codes 0 and 11 keep the starting
     * type 3 instead of 2 and code is appended after one more space. Called with code "0A" for
     * index 0, it sends 79, the type-3 byte and 04 00 0A, and records "790205000A." in buffer3. It
     * sends with the flag false and never waits.
     */
    synchronized boolean calibrateByCode(Device device, int i, String code) {
        String str;
        logStep("set_curtain_calibrate 1");
        onCalibrateStart();
        this.prefix = "";
        this.deviceId = device.getCsrDeviceId();
        this.streamData = "";
        this.buffer3 = "";
        String str2 = "";
        String str3 = "";
        // Starts empty; only the cases from 12 to 17 fill it with a fourth byte.
        String str4 = str3;
        int type = 3;
        switch (i) {
            case 0:
                str3 = "04";
                str2 = "00";
                this.prefix = "79";
                str = "79020500" + code + ".";
                this.buffer3 = str;
                break;
            case 11:
                str3 = "04";
                str2 = "01";
                this.prefix = "79";
                str = "79020501" + code + ".";
                this.buffer3 = str;
                break;
            case 12:
            case 14:
            case 16:
                type = 4;
                str3 = "03";
                str2 = "FF";
                str4 = "00";
                break;
            case 13:
                str3 = "03";
                str2 = "00";
                str4 = "00";
                this.prefix = "79";
                str = "79020502" + code + ".";
                this.buffer3 = str;
                type = 4;
                break;
            case 15:
                str3 = "03";
                str2 = "00";
                str4 = "00";
                this.prefix = "79";
                str = "79020503" + code + ".";
                this.buffer3 = str;
                type = 4;
                break;
            case 17:
                str3 = "03";
                str2 = "00";
                str4 = "00";
                this.prefix = "79";
                str = "790205FF" + code + ".";
                this.buffer3 = str;
                type = 4;
                break;
            // Any other index leaves every byte string empty, so the frame is 79 and the type-0
            // byte, followed by the appended code.
            default:
                type = 0;
                break;
        }
        logStep("set_curtain_calibrate 2");
        String str5 = "79 " + normalizeHex(Integer.toHexString(type)) + " ";
        String str6 = str5 + str3 + " ";
        String str7 = str6 + str2;
        if (str4.length() > 0) {
            str7 = str7 + " " + str4;
        }
        // code goes in as trailing tokens, so it is expected to hold space-separated hex bytes.
        String str8 = str7 + " " + code;
        logStep("set_curtain_calibrate 3");
        sendHex(device.getCsrDeviceId(), str8, false);
        logStep("set_curtain_calibrate 4");
        // Here prefix only selects the log line: streamData is logged as it stands, and the method
        // returns false whether or not a reply came.
        if (this.prefix.length() > 0) {
            logStep("set_curtain_calibrate 5");
            logStep("set_curtain_calibrate 6");
            str = "set_curtain_calibrate success reply=" + this.streamData;
        } else {
            str = "set_curtain_calibrate success";
        }
        LogUtils.warn("curtain", str);
        onCalibrateDone();
        return false;
    }

    public void unregister() {
        if (this.registered) {
            App.mainBridge.unregister(this);
            this.registered = false;
        }
    }

    /**
     * Mirrors the code table and frame of CurtainCalibrationChecker.calibrate, but sends every
     * code with the flag true, does not register on the bus or wait, and returns false.
     */
    synchronized boolean calibrateByIndex(Device device, int i) {
        String str = "";
        logStep("set_curtain_calibrate 1");
        onCalibrateStart();
        this.prefix = "";
        this.deviceId = device.getCsrDeviceId();
        this.streamData = "";
        this.buffer3 = "";
        String str2 = "";
        String str3 = "";
        String str4 = str2;
        int type = 2;
        switch (i) {
            case 0:
                str2 = "04";
                str3 = "00";
                this.prefix = "79";
                str = "79020500.";
                break;
            case 11:
                str2 = "04";
                str3 = "01";
                this.prefix = "79";
                str = "79020501.";
                break;
            case 12:
            case 14:
            case 16:
                type = 4;
                str2 = "03";
                str3 = "FF";
                str4 = "00";
                break;
            case 13:
                str2 = "03";
                str3 = "00";
                str4 = "00";
                this.prefix = "79";
                str = "79020502.";
                type = 4;
                break;
            case 15:
                str2 = "03";
                str3 = "00";
                str4 = "00";
                this.prefix = "79";
                str = "79020503.";
                type = 4;
                break;
            case 17:
                str2 = "03";
                str3 = "00";
                str4 = "00";
                this.prefix = "79";
                str = "790205FF.";
                type = 4;
                break;
            default:
                type = 0;
                break;
        }
        this.buffer3 = str;
        logStep("set_curtain_calibrate 2");
        String str5 = "79 " + normalizeHex(Integer.toHexString(type)) + " ";
        String str6 = str5 + str2 + " ";
        String str7 = str6 + str3;
        if (str4.length() > 0) {
            str7 = str7 + " " + str4;
        }
        logStep("set_curtain_calibrate 3");
        sendHex(device.getCsrDeviceId(), str7, true);
        logStep("set_curtain_calibrate 4");
        LogUtils.warn("curtain", "send_data success=" + str7);
        if (this.prefix.length() > 0) {
            logStep("set_curtain_calibrate 5");
            logStep("set_curtain_calibrate 6");
            str = "set_curtain_calibrate success reply=" + this.streamData;
        } else {
            str = "set_curtain_calibrate success";
        }
        LogUtils.warn("curtain", str);
        onCalibrateDone();
        return false;
    }

    /**
     * Old curtains get "79 01 <i> " and the str argument is dropped; other curtains get "79 02 <i>
     * " followed by str. i is written as a hex byte, so 16 starts as the hex string "10" before
     * normalizeHex.
     */
    public synchronized boolean sendControl(Device device, int i, String str) {
        String str2;
        onCalibrateStart();
        if (device.is_old_curtain()) {
            str2 = "79 01 " + normalizeHex(Integer.toHexString(i)) + " ";
        } else {
            str2 = "79 02 " + normalizeHex(Integer.toHexString(i)) + " " + str;
        }
        sendHex(device.getCsrDeviceId(), str2, false);
        LogUtils.warn("curtain", "set_curtain_control success");
        onCalibrateDone();
        return true;
    }

    /**
     * Sends "79 06 06 <str> 00 03 <mode> <value>": 100 selects mode 00, anything else 01, and
     * value is percentToLevel(i).
     */
    public synchronized boolean setPosition(Device device, int i, String str) {
        StringBuilder sb;
        onCalibrateStart();
        String str2 = "79 06 06 " + str + " 00 03 ";
        if (i == 100) {
            sb = new StringBuilder();
            sb.append(str2);
            sb.append("00 ");
        } else {
            sb = new StringBuilder();
            sb.append(str2);
            sb.append("01 ");
        }
        // For i = 50 the level is MathUtils.toInt(127.5); the level, not i, is what goes into the
        // frame.
        String str3 = sb.toString() + normalizeHex(Integer.toHexString(percentToLevel(i)));
        sendHex(device.getCsrDeviceId(), str3, false);
        LogUtils.warn("curtain", "set_curtain_control success");
        onCalibrateDone();
        return true;
    }

    /** Maps a 0-100 percentage onto the 0-255 range. */
    @Override
    public int percentToLevel(int i) {
        double d2 = (i / 100.0d) * 255.0d;
        // Clamps input outside 0-100: -10 gives -25.5 and becomes 0, and 120 gives 306 and becomes
        // 255.
        if (d2 < 0.0d) {
            d2 = 0.0d;
        } else if (d2 > 255.0d) {
            d2 = 255.0d;
        }
        return MathUtils.toInt(d2);
    }

    /**
     * Empty hook; every sending method calls it before building a frame and pairs it with
     * onCalibrateDone after the send.
     */
    public void onCalibrateStart() {
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onEvent(MeshResponseEvent meshResponseEvent) {
        int srcId;
        int requestId;
        // Events without a data bundle are ignored, and event types other than the three below
        // fall to the default and are dropped.
        if (meshResponseEvent != null && meshResponseEvent.data != null) {
            switch (meshResponseEvent.type) {
                case TIMEOUT:
                    srcId = meshResponseEvent.data.getInt("DeviceIdSrc");
                    requestId = meshResponseEvent.data.getInt("INTERNALREQUESTID");
                    LogUtils.warn(this.logTag, "TIMEOUT = " + String.valueOf(srcId) + "__" + String.valueOf(requestId));
                    return;
                // The datagram bytes are turned into a hex string and published on RxBus together
                // with the source device id.
                case DATA_RECEIVE_BLOCK:
                    srcId = meshResponseEvent.data.getInt("DeviceIdSrc");
                    requestId = meshResponseEvent.data.getInt("INTERNALREQUESTID");
                    byte[] byteArray = meshResponseEvent.data.getByteArray("DatagramOctets");
                    CsrMeshApiWrapper.getInstance();
                    String bytesToHex = CsrMeshApiWrapper.bytesToHex(byteArray);
                    LogUtils.warn(this.logTag, "DATA_RECEIVE_BLOCK = " + String.valueOf(srcId) + "_" + bytesToHex + "_" + String.valueOf(requestId));
                    RxBus.INSTANCE.send(new BaseEvent("TAG_RECEIVE_DATA_BLOCK", bytesToHex, Integer.valueOf(srcId)));
                    return;
                case ERROR:
                    srcId = meshResponseEvent.data.getInt("DeviceIdSrc");
                    requestId = meshResponseEvent.data.getInt("INTERNALREQUESTID");
                    LogUtils.warn(this.logTag, "ERROR = " + String.valueOf(srcId) + "__" + String.valueOf(requestId));
                    return;
                default:
                    return;
            }
        }
    }

    public void onCalibrateDone() {
    }

    /**
     * Takes a raw mesh device id instead of a Device. Stop, open and close differ only in the last
     * byte of a fixed "79 01" frame: AA, 88 and 99.
     */
    public synchronized boolean stopCurtain(int i) {
        onCalibrateStart();
        sendHex(i, "79 01 AA", false);
        onCalibrateDone();
        return true;
    }

    public synchronized boolean openCurtain(int i) {
        onCalibrateStart();
        sendHex(i, "79 01 88", false);
        onCalibrateDone();
        return true;
    }

    public synchronized boolean closeCurtain(int i) {
        onCalibrateStart();
        sendHex(i, "79 01 99", false);
        onCalibrateDone();
        return true;
    }

    void logStep(String str) {
        LogUtils.warn("xcurtianx", str);
    }
}
