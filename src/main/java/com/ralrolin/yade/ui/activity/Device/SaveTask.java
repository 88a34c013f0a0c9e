/*
 * Runs one channel save off the UI thread: it sends the device's CSR id, the chosen device id and
 * the kind through ApiIpManager, then posts the boolean result to the UI thread as a
 * SaveResultTask.
 */
package com.ralrolin.yade.ui.activity.Device;

import com.calterex.csrmeshdemo2.ApiIpManager;
import com.ralrolin.yade.utils.LogUtils;

class SaveTask implements Runnable {
    final DeviceTR6BEMActivity activity;
    /**
     * Holds the chosen device id passed to saveToDevice, or 0 when clearing.
     */
    final int channel;
    final int kind;

    SaveTask(DeviceTR6BEMActivity activity, int channel, int kind) {
        this.activity = activity;
        this.channel = channel;
        this.kind = kind;
    }

    @Override
    public void run() {
        LogUtils.warn(DeviceTR6BEMActivity.logTag, "save_on_pirdevice 3");

        boolean result = ApiIpManager.getInstance().clearDeviceIp(activity.device13.getCsrDeviceId(), channel, kind);

        // The activity's views and toasts are only touched from the UI thread, so the result is
        // handed back there.
        activity.runOnUiThread(new SaveResultTask(this, result));
    }
}
