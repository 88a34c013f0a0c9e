/*
 * Reloads one group's member devices and their state off the UI thread and recounts the group's
 * name. It then posts a GroupItemUpdater to the UI thread, so the grid tile at position is redrawn
 * from the refreshed device.
 */
package com.ralrolin.yade.ui.fragment;

import com.calterex.csrmeshdemo2.concurrent.UiThreadExecutor;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;

class GroupRefreshTask implements Runnable {
    final Device device;
    final int position;
    final MainFragment fragment;

    GroupRefreshTask(MainFragment main_fragment, final Device d, final int p) {
        this.fragment = main_fragment;
        this.device = d;
        this.position = p;
    }

    @Override
    public void run() {
        DeviceDao.INSTANCE.refresh_devicelist(this.device, 2);
        DeviceDao.INSTANCE.load_group_state(this.device.deviceList);
        this.device.count_group_name();
        UiThreadExecutor.getInstance().execute(new GroupItemUpdater(this));
    }
}
