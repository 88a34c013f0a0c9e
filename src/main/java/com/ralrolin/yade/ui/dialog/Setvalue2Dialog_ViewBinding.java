/*
 * Fills Setvalue2Dialog's title, name and input fields from the inflated layout. It also sends
 * clicks on the OK and cancel views to the dialog's onClick through debounced listeners. unbind
 * nulls the three view fields and removes both listeners.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class Setvalue2Dialog_ViewBinding implements Unbinder {
    private Setvalue2Dialog target;

    private View btnOk;
    private View btnCancel;

    public Setvalue2Dialog_ViewBinding(final Setvalue2Dialog target, View view) {
        this.target = target;

        // Each lookup checks both that the view is present and its type. A missing id, or a view
        // of another class, makes construction fail, and with it ButterKnife.bind in onCreateView.
        target.tv_title = Utils.findRequiredViewAsType(view, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.tv_wifi = Utils.findRequiredViewAsType(view, R.id.tv_wifi, "field 'tv_wifi'", TextView.class);
        target.edt_name = Utils.findRequiredViewAsType(view, R.id.edt_name, "field 'edt_name'", EditText.class);
        View view1;
        view1 = Utils.findRequiredView(view, R.id.tv_ok, "method 'onClick'");
        btnOk = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view1 = Utils.findRequiredView(view, R.id.tv_cancel, "method 'onClick'");
        btnCancel = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        Setvalue2Dialog target = this.target;
        // A second unbind throws instead of repeating the cleanup.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_title = null;
        target.tv_wifi = null;
        target.edt_name = null;

        // Clearing the listeners drops the anonymous forwarders that hold the dialog, so the views
        // no longer keep it reachable.
        btnOk.setOnClickListener(null);
        btnOk = null;
        btnCancel.setOnClickListener(null);
        btnCancel = null;
    }
}
