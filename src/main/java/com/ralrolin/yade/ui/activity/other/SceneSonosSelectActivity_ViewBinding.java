/*
 * Connects SceneSonosSelectActivity to its layout. The title, both header text views and the
 * RecyclerView are stored in the activity's fields, and four header controls get debouncing
 * listeners that forward taps to onClick. Those four views are kept here so unbind can detach
 * their listeners. unbind clears target first and throws if it is called again.
 */
package com.ralrolin.yade.ui.activity.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class SceneSonosSelectActivity_ViewBinding implements Unbinder {
    private SceneSonosSelectActivity target;

    private View rightView;
    private View leftView;
    private View ivLeftView;
    private View rlLeftView;

    public SceneSonosSelectActivity_ViewBinding(final SceneSonosSelectActivity target,
                                                View source) {
        this.target = target;

        View view;
        // The title has no listener, so it is bound as a field only; the lookup fails with the
        // quoted description if the id is absent.
        target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
        target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'",
                TextView.class);
        rightView = view;
        // The listener ignores repeated clicks until it is re-enabled on the main thread, so a
        // double tap on done posts the selection once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_left, "field 'tv_left' and method 'onClick'");
        target.tv_left = Utils.castView(view, R.id.tv_left, "field 'tv_left'",
                TextView.class);
        leftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The list takes no click listener here; row taps reach the activity through onItemClick,
        // which the adapter is given in onCreate.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        // iv_left and rl_left only trigger onClick, where they close the screen just as tv_left
        // does.
        view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
        ivLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_left, "method 'onClick'");
        rlLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        SceneSonosSelectActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so that a second unbind throws instead of clearing the fields again.
        this.target = null;

        target.tv_t_title = null;
        target.tv_right = null;
        target.tv_left = null;
        target.mRecyclerView = null;

        // The listeners are detached after the activity's fields are cleared; the views are still
        // reachable through the references kept here.
        rightView.setOnClickListener(null);
        rightView = null;
        leftView.setOnClickListener(null);
        leftView = null;
        ivLeftView.setOnClickListener(null);
        ivLeftView = null;
        rlLeftView.setOnClickListener(null);
        rlLeftView = null;
    }
}
