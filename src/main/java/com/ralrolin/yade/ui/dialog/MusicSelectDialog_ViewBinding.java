/*
 * Binds the picker and title fields of MusicSelectDialog and routes the cancel and OK views to its
 * onClick through debounced listeners. The dialog's onDetachedFromWindow calls unbind, which nulls
 * both fields and removes both listeners.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.view.NumberPickerView;

public class MusicSelectDialog_ViewBinding implements Unbinder {
  private MusicSelectDialog target;

  private View viewCancel;

  private View viewOk;

  public MusicSelectDialog_ViewBinding(final MusicSelectDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a NumberPickerView, so the layout and the
    // field type must agree.
    target.picker = Utils.findRequiredViewAsType(source, R.id.picker, "field 'picker'", NumberPickerView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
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
    MusicSelectDialog target = this.target;
    // Unbinding is allowed once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picker = null;
    target.tv_title = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewOk.setOnClickListener(null);
    viewOk = null;
  }
}
