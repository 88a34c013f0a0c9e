/*
 * Binds only the progress bar, with no click handling. Unbind nulls it, which is why the dialog's
 * updateProgress checks for null.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class CountDownDialog_ViewBinding implements Unbinder {
  private CountDownDialog target;

  public CountDownDialog_ViewBinding(CountDownDialog target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a ProgressBar.
    target.circular_progress_bar = Utils.findRequiredViewAsType(source, R.id.circular_progress_bar, "field 'circular_progress_bar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    CountDownDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.circular_progress_bar = null;
  }
}
