/*
 * Runs the background step of a firmware upgrade: it downloads the image for the device's sub
 * name, then on the UI thread either starts the OTA connection or closes the progress dialog.
 */
package com.ralrolin.yade.ui.activity.other;

class FirmwareDownloadWorker implements Runnable

{

    final FirmwareUpgradeTask firmwareUpgradeTask;



    FirmwareDownloadWorker(FirmwareUpgradeTask command) {

        firmwareUpgradeTask = command;

    }



    @Override

    public void run()

    {

        // Cleared so that only a path set by this download passes the length check.
        firmwareUpgradeTask.activity.filePath = "";

        boolean dat = firmwareUpgradeTask.activity.downloadFirmwareImage(firmwareUpgradeTask.device.getSubName());



        if((dat == true) && (firmwareUpgradeTask.activity.filePath.length() > 0)){

            firmwareUpgradeTask.activity.runOnUiThread(new OtaConnectRunnable(this));

        } else {

            firmwareUpgradeTask.activity.runOnUiThread(new DismissProgressRunnable(this));



        }

    }

}
