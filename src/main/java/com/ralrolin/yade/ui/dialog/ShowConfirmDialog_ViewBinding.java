/*
 * Sends clicks on ShowConfirmDialog's cancel and OK views to its onClick through debounced click
 * listeners. Each view is kept only so that unbind can remove its listener again. No view fields
 * on the dialog are set or cleared.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class ShowConfirmDialog_ViewBinding implements Unbinder {
    private ShowConfirmDialog target;

    private View btnCancel;
    private View btnOk;

    public ShowConfirmDialog_ViewBinding(final ShowConfirmDialog target, View view) {
        this.target = target;

        View view1;
        // A layout without this id makes the constructor fail with an error that names onClick,
        // and so ButterKnife.bind fails too.
        view1 = Utils.findRequiredView(view, R.id.tv_cancel, "method 'onClick'");
        btnCancel = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view1 = Utils.findRequiredView(view, R.id.tv_ok, "method 'onClick'");
        btnOk = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Removing the listeners drops the forwarders' references to the dialog.
        btnCancel.setOnClickListener(null);
        btnCancel = null;
        btnOk.setOnClickListener(null);
        btnOk = null;
    }
}
