/*
 * Binds SeekbarDialog's seek_bar field and routes the cancel and OK views to its onClick through
 * debounced listeners. The dialog calls unbind on detach, which nulls the field and removes both
 * listeners.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.view.yadeSeekbar;

public class SeekbarDialog_ViewBinding implements Unbinder {
  private SeekbarDialog target;

  private View viewCancel;

  private View viewOk;

  public SeekbarDialog_ViewBinding(final SeekbarDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a yadeSeekbar, so the layout must use that
    // class.
    target.seek_bar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seek_bar'", yadeSeekbar.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onClick'");
    viewOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SeekbarDialog target = this.target;
    // Only one unbind is allowed; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seek_bar = null;

    // Clearing the listeners stops the views from calling into a dialog that has already been
    // released.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
