/*
 * Acts as the confirm action of the MCU upgrade dialog: it shows the progress dialog and runs
 * McuUpgradeWorker on the single-thread pool. Unlike the firmware task, it does not set
 * csrDeviceId.
 */
package com.ralrolin.yade.ui.activity.other;

import lib.dialog.kit.listener.ActionCallback;

import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.utils.ThreadPools;

class McuUpgradeTask implements ActionCallback
{
    final FWUpgradeActivity activity;
    final Device device;

    McuUpgradeTask(FWUpgradeActivity act, Device dv) {
        activity = act;
        device = dv;
    }

    @Override
    public void onAction()
    {
        activity.showProgressDialog();
        ThreadPools.executeOnSingleThread(new McuUpgradeWorker(this));
    }
}
