/*
 * Finishes a channel save on the UI thread once SaveTask has its result. It dismisses the loading
 * dialog and, on success, stores the binding on the device, saves it, posts a refresh event and
 * shows a toast. On failure it shows the timeout message. In both cases it clears the activity's
 * saving flag.
 */
package com.ralrolin.yade.ui.activity.Device;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.utils.LogUtils;

class SaveResultTask implements Runnable {
    final SaveTask saveTask;
    final boolean success;

    SaveResultTask(SaveTask saveTask, boolean success) {
        this.saveTask = saveTask;
        this.success = success;
    }

    @Override
    public void run() {
        saveTask.activity.getDialogHelper().dismissLoading();
        LogUtils.warn(DeviceTR6BEMActivity.logTag, "save_on_pirdevice 4");
        if (success) {
            // channelIndex + 1 turns the zero-based channel back into the cell number; cell 3 was
            // stored as 2 and goes back as 3.
            saveTask.activity.device13.set_deviceid_by_remote(saveTask.channel, 0, "", saveTask.activity.channelIndex + 1);
            saveTask.activity.device13.update();
            RxBus.INSTANCE
                    .send(new BaseEvent("event_bus_TAG_REFRESH_REMOTE"));
            saveTask.activity.showToastRes(R.string.txt_save_success);
        } else {
            saveTask.activity.showToastRes(R.string.time_out);
        }
        // Cleared on both outcomes, so a failed save never blocks later saves.
        saveTask.activity.saving = false;
    }
}
