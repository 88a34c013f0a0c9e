/*
 * Handles, on the UI thread, the outcome of a DeviceIdSaveTask save shown behind the countdown
 * dialog. On success it stores the button binding, broadcasts a remote refresh and relabels the
 * buttons; on failure it shows a timeout toast.
 */
package com.ralrolin.yade.ui.activity.other;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.utils.LogUtils;

class DeviceIdSaveResultTask implements Runnable {
    final DeviceIdSaveTask task;
    final boolean success;

    DeviceIdSaveResultTask(DeviceIdSaveTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        LogUtils.warn("meshtrace", "save_deviceid 4");
        // A null dialog means no countdown save is open, so the result is dropped and only the
        // saving flag below is reset.
        if (task.activity.countDownDialog != null) {
            task.activity.device18.update();
            if (task.activity.countDownDialog != null) {
                task.activity.countDownDialog.cancelTimer();
                task.activity.countDownDialog.dismiss();
                // Cleared before bindDeviceToRemote, which refuses with a toast while
                // countDownDialog is non-null.
                task.activity.countDownDialog = null;
                if (success) {
                    task.activity.device18.update();
                    RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_REFRESH_REMOTE"));
                    task.activity.showToastRes(R.string.txt_save_success);
                    task.activity.bindDeviceToRemote(task.button, task.device);
                    task.activity.refreshButtonLabels();
                } else {
                    task.activity.showToastRes(R.string.time_out);
                }
            }
        }
        task.activity.saving = false;
    }
}
