/*
 * Fills the dialog's mRecyclerView field from a given view and clears it again in unbind, which
 * may run only once per binding.
 */
package com.ralrolin.yade.ui.dialog;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class SceneSaveProgressDialog_ViewBinding implements Unbinder {
  private SceneSaveProgressDialog target;

  public SceneSaveProgressDialog_ViewBinding(SceneSaveProgressDialog target, View source) {
    // Requires a RecyclerView with id gv. A missing view or one of another type throws
    // IllegalStateException.
    this.target = target;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.gv, "field 'mRecyclerView'",
        RecyclerView.class);
  }

  @Override
  public void unbind() {
    SceneSaveProgressDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target before clearing the field is what makes the null check above catch a
    // repeated unbind.
    this.target = null;
    target.mRecyclerView = null;
  }
}
