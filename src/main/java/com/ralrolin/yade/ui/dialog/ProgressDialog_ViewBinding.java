/*
 * Fills ProgressDialog's bar, percentage and message fields from the inflated layout. unbind nulls
 * all three, which is why the dialog's setters check each field before use.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class ProgressDialog_ViewBinding implements Unbinder {
  private ProgressDialog target;

  public ProgressDialog_ViewBinding(ProgressDialog target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another class.
    target.circular_progress_bar = Utils.findRequiredViewAsType(source, R.id.circular_progress_bar, "field 'circular_progress_bar'", ProgressBar.class);
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
    target.tv_progress_msg = Utils.findRequiredViewAsType(source, R.id.tv_progress_msg, "field 'tv_progress_msg'", TextView.class);
  }

  @Override
  public void unbind() {
    ProgressDialog target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circular_progress_bar = null;
    target.tv_progress = null;
    target.tv_progress_msg = null;
  }
}
