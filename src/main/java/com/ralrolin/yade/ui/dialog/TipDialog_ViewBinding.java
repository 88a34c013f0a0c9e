/*
 * Binds TipDialog's message text view, found under the id tv_main_text, to its tv_tip field. OK
 * clicks go to onClick through a debounced listener. unbind clears the field and removes the
 * listener.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class TipDialog_ViewBinding implements Unbinder {
    private TipDialog target;

    private View btnOk;

    public TipDialog_ViewBinding(final TipDialog target, View view) {
        this.target = target;

        target.tv_tip = Utils.findRequiredViewAsType(view, R.id.tv_main_text, "field 'tv_tip'", TextView.class);
        View view1;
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
        TipDialog target = this.target;
        // A second unbind throws. After the first, TipDialog.setTip has no view to write to.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_tip = null;

        btnOk.setOnClickListener(null);
        btnOk = null;
    }
}
