/*
 * Performs an MCU upgrade off the UI thread by one of two routes chosen by isMTCPBM2Device, then
 * posts a result runnable to the activity's handler. On the first route it looks up the device's
 * IP address through readSonosValue and sends the new version and URL there; on the other it
 * downloads the binary and flashes it through McuUpdateApi.
 */
package com.ralrolin.yade.ui.activity.other;

import android.os.Handler;
import android.text.TextUtils;

import com.calterex.csrmeshdemo2.McuUpdateApi;
import com.ralrolin.yade.ui.SonosManager;
import com.ralrolin.yade.utils.LogUtils;

class McuUpgradeWorker implements Runnable
{
    final McuUpgradeTask mcuUpgradeTask;

    McuUpgradeWorker(McuUpgradeTask command) {
        mcuUpgradeTask = command;
    }

    @Override
    public void run()
    {

        Handler h;
        Runnable r;
        if(mcuUpgradeTask.device.isMTCPBM2Device())
        {
            int deviceId = mcuUpgradeTask.device.getCsrDeviceId();
            String deviceIP = mcuUpgradeTask.activity.readSonosValue(deviceId);
            boolean sentUpdate = false;
            // An empty address means the device is not connected, and sentUpdate then stays false.
            if (!TextUtils.isEmpty(deviceIP))
                sentUpdate = SonosManager.getInstance().sendUpdate(deviceIP, mcuUpgradeTask.device.getMcu_new_version(),mcuUpgradeTask.device.getMcu_url_bin());
            if(sentUpdate ){
                // The new version is recorded as installed as soon as the send succeeds.
                mcuUpgradeTask.device.setMcu_s_version(mcuUpgradeTask.device.getMcu_new_version());
                mcuUpgradeTask.device.update();
                LogUtils.debug("nian","MTCPBM2 mcu 升级成功");
            }else{
                LogUtils.debug("nian","MTCPBM2 mcu 升级失败");
            }
            h = mcuUpgradeTask.activity.handler;
            r = new McuUpgradeRefreshRunnable(this);

        }
        else
        {
            mcuUpgradeTask.activity.filePath  = "";
            mcuUpgradeTask.activity.mcuUpdateSuccess = mcuUpgradeTask.activity.downloadMcuFirmware(mcuUpgradeTask.device);
            if((mcuUpgradeTask.activity.mcuUpdateSuccess == true) && (mcuUpgradeTask.activity.filePath.length() > 0)){
                // Reset so the result reflects the flash rather than the download; a device that
                // canUpgradeMcu rejects ends as a failure.
                mcuUpgradeTask.activity.mcuUpdateSuccess = false;
                if(McuUpdateApi.getInstance().canUpgradeMcu(mcuUpgradeTask.device)) {
                    boolean is256 = McuUpdateApi.getInstance().isPageSize256(mcuUpgradeTask.device);
                    mcuUpgradeTask.activity.mcuUpdateSuccess = McuUpdateApi.getInstance().flashMcu(mcuUpgradeTask.device,mcuUpgradeTask.activity.filePath,is256);

                }

            }

            h = mcuUpgradeTask.activity.handler;
            r = new McuUpgradeResultRunnable(this);
        }
        h.post(r);
    }
}
