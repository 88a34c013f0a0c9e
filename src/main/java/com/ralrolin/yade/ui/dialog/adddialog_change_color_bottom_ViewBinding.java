/*
 * Wires the color dialog's OK button to the target's onClick through ButterKnife's debouncing
 * click listener, and removes that listener on unbind. unbind works once, because it nulls the
 * target that it checks on entry.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class adddialog_change_color_bottom_ViewBinding implements Unbinder {
  private adddialog_change_color_bottom target;

  private View view;

  public adddialog_change_color_bottom_ViewBinding(final adddialog_change_color_bottom target, View source) {
    this.target = target;

    View view;
    // ButterKnife throws if btn_ok is not found in the source view, naming onClick in its message.
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onClick'");
    this.view = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
          target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call to unbind lands here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view.setOnClickListener(null);
    view = null;
  }
}
