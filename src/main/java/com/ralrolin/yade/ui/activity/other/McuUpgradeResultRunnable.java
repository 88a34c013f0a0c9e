/*
 * Runs on the activity's handler after a flashed MCU upgrade. It toasts success or error from
 * mcuUpdateSuccess, which the worker set before posting, then closes the progress dialog,
 * refreshes the list and offers the firmware upgrade for the same device.
 */
package com.ralrolin.yade.ui.activity.other;

import com.ralrolin.yade.R;
import com.ralrolin.yade.utils.LogUtils;

class McuUpgradeResultRunnable implements Runnable
{
    private final McuUpgradeWorker McuUpgradeWorker;

    McuUpgradeResultRunnable(McuUpgradeWorker command) {
        McuUpgradeWorker = command;
    }

    @Override
    public void run()
    {
        FWUpgradeActivity activity = McuUpgradeWorker.mcuUpgradeTask.activity;
        int resid;
        resid = activity.mcuUpdateSuccess?R.string.txt_mcu_update_success:R.string.txt_mcu_update_error;
        activity.showToast(activity.getString(resid));
        LogUtils.warn("nian",activity.getString(resid));
        activity.dismissProgressDialog();
        activity.adapter.notifyDataSetChanged();

        activity.confirmFirmwareUpgrade(McuUpgradeWorker.mcuUpgradeTask.device);
    }
}
