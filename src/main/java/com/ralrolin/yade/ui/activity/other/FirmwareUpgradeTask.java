/*
 * Acts as the confirm action of the firmware upgrade dialog: on the calling thread it shows the
 * progress dialog and records the device id for the later list reload, then hands the download to
 * the single-thread pool.
 */
package com.ralrolin.yade.ui.activity.other;

import lib.dialog.kit.listener.ActionCallback;

import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.utils.ThreadPools;

class FirmwareUpgradeTask implements ActionCallback

{

    final FWUpgradeActivity activity;

    final Device device;



    FirmwareUpgradeTask(FWUpgradeActivity act, Device dv) {

        activity = act;

        device = dv;

    }



    @Override

    public void onAction()

    {

        activity.showProgressDialog();



        activity.csrDeviceId = device.getCsrDeviceId();

        ThreadPools.executeOnSingleThread(new FirmwareDownloadWorker(this));



    }

}
