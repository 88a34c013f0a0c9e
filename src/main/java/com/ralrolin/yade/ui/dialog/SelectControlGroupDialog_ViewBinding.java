/*
 * Sends clicks from SelectControlGroupDialog's cancel, group and single buttons to its onClick
 * through debounced listeners, and removes them on unbind. No dialog fields are assigned. The
 * views are kept here only so their listeners can be cleared.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class SelectControlGroupDialog_ViewBinding implements Unbinder {

    /**
     * A null value marks the binding as already cleared. unbind uses this as its guard.
     */
    private SelectControlGroupDialog target;

    private View cancelView;
    private View singleView;
    private View groupView;


    public SelectControlGroupDialog_ViewBinding(final SelectControlGroupDialog dialog, View view) {
        this.target = dialog;

        // findRequiredView throws if the id is missing, and the description names the handler
        // method in the error.
        View viewSource = Utils.findRequiredView(view, R.id.btn_cancel, "method 'onClick'");
        this.cancelView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onClick(v);
            }
        });

        viewSource = Utils.findRequiredView(view, R.id.btn_group, "method 'onClick'");
        this.groupView = viewSource;
        // All three listeners call the same onClick, which tells the buttons apart by view id.
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onClick(v);
            }
        });

        viewSource = Utils.findRequiredView(view, R.id.btn_single, "method 'onClick'");
        this.singleView = viewSource;
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onClick(v);
            }
        });

    }

    @Override
    public void unbind() {
        SelectControlGroupDialog dialog = this.target;
        // A second unbind throws. The dialog prevents this by nulling its unbinder after the first
        // call.
        if(dialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            // Each listener is removed before its reference is dropped, so no view keeps an
            // anonymous class that points at the dialog.
            this.cancelView.setOnClickListener(null);
            this.cancelView = null;

            this.groupView.setOnClickListener(null);
            this.groupView = null;

            this.singleView.setOnClickListener(null);
            this.singleView = null;

        }
    }
}
