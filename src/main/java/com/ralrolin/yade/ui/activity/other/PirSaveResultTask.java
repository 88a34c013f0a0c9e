/*
 * Handles, on the UI thread, the result of PirSaveTask. It closes the loading spinner opened by
 * saveOnPirDevice, then on success stores and broadcasts the binding and relabels the buttons, or
 * on failure shows a timeout toast.
 */
package com.ralrolin.yade.ui.activity.other;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.utils.LogUtils;

class PirSaveResultTask implements Runnable {
    final PirSaveTask task;
    final boolean success;

    PirSaveResultTask(PirSaveTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        task.activity.getDialogHelper().dismissLoading();
        LogUtils.warn("meshtrace", "save_on_pirdevice 4");
        task.activity.device18.update();
        if (success) {
            RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_REFRESH_REMOTE"));
            task.activity.showToastRes(R.string.txt_save_success);
            // No countdown dialog belongs to this path, so bindDeviceToRemote goes ahead unless
            // saving is set or a countdown save still holds its dialog.
            task.activity.bindDeviceToRemote(task.button, task.device);
            task.activity.refreshButtonLabels();
        } else {
            task.activity.showToastRes(R.string.time_out);
        }
        task.activity.saving = false;
    }
}
