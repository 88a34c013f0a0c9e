/*
 * Links SelectPhotoDialog to its layout. It assigns the RecyclerView field and routes debounced
 * cancel clicks to onClick, and unbind undoes both exactly once.
 */
package com.ralrolin.yade.ui.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class SelectPhotoDialog_ViewBinding implements Unbinder {
  private SelectPhotoDialog target;

  private View cancelView;

  public SelectPhotoDialog_ViewBinding(SelectPhotoDialog target, View source) {
    this.target = target;

    // A missing recyclerView id makes this lookup throw with the quoted description.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    SelectPhotoDialog target = this.target;
    // A second unbind throws here before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // Removing the listener drops its captured reference to the dialog.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
