/*
 * Looks up the activity's required views in the source view and assigns them to its fields, then
 * routes clicks on iv_remote_msg to the activity's onClick through a debouncing listener.
 */
package com.ralrolin.yade.ui.activity.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

/**
 * Binds the view fields and the iv_remote_msg click to the activity. unbind() releases them.
 */
public class RemoteManagerActivity_ViewBinding implements Unbinder {
  private RemoteManagerActivity target;

  /**
   * Kept so that unbind can detach the listener set on it.
   */
  private View remoteMsgView;

  public RemoteManagerActivity_ViewBinding(final RemoteManagerActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.rl_empty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rl_empty'", RelativeLayout.class);
    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_remote_msg, "method 'onClick'");
    remoteMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    RemoteManagerActivity target = this.target;
    // target doubles as the bound flag. It is null only after unbind has run, so a second call
    // throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.rl_empty = null;
    target.tv_t_title = null;

    // The listener is detached before the reference is dropped, so it no longer holds the
    // activity.
    remoteMsgView.setOnClickListener(null);
    remoteMsgView = null;
  }
}
