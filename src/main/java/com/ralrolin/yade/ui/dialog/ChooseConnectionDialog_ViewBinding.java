/*
 * Finds tv_cancel and tv_ok in the inflated view and throws if either is missing. Each gets a
 * debouncing listener, so rapid taps don't all reach onClick. Unbind removes both listeners and
 * may run only once.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

/**
 * Binds tv_cancel and tv_ok of the dialog's layout; a click on either goes to the dialog's onClick.
 */
public class ChooseConnectionDialog_ViewBinding implements Unbinder {
  private ChooseConnectionDialog target;

  private View cancelView;

  private View okView;

  /**
   * target is final so the anonymous listeners can capture it; they keep the parameter even after
   * the field is nulled.
   */
  public ChooseConnectionDialog_ViewBinding(final ChooseConnectionDialog target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onClick'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws here instead of calling into views already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
