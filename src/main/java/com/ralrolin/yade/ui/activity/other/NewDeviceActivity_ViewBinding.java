/*
 * Connects NewDeviceActivity's fields and click handlers to its layout. The constructor assigns
 * four views to fields and routes clicks on tv_right and iv_left to target.onClick through
 * debouncing listeners. unbind clears the fields and detaches both listeners, using the rightView
 * and leftView references kept for that purpose.
 */
package com.ralrolin.yade.ui.activity.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class NewDeviceActivity_ViewBinding implements Unbinder {
    private NewDeviceActivity target;

    /**
     * Kept only so unbind can remove the click listeners set on these views.
     */
    private View rightView;
    private View leftView;

    public NewDeviceActivity_ViewBinding(final NewDeviceActivity target, View source) {
        this.target = target;

        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", TwinklingRefreshLayout.class);
        target.mGridRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mGridRecyclerView'", RecyclerView.class);
        target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
        target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
        rightView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so one tap runs
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // iv_left has no field, only a click handler, so the view is looked up without a cast.
        view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
        leftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        NewDeviceActivity target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mGridRecyclerView = null;
        target.tv_t_title = null;
        target.tv_right = null;

        rightView.setOnClickListener(null);
        rightView = null;
        leftView.setOnClickListener(null);
        leftView = null;
    }
}
