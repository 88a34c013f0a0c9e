/*
 * Runs on the UI thread: it dismisses the loading dialog shown by sendSetValue and reports the
 * result.
 */
package com.ralrolin.yade.ui.activity.Device;

import com.ralrolin.yade.R;

class SetResultTask implements Runnable {
    final DeviceSetTask task;
    final boolean success;

    SetResultTask(DeviceSetTask task, boolean success) {
        this.task = task;
        this.success = success;
    }

    @Override
    public void run() {
        task.activity.getDialogHelper().dismissLoading();
        if (success) {
            task.activity.showToastRes(R.string.txt_success);
            // currentType changes only here, so a failure can still restore the previously
            // confirmed mode.
            task.activity.currentType = task.type;
        } else {
            // currentType still holds the mode in use before this attempt.
            task.activity.highlightType(task.activity.currentType);
            task.activity.showToastRes(R.string.txt_failure);
        }
    }
}
