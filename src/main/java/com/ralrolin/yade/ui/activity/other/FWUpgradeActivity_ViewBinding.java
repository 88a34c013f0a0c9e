/*
 * Binds the firmware-upgrade screen's recycler view, title and right-hand action to its fields.
 * Clicks on the right action are forwarded through a debouncing listener to the activity's
 * `onClick`. `unbind` nulls the fields, detaches that listener, and throws if it is called twice.
 */
package com.ralrolin.yade.ui.activity.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class FWUpgradeActivity_ViewBinding implements Unbinder {
    private FWUpgradeActivity target;

    private View rightView;

    /**
     * Each required lookup throws if its id is missing or has the wrong type, so layout mismatches
     * surface when the binding is created.
     */
    public FWUpgradeActivity_ViewBinding(final FWUpgradeActivity target1, View view) {
        this.target = target1;

        target1.mGridRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView,"field 'mGridRecyclerView'",
                RecyclerView.class);
        target1.tv_t_title = Utils.findRequiredViewAsType(view, R.id.tv_t_title, "field 'tv_t_title'",
                TextView.class);
        View view1 = Utils.findRequiredView(view, R.id.tv_right, "field 'tv_right' and method 'onClick'");
        target1.tv_right = Utils.castView(view1, R.id.tv_right, "field 'tv_right'",
                TextView.class);
        this.rightView = view1;

        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view2) {
                target1.onClick(view2);
            }
        });
    }

    @Override
    public void unbind() {
        FWUpgradeActivity ourTarget = target;
        // `target` is nulled on the first unbind, so this check turns a repeated unbind into an
        // explicit error.
        if (ourTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        ourTarget.mGridRecyclerView = null;
        ourTarget.tv_t_title = null;
        ourTarget.tv_right = null;

        rightView.setOnClickListener(null);
        rightView = null;
    }
}
