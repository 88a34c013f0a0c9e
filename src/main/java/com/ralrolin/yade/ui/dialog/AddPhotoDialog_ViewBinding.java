/*
 * Binds the photo dialog's layout: two view fields are filled in on the dialog, and four buttons
 * forward clicks to its onClick. The select-default button is both a field and a click source, so
 * it is looked up once and used for both. Unbind reverses all of it, nulling the dialog's fields
 * and removing each listener, and it may run only once.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class AddPhotoDialog_ViewBinding implements Unbinder {
  private AddPhotoDialog target;

  private View selectDefaultView;

  private View cancelView;

  private View chooseView;

  private View cameraView;

  public AddPhotoDialog_ViewBinding(AddPhotoDialog target, View source) {
    this.target = target;

    View view;
    // Filled in during binding so the dialog's onCreateView can set its visibility straight after
    // bind returns.
    target.v_select_default = Utils.findRequiredView(source, R.id.v_select_default, "field 'v_select_default'");
    view = Utils.findRequiredView(source, R.id.btn_select_default, "field 'btn_select_default' and method 'onClick'");
    // castView checks that the found view is a TextView and throws otherwise, matching the field's
    // type.
    target.btn_select_default = Utils.castView(view, R.id.btn_select_default, "field 'btn_select_default'", TextView.class);
    selectDefaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_choose, "method 'onClick'");
    chooseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_Camera, "method 'onClick'");
    cameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the dialog's fields can still be cleared after this.target is nulled.
    AddPhotoDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Leaves the dialog holding no views from the detached layout.
    target.v_select_default = null;
    target.btn_select_default = null;

    // The listeners hold the constructor's target parameter, so removing them is what stops clicks
    // reaching the dialog.
    selectDefaultView.setOnClickListener(null);
    selectDefaultView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    chooseView.setOnClickListener(null);
    chooseView = null;
    cameraView.setOnClickListener(null);
    cameraView = null;
  }
}
