/*
 * Sends an IP query ("EA 77 01") or an SSID query ("EA 78 01 01 02 03 04 05 06 07") to one device
 * and waits once with waitDefault. If the reply in streamData starts with the expected two tokens,
 * it is logged. Both methods register on App.mainBridge for the exchange, unregister afterwards
 * and always return an empty string, so the reply reaches only the log.
 */
package com.calterex.csrmeshdemo2;

import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.utils.LogUtils;

public class NetworkInfoController extends SceneApiBase {
    static NetworkInfoController instance = null;
    boolean registered;
    String logTag;

    NetworkInfoController() {
        this.registered = false;
        this.logTag = "meshlog-api";
    }

    public static NetworkInfoController getInstance() {
        if (instance == null) {
            instance = new NetworkInfoController();
        }
        return instance;
    }

    @Override
    @com.squareup.otto.Subscribe
    public void onEvent(MeshResponseEvent meshResponseEvent) {
        super.onEvent(meshResponseEvent);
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

    public synchronized String requestIpAddress(Device device) {
        register();
        this.deviceId = device.getCsrDeviceId();
        this.streamData = "";
        // The expected reply head is two tokens; the check below rebuilds it by joining tokens 0
        // and 1 with a space.
        this.prefix = "EB 77";
        LogUtils.warn(this.logTag, String.format("发送 %s 数据包获取ip", "EA 77 01"));
        sendHex(device.getCsrDeviceId(), "EA 77 01", false);
        waitDefault();
        if (this.streamData.length() > 0) {
            String[] txStringToHexs = txStringToHexs(this.streamData.substring(0, this.streamData.length() - 1));
            // An IP reply is logged only when it has at least 7 tokens headed "EB 77"; a shorter
            // reply, or one with another head, is dropped without a log line.
            if (txStringToHexs.length >= 7 && (txStringToHexs[0] + " " + txStringToHexs[1]).equals(this.prefix)) {
                LogUtils.warn(this.logTag, "clear_data=" + this.streamData);
            }
        }
        unregister();
        return "";
    }

    public synchronized String requestSsid(Device device, String str) {
        register();
        this.deviceId = device.getCsrDeviceId();
        this.streamData = "";
        this.prefix = "EB 78";
        LogUtils.warn(this.logTag, String.format("发送 %s 数据包ssid", "EA 78 01 01 02 03 04 05 06 07"));
        sendHex(device.getCsrDeviceId(), "EA 78 01 01 02 03 04 05 06 07", false);
        waitDefault();
        if (this.streamData.length() > 0) {
            String[] txStringToHexs = txStringToHexs(this.streamData.substring(0, this.streamData.length() - 1));
            // The SSID reply needs only 5 tokens, headed "EB 78".
            if (txStringToHexs.length >= 5 && (txStringToHexs[0] + " " + txStringToHexs[1]).equals(this.prefix)) {
                LogUtils.warn(this.logTag, "clear_data=" + this.streamData);
            }
        }
        unregister();
        return "";
    }
}
