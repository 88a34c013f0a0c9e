/*
 * Runs off the UI thread: it writes the chosen mode and value into the activity's device, sends
 * the device with setDaliAddress, and posts a SetResultTask carrying the outcome to uiHandler.
 */
package com.ralrolin.yade.ui.activity.Device;

import com.calterex.csrmeshdemo2.DeviceRemoteController;

class DeviceSetTask implements Runnable {
    final DDSBActivity activity;
    final int type;
    final int value;

    DeviceSetTask(DDSBActivity activity, int type, int value) {
        this.activity = activity;
        this.type = type;
        this.value = value;
    }

    @Override
    public void run() {
        // type uses the same 0–3 numbering as highlightType and currentType.
        activity.device.type_dali = this.type;
        activity.device.value_dali = this.value;
        boolean success = DeviceRemoteController.getInstance().setDaliAddress(activity.device);
        activity.uiHandler.post(new SetResultTask(this, success));
    }
}
