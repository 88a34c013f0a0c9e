/*
 * Holds the mesh device id that MusicLightController forwards through setDeviceId, alongside a
 * Handler, Timer and stepping settings.
 */
package com.ralrolin.yade.ui.activity.other;

import android.os.Handler;

import java.util.Timer;

public class RgbHelper {
    int deviceId;
    Handler handler = new Handler();
    String tag = "setrgb_helper";
    Timer timer = null;
    int level = 0;
    int step = 0;
    public int delayMs = 500;

    public void setDeviceId(int i) {
        this.deviceId = i;
    }
}
