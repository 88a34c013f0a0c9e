/*
 * Wires the place dialog's cancel button and two numbered buttons to its onClick through
 * debouncing listeners. Each view must be present in the layout. The binding keeps the three views
 * so unbind can detach their listeners. Unbind may run only once; a second call throws.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class AddPlaceDialog_ViewBinding implements Unbinder {
  private AddPlaceDialog target;

  private View cancelView;

  private View firstButtonView;

  private View secondButtonView;

  public AddPlaceDialog_ViewBinding(AddPlaceDialog target, View source) {
    this.target = target;

    View view;
    // Throws if btn_cancel is missing from the layout, naming onClick as the binding that needed
    // it.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    cancelView = view;
    // Forwards the clicked view itself, so onClick tells the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_1, "method 'onClick'");
    firstButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_2, "method 'onClick'");
    secondButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The listeners captured target through the constructor parameter, so clearing them is what
    // actually cuts the link.
    cancelView.setOnClickListener(null);
    cancelView = null;
    firstButtonView.setOnClickListener(null);
    firstButtonView = null;
    secondButtonView.setOnClickListener(null);
    secondButtonView = null;
  }
}
