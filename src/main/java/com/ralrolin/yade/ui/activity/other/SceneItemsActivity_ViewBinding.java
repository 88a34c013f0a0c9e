/*
 * Butter Knife view binding for SceneItemsActivity. It stores five views in the activity's fields:
 * the title, rl_right, tv_left, tv_right and the RecyclerView. It gives tv_left, iv_left, rl_left
 * and iv_right a debouncing listener that calls onClick. Each clicked view is kept in a field here
 * so unbind can remove its listener after nulling the activity fields. tv_right and rl_right are
 * looked up but get no listener from this class.
 */
package com.ralrolin.yade.ui.activity.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class SceneItemsActivity_ViewBinding implements Unbinder {
    private SceneItemsActivity target;
    private View viewTvLeft;
    private View viewIvLeft;
    private View viewRlLeft;
    private View viewIvRight;

    public SceneItemsActivity_ViewBinding(SceneItemsActivity target, View source) {
        this.target = target;

        target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
        // rl_right is stored as a plain View, so no cast check is needed.
        target.rl_right = Utils.findRequiredView(source, R.id.rl_right, "field 'rl_right'");
        View view;
        view = Utils.findRequiredView(source, R.id.tv_left, "field 'tv_left' and method 'onClick'");
        target.tv_left = Utils.castView(view, R.id.tv_left, "field 'tv_left'", TextView.class);
        viewTvLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        // iv_left has no field in the activity. The view is held only here so that unbind can
        // detach its listener.
        view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
        viewIvLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_left, "method 'onClick'");
        viewRlLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        // Among the right-side views, only iv_right gets a click listener from this binding.
        view = Utils.findRequiredView(source, R.id.iv_right, "method 'onClick'");
        viewIvRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        SceneItemsActivity target = this.target;
        // Calling unbind twice throws, because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_t_title = null;
        target.rl_right = null;
        target.tv_left = null;
        target.tv_right = null;
        target.mRecyclerView = null;

        // The four listener views are detached in the same order they were wired, and each is then
        // released.
        viewTvLeft.setOnClickListener(null);
        viewTvLeft = null;
        viewIvLeft.setOnClickListener(null);
        viewIvLeft = null;
        viewRlLeft.setOnClickListener(null);
        viewRlLeft = null;
        viewIvRight.setOnClickListener(null);
        viewIvRight = null;
    }
}
