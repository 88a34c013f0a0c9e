/*
 * Connects a TimerManagerActivity to its layout. The constructor fills the activity's
 * RecyclerView, empty-state, title and header fields, and gives five views click listeners that
 * all call the activity's onClick. iv_left, tv_left and tv_right are used both as fields and as
 * click targets, while rl_left and iv_remote_msg only get listeners. unbind nulls the six activity
 * fields, removes all five listeners and fails if it is called a second time.
 */
package com.ralrolin.yade.ui.activity.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class TimerManagerActivity_ViewBinding implements Unbinder {
  private TimerManagerActivity target;

  private View ivLeftView;

  private View tvLeftView;

  private View tvRightView;

  private View rlLeftView;

  private View ivRemoteMsgView;

  public TimerManagerActivity_ViewBinding(final TimerManagerActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.rl_empty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rl_empty'", RelativeLayout.class);
    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    // A single lookup gives both the typed field and the click target, and castView fails if the
    // view found under this id is not an ImageView.
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'iv_left' and method 'onClick'");
    target.iv_left = Utils.castView(view, R.id.iv_left, "field 'iv_left'", ImageView.class);
    ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_left, "field 'tv_left' and method 'onClick'");
    target.tv_left = Utils.castView(view, R.id.tv_left, "field 'tv_left'", TextView.class);
    tvLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // rl_left and iv_remote_msg are kept only here and not in the activity, because the activity
    // handles them only through their ids in onClick.
    view = Utils.findRequiredView(source, R.id.rl_left, "method 'onClick'");
    rlLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_remote_msg, "method 'onClick'");
    ivRemoteMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TimerManagerActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target first makes a repeated unbind throw at the check above instead of failing on
    // listener fields that have already been cleared.
    this.target = null;

    target.mRecyclerView = null;
    target.rl_empty = null;
    target.tv_t_title = null;
    target.iv_left = null;
    target.tv_left = null;
    target.tv_right = null;

    // Removing each listener stops the views from calling back into an activity that has been
    // unbound.
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    rlLeftView.setOnClickListener(null);
    rlLeftView = null;
    ivRemoteMsgView.setOnClickListener(null);
    ivRemoteMsgView = null;
  }
}
