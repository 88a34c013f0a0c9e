package com.ralrolin.yade.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.adapter.DeviceAdapter;
import com.ralrolin.yade.utils.LogUtils;

class GroupItemUpdater implements Runnable {
    final GroupRefreshTask groupTask;

    GroupItemUpdater(GroupRefreshTask task) {
        this.groupTask = task;
    }

    @Override
    public void run() {
        GroupRefreshTask task = this.groupTask;
        // The position is resolved to the grid's attached view for that item. When no view exists
        // for that position, the update is logged and skipped without rebinding the group's item.
        View view = task.fragment.mGridRecyclerView.getLayoutManager().findViewByPosition(this.groupTask.position);
        if (view == null) {
            LogUtils.debug(MainFragment.LOG_TAG, "load_group_subdevices 失败, index=" + this.groupTask.position);
            return;
        }

        TextView tv_type = (TextView) view.findViewById(R.id.tv_type);
        TextView tv_bright = (TextView) view.findViewById(R.id.tv_bright);
        if (tv_type != null && tv_bright != null) {
            tv_type.setText(this.groupTask.device.getName());
            tv_bright.setVisibility(this.groupTask.device.checkgroup_show_level() ? View.VISIBLE : View.GONE);
        }
        DeviceAdapter.applyDeviceState(view, task.device.isBOnOff(), task.device.getBright(), this.groupTask.fragment.deviceAdapter.selectionMode, task.device);
    }
}
