/*
 * Finds the language list, the title and the left and right text views in source and stores them
 * on SetLanguageActivity; unbind clears them again. This binding sets no click listeners.
 */
package com.ralrolin.yade.ui.activity.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class SetLanguageActivity_ViewBinding implements Unbinder {
  private SetLanguageActivity target;

  public SetLanguageActivity_ViewBinding(SetLanguageActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
  }

  @Override
  public void unbind() {
    SetLanguageActivity target = this.target;
    // Clearing target on the first call makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.tv_t_title = null;
    target.tv_right = null;
    target.tv_left = null;
  }
}
