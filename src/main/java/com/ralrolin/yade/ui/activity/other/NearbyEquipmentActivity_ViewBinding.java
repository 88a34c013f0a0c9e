/*
 * Connects NearbyEquipmentActivity's view fields to its layout and later disconnects them. The
 * constructor finds each view by id in source and assigns it to the matching field, failing if a
 * required view is missing or of the wrong type; unbind sets the same eight fields back to null.
 */
package com.ralrolin.yade.ui.activity.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class NearbyEquipmentActivity_ViewBinding implements Unbinder {
    private NearbyEquipmentActivity target;

    /**
     * The quoted descriptions only feed the error message raised when a lookup fails.
     */
    public NearbyEquipmentActivity_ViewBinding(NearbyEquipmentActivity target, View source) {
        this.target = target;

        target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
        target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
        target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.rl_tip = Utils.findRequiredViewAsType(source, R.id.rl_tip, "field 'rl_tip'", RelativeLayout.class);
        target.tv_second = Utils.findRequiredViewAsType(source, R.id.tv_second, "field 'tv_second'", TextView.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
        target.mTvNotify = Utils.findRequiredViewAsType(source, R.id.notify_msg, "field 'mTvNotify'", TextView.class);
    }

    @Override
    public void unbind() {
        NearbyEquipmentActivity target = this.target;
        // A second unbind throws, because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_t_title = null;
        target.tv_right = null;
        target.tv_left = null;
        target.mRecyclerView = null;
        target.rl_tip = null;
        target.tv_second = null;
        target.mRefreshLayout = null;
        target.mTvNotify = null;
    }
}
