/*
 * Assigns the dialog's progress bar and number text from the inflated layout and checks the type
 * of each. On unbind it clears both fields, so SetLevelDialog.setProgress then finds null views
 * and only records the value.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class SetLevelDialog_ViewBinding implements Unbinder {
    private SetLevelDialog target;

    public SetLevelDialog_ViewBinding(SetLevelDialog target, View view) {
        this.target = target;

        target.progress_bar = Utils.findRequiredViewAsType(view, R.id.progress_bar, "field 'progress_bar'", ProgressBar.class);
        target.tv_progress = Utils.findRequiredViewAsType(view, R.id.tv_progress, "field 'tv_progress'", TextView.class);
    }

    @Override
    public void unbind() {
        SetLevelDialog target = this.target;
        // Unbinding a second time throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progress_bar = null;
        target.tv_progress = null;
    }
}
