/*
 * Butter Knife view binding for SceneChooseDeviceActivity. The constructor finds the grid, the
 * title and tv_right in the source view and stores them in the activity's fields. It also wires
 * tv_right's clicks to onClick through a debouncing listener. unbind reverses all of this: it
 * nulls the fields and removes the click listener.
 */
package com.ralrolin.yade.ui.activity.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class SceneChooseDeviceActivity_ViewBinding implements Unbinder {
    private SceneChooseDeviceActivity target;
    private View viewTvRight;

    public SceneChooseDeviceActivity_ViewBinding(SceneChooseDeviceActivity target, View source) {
        this.target = target;

        target.mGridRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mGridRecyclerView'", RecyclerView.class);
        target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
        View view;
        // The description string names both the field and the onClick method, so the error for a
        // missing view mentions both uses.
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
        target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
        viewTvRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        SceneChooseDeviceActivity target = this.target;
        // A second call to unbind throws, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mGridRecyclerView = null;
        target.tv_t_title = null;
        target.tv_right = null;

        // The clicked view is kept in viewTvRight so its listener can be removed here after the
        // activity fields are cleared.
        viewTvRight.setOnClickListener(null);
        viewTvRight = null;
    }
}
