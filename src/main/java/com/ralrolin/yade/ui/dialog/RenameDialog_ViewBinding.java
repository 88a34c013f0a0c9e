/*
 * Binds RenameDialog's cancel, save and name fields and routes the cancel and save views to its
 * onClick. The cancel and save views serve both as fields and as click targets, so each is looked
 * up once and then cast. unbind nulls the fields and removes the listeners.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class RenameDialog_ViewBinding implements Unbinder {
  private RenameDialog target;

  private View viewCancel;

  private View viewSave;

  public RenameDialog_ViewBinding(final RenameDialog target, View source) {
    this.target = target;

    View view;
    // A single lookup feeds both the field and the listener; castView then checks that the view is
    // a TextView.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'onClick'");
    target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "field 'tv_save' and method 'onClick'");
    target.tv_save = Utils.castView(view, R.id.tv_save, "field 'tv_save'", TextView.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The name field is only a field and has no click handling.
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
  }

  @Override
  public void unbind() {
    RenameDialog target = this.target;
    // Only one unbind is allowed; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_cancel = null;
    target.tv_save = null;
    target.edt_name = null;

    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
