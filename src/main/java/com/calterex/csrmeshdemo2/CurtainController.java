/*
 * Sends one curtain control frame to a device without waiting for a reply. setControl picks the
 * trailing field "03" for devices that report multiple curtains and "01" otherwise.
 * sendCurtainCommand registers on App.mainBridge, sends, unregisters straight away and returns
 * true.
 */
package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.utils.LogUtils;

public class CurtainController extends SceneApiBase {
    public static int MODE_ONE = 1;
    public static int MODE_TWO = 2;
    static CurtainController instance = null;
    boolean registered = false;
    String buffer2;
    String logTag;

    public static CurtainController getInstance() {
        if (instance == null) {
            instance = new CurtainController();
        }
        return instance;
    }

    CurtainController() {
        this.buffer2 = "";
        this.logTag = "meshlog";
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onEvent(MeshResponseEvent event) {
        super.onEvent(event);
    }

    public void unregister() {
        if (this.registered) {
            App.mainBridge.unregister(this);
            this.registered = false;
        }
    }

    public void register() {
        if (!this.registered) {
            App.mainBridge.register(this);
            this.registered = true;
        }
    }

    public synchronized boolean setControl(Device device, int i) {
        if (device.is_multiple_curtain()) {
            return sendCurtainCommand(device, i, "03");
        }
        return sendCurtainCommand(device, i, "01");
    }

    /**
     * Old curtains get "79 01 <i> " and str is not sent; other curtains get "79 02 <i> " plus str.
     * i is written as a hex byte, so 17 starts as "11".
     */
    public synchronized boolean sendCurtainCommand(Device device, int i, String str) {
        String str2;
        register();
        if (device.is_old_curtain()) {
            str2 = "79 01 " + normalizeHex(Integer.toHexString(i)) + " ";
        } else {
            str2 = "79 02 " + normalizeHex(Integer.toHexString(i)) + " " + str;
        }
        sendHex(device.getCsrDeviceId(), str2, false);
        LogUtils.warn("curtain", "set_curtain_control success");
        unregister();
        return true;
    }
}
