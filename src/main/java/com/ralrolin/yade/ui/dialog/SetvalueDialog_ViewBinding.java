/*
 * Binds SetvalueDialog's cancel, tip, save and input views from the inflated layout. It attaches
 * debounced click listeners to cancel and save that pass clicks to the dialog's onClick. unbind
 * clears all four view fields on the dialog and removes both listeners.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class SetvalueDialog_ViewBinding implements Unbinder {
    private SetvalueDialog target;

    private View btnCancel;
    private View btnSave;

    public SetvalueDialog_ViewBinding(final SetvalueDialog target, View view) {
        this.target = target;
        View view1;
        // Cancel and save are each looked up once and used twice: as a typed field and as a click
        // source. castView checks the TextView type after the required lookup.
        view1 = Utils.findRequiredView(view, R.id.tv_cancel, "field 'tv_cancel' and method 'onClick'");
        target.tv_cancel = Utils.castView(view1, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
        btnCancel = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_tip = Utils.findRequiredViewAsType(view, R.id.tv_tip, "field 'tv_tip'", TextView.class);
        view1 = Utils.findRequiredView(view, R.id.tv_save, "field 'tv_save' and method 'onClick'");
        target.tv_save = Utils.castView(view1, R.id.tv_save, "field 'tv_save'", TextView.class);
        btnSave = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.edt_name = Utils.findRequiredViewAsType(view, R.id.edt_name, "field 'edt_name'", EditText.class);
    }

    @Override
    public void unbind() {
        SetvalueDialog target = this.target;
        // Calling unbind a second time throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_cancel = null;
        target.tv_tip = null;
        target.tv_save = null;
        target.edt_name = null;

        // Removing the listeners drops the forwarders that still hold a reference to the dialog.
        btnCancel.setOnClickListener(null);
        btnCancel = null;
        btnSave.setOnClickListener(null);
        btnSave = null;
    }
}
