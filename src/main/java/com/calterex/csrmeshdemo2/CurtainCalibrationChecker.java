/*
 * Sends one curtain calibration frame to a mesh device and, when the chosen code expects a reply,
 * waits for that reply and reports whether it matched. calibrate resets the SceneApiBase fields
 * prefix, deviceId and streamData, stores the full expected reply in buffer3, builds the frame and
 * sends it with sendHex. waitForResult then checks streamData through checkResult, blocking on the
 * inherited lock and condition for at most one timed wait. The instance listens on App.mainBridge
 * only between register and unregister, which calibrate calls at its start and end. Its onEvent
 * passes each event on to the SceneApiBase handler.
 */
package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.utils.LogUtils;

public class CurtainCalibrationChecker extends SceneApiBase {
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    public static int MODE_ZERO = 0;
    /**
     * Shared instance, created on the first getInstance call.
     */
    static CurtainCalibrationChecker instance = null;
    /**
     * Complete reply that calibrate expects, such as "79020500." for code 0; left empty for codes
     * that expect none.
     */
    String buffer3;
    /**
     * Keeps register and unregister from touching App.mainBridge twice in a row.
     */
    boolean registered;
    String logTag;

    public static CurtainCalibrationChecker getInstance() {
        if (instance == null) {
            instance = new CurtainCalibrationChecker();
        }
        return instance;
    }

    CurtainCalibrationChecker() {
        this.registered = false;
        this.buffer3 = "";
        this.logTag = "meshlog";
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onEvent(MeshResponseEvent meshResponseEvent) {
        super.onEvent(meshResponseEvent);
    }

    /**
     * True only when streamData is non-empty, ends with endMarker, has a first hex token equal to
     * prefix (read after dropping the last character), and as a whole equals buffer3. Because
     * buffer3 ends in ".", a reply for code 0 must read exactly "79020500.".
     */
    boolean checkResult() {
        logStep("check_calibrate_result 1");
        if (this.streamData.isEmpty() || !this.streamData.endsWith(endMarker)) {
            logStep("check_calibrate_result 2");
            return false;
        }
        String str = this.streamData;
        if (!txStringToHexs(str.substring(0, str.length() - 1))[0].equals(this.prefix) || !this.streamData.equals(this.buffer3)) {
            logStep("check_calibrate_result 2");
            return false;
        }
        return true;
    }

    /**
     * Returns at once if the reply is already there; otherwise waits on condition just once, for
     * up to waitUnitNanos times i, and then checks again. A signal or an early wakeup ends the
     * wait with a single recheck, and an interrupt gives false.
     */
    boolean waitForResult(int i) {
        logStep("common_wait_carebrate_result 1");
        if (checkResult()) {
            return true;
        }
        logStep("common_wait_carebrate_result 2");
        lock.lock();
        try {
            logStep("common_wait_carebrate_result 3");
            this.condition.awaitNanos(waitUnitNanos * i);
            logStep("common_wait_carebrate_result 4");
            return checkResult();
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        } finally {
            lock.unlock();
        }
    }

    void register() {
        if (!this.registered) {
            App.mainBridge.register(this);
            this.registered = true;
        }
    }

    void unregister() {
        if (this.registered) {
            App.mainBridge.unregister(this);
            this.registered = false;
        }
    }

    void logStep(String str) {
        LogUtils.warn("xcurtianx", str);
    }

    /**
     * Picks the frame bytes and the expected reply by code. Codes 0 and 11 use type 2 with bytes
     * 04 00 and 04 01, and codes 13, 15 and 17 use type 4 with 03 00 00. Codes 12, 14 and 16 use
     * type 4 with 03 FF 00 and expect no reply, and any other code sends only 79 and the type-0
     * byte. For code 13 the frame is 79, the type-4 byte, then 03 00 00, and the awaited reply is
     * "79020502.".
     */
    public synchronized boolean calibrate(Device device, int code) {
        String str = "";
        logStep("set_curtain_calibrate 1");
        register();
        this.prefix = "";
        this.deviceId = device.getCsrDeviceId();
        this.streamData = "";
        this.buffer3 = "";
        boolean z = false;
        String str2 = "";
        String str3 = "";
        // Copies the still-empty str3, so str4 stays empty unless a case sets it; when it is empty
        // the fourth byte is left out of the frame.
        String str4 = str3;
        int type = 2;
        switch (code) {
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
        // Code 11 is the only one sent with the flag false.
        boolean sendFlag = code != 11;
        logStep("set_curtain_calibrate 3");
        sendHex(device.getCsrDeviceId(), str7, sendFlag);
        logStep("set_curtain_calibrate 4");
        LogUtils.warn("curtain", "send_data success=" + str7);
        // prefix is set only for codes 0, 11, 13, 15 and 17, so every other code skips waiting and
        // returns false.
        if (this.prefix.length() > 0) {
            logStep("set_curtain_calibrate 5");
            z = waitForResult(10);
            logStep("set_curtain_calibrate 6");
            str = "set_curtain_calibrate success reply=" + this.streamData;
        } else {
            str = "set_curtain_calibrate success";
        }
        LogUtils.warn("curtain", str);
        // Unregistering only after the wait keeps the event handler attached while the reply may
        // still arrive.
        unregister();
        return z;
    }
}
