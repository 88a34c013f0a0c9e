/*
 * Connects the add sheet's three buttons to its onClick. The constructor finds each view by id,
 * failing if one is missing, and gives it a debouncing listener that forwards the clicked view.
 * Unbind later removes those listeners and drops the references.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class AddBottomDialog_ViewBinding implements Unbinder {
  private AddBottomDialog target;

  private View cancelView;

  private View groupView;

  private View singleView;

  public AddBottomDialog_ViewBinding(AddBottomDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the inflated layout, and the quoted text names
    // what needed it.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    cancelView = view;
    // Debouncing listeners keep a burst of taps from running onClick several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_group, "method 'onClick'");
    groupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_single, "method 'onClick'");
    singleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind fails at once rather than touching views already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listeners captured the constructor's target parameter, not this field, so removing them
    // is what stops clicks reaching the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
    groupView.setOnClickListener(null);
    groupView = null;
    singleView.setOnClickListener(null);
    singleView = null;
  }
}
