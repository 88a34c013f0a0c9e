/*
 * Assigns SelectChannelOnTR6BEMDialog's mRecyclerView and sends cancel and OK clicks to its
 * onClick through debounced listeners. unbind clears the field and both listeners, and it may run
 * only once.
 */
package com.ralrolin.yade.ui.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class SelectChannelOnTR6BEMDialog_ViewBinding implements Unbinder {
    private SelectChannelOnTR6BEMDialog target;

    private View cancelView;
    private View okView;

    public SelectChannelOnTR6BEMDialog_ViewBinding(final SelectChannelOnTR6BEMDialog dialog, View view) {
        this.target = dialog;

        // The lookup checks that the view is a RecyclerView and throws with the given description
        // if it is missing.
        View root = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        dialog.mRecyclerView = (RecyclerView)root;

        // The buttons are not dialog fields. They are stored here only so unbind can detach their
        // listeners.
        root = Utils.findRequiredView(view, R.id.tv_cancel, "method 'onClick'");
        this.cancelView = root;
        root.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onClick(v);
            }
        });

        root = Utils.findRequiredView(view, R.id.tv_ok, "method 'onClick'");
        this.okView = root;
        root.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onClick(v);
            }
        });

    }

    @Override
    public void unbind() {
        SelectChannelOnTR6BEMDialog dialog = this.target;
        // A second call throws, which is why the dialog nulls its unbinder right after unbinding.
        if(dialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            dialog.mRecyclerView = null;
            this.cancelView.setOnClickListener(null);
            this.cancelView = null;

            this.okView.setOnClickListener(null);
            this.okView = null;

        }
    }
}
