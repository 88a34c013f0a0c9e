/*
 * Performs the background half of saveOnPirDevice with the same SceneController.setRemoteDevice
 * call as DeviceIdSaveTask. It reports to PirSaveResultTask, which closes a loading spinner
 * instead of a countdown dialog.
 */
package com.ralrolin.yade.ui.activity.other;

import com.calterex.csrmeshdemo2.SceneController;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.utils.LogUtils;

class PirSaveTask implements Runnable {
    final RemoteEditActivity activity;
    final int button;
    final int source;
    final Device device;

    PirSaveTask(RemoteEditActivity activity, int button, int source, Device device) {
        this.activity = activity;
        this.button = button;
        this.source = source;
        this.device = device;
    }

    @Override
    public void run() {
        LogUtils.warn("meshtrace", "save_on_pirdevice 3");
        final boolean result = SceneController.getInstance().setRemoteDevice(activity.device18, button, source, device);
        // runOnUiThread is needed because the result task touches views, dialogs and toasts.
        activity.runOnUiThread(new PirSaveResultTask(this, result));
    }
}
