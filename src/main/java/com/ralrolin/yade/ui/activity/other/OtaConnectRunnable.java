/*
 * Runs on the UI thread after a successful firmware download. It resolves the device's MAC address
 * to a BluetoothDevice, stores it on the activity for the later bond-state log, and connects
 * OtaGattClient with the activity as listener, which starts the OTA callbacks.
 */
package com.ralrolin.yade.ui.activity.other;

import com.calterex.uenergy.ota.model.OtaGattClient;

class OtaConnectRunnable implements Runnable

{

    private final FirmwareDownloadWorker firmwareDownloadWorker;



    OtaConnectRunnable(FirmwareDownloadWorker command) {

        firmwareDownloadWorker = command;

    }



    @Override

    public void run()

    {

        String fwAddress = firmwareDownloadWorker.firmwareUpgradeTask.device.get_mac_address();

        FWUpgradeActivity act = firmwareDownloadWorker.firmwareUpgradeTask.activity;

        act.bluetoothDevice = firmwareDownloadWorker.firmwareUpgradeTask.activity.bluetoothAdapter.getRemoteDevice(fwAddress);

        OtaGattClient.getInstance().connect(act.bluetoothDevice, firmwareDownloadWorker.firmwareUpgradeTask.activity);

    }

}
