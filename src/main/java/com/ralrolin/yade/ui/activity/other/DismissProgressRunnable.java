/*
 * Posted to the UI thread by FirmwareDownloadWorker when the firmware image download fails, and
 * closes the activity's progress dialog.
 */
package com.ralrolin.yade.ui.activity.other;

class DismissProgressRunnable implements Runnable

{

    private final FirmwareDownloadWorker firmwareDownloadWorker;



    DismissProgressRunnable(FirmwareDownloadWorker command) {

        firmwareDownloadWorker = command;

    }



    @Override

    public void run()

    {

        firmwareDownloadWorker.firmwareUpgradeTask.activity.dismissProgressDialog();



    }

}
