/*
 * Sends one button binding for the remote to the mesh through SceneController, run via
 * ThreadPools. It then posts the boolean result to DeviceIdSaveResultTask on the activity's UI
 * thread.
 */
package com.ralrolin.yade.ui.activity.other;

import com.calterex.csrmeshdemo2.SceneController;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.utils.LogUtils;

class DeviceIdSaveTask implements Runnable {
    final RemoteEditActivity activity;
    final int button;
    final int source;
    final Device device;

    DeviceIdSaveTask(RemoteEditActivity activity, int button, int source, Device device) {
        this.activity = activity;
        this.button = button;
        this.source = source;
        this.device = device;
    }

    @Override
    public void run() {
        LogUtils.warn("meshtrace", "save_deviceid 3");
        final boolean result = SceneController.getInstance().setRemoteDevice(activity.device18, button, source, device);
        // Passes itself so the result task can reach the activity, button number and chosen
        // device.
        activity.runOnUiThread(new DeviceIdSaveResultTask(this, result));
    }
}
