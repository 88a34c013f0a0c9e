/*
 * Connects SelectChannelDialog's fields and click handler to views in an inflated layout, and
 * disconnects them on unbind. The constructor looks up each view by id with ButterKnife's Utils,
 * which throws if a required view is absent, and the description string names the field or method
 * in that error. Clickable views get a DebouncingOnClickListener, which ButterKnife uses to drop a
 * click that arrives while a previous one is still being handled, and each one forwards to
 * dialog.onClick. unbind nulls the dialog's fields and removes every listener it set, and it may
 * run only once.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class SelectChannelDialog_ViewBinding implements Unbinder {
    /**
     * A null value marks the binding as already cleared. unbind checks it to refuse a second call.
     */
    private SelectChannelDialog target;

    /**
     * These views are kept only so unbind can remove their listeners later.
     */
    private View llSelect1View;
    private View llSelect2View;
    private View llSelect3View;
    private View cancelView;
    private View okView;

    public SelectChannelDialog_ViewBinding(final SelectChannelDialog dialog, View view) {
        this.target = dialog;

        // The row containers are both dialog fields and click sources, which is why the lookup
        // description mentions both.
        View root = Utils.findRequiredView(view, R.id.ll_select1, "field 'll_select1' and method 'onClick'");
        dialog.ll_select1 = root;
        this.llSelect1View = root;
        root.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onClick(v);
            }
        });
        root = Utils.findRequiredView(view, R.id.ll_select2, "field 'll_select2' and method 'onClick'");
        dialog.ll_select2 = root;
        this.llSelect2View = root;
        root.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onClick(v);
            }
        });
        root = Utils.findRequiredView(view, R.id.ll_select3, "field 'll_select3' and method 'onClick'");
        dialog.ll_select3 = root;
        this.llSelect3View = root;
        root.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                dialog.onClick(v);
            }
        });

        // The icon views are only assigned, with a type check against ImageView. They get no
        // listener.
        dialog.iv_select1 = Utils.findRequiredViewAsType(view, R.id.iv_select1, "field \'iv_select1\'", ImageView.class);
        dialog.iv_select2 = Utils.findRequiredViewAsType(view, R.id.iv_select2, "field \'iv_select2\'", ImageView.class);
        dialog.iv_select3 = Utils.findRequiredViewAsType(view, R.id.iv_select3, "field \'iv_select3\'", ImageView.class);

        // Cancel and OK are not dialog fields. They are held here only so their listeners can be
        // cleared.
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
        SelectChannelDialog dialog = this.target;
        // A second unbind throws instead of silently doing nothing.
        if(dialog == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            dialog.ll_select1 = null;
            dialog.ll_select2 = null;
            dialog.ll_select3 = null;

            dialog.iv_select1 = null;
            dialog.iv_select2 = null;
            dialog.iv_select3 = null;


            // Removing the listeners drops the anonymous classes that still reference the dialog.
            this.llSelect1View.setOnClickListener(null);
            this.llSelect1View = null;

            this.llSelect2View.setOnClickListener(null);
            this.llSelect2View = null;

            this.llSelect3View.setOnClickListener(null);
            this.llSelect3View = null;


            this.cancelView.setOnClickListener(null);
            this.cancelView = null;

            this.okView.setOnClickListener(null);
            this.okView = null;

        }
    }
}
