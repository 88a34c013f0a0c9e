/*
 * Fills EditTextDialog's tip and name fields from the inflated layout and routes the save and
 * cancel views to its onClick. ButterKnife.bind in the dialog creates this object, and the
 * dialog's onDetachedFromWindow calls unbind. unbind clears the fields and listeners so the layout
 * stops referring to the dialog.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class EditTextDialog_ViewBinding implements Unbinder {
  private EditTextDialog target;

  private View viewSave;

  private View viewCancel;

  public EditTextDialog_ViewBinding(final EditTextDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another class, so a
    // layout mismatch fails at bind time rather than as a later null.
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClick'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onClick'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // The local copy lets the dialog's fields be cleared after this.target has been nulled.
    EditTextDialog target = this.target;
    // Only one unbind is allowed; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_tip = null;
    target.edt_name = null;

    viewSave.setOnClickListener(null);
    viewSave = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
