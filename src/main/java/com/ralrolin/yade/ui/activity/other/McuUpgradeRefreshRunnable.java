/*
 * Runs on the activity's handler after an MCU update sent over the network: it refreshes the list,
 * closes the progress dialog, then offers the firmware upgrade for the same device.
 */
package com.ralrolin.yade.ui.activity.other;

class McuUpgradeRefreshRunnable implements Runnable
{
    private final McuUpgradeWorker McuUpgradeWorker;

    McuUpgradeRefreshRunnable(McuUpgradeWorker command) {
        McuUpgradeWorker = command;
    }

    @Override
    public void run()
    {
        McuUpgradeWorker.mcuUpgradeTask.activity.adapter.notifyDataSetChanged();
        McuUpgradeWorker.mcuUpgradeTask.activity.dismissProgressDialog();
        McuUpgradeWorker.mcuUpgradeTask.activity.confirmFirmwareUpgrade(McuUpgradeWorker.mcuUpgradeTask.device);
    }
}
