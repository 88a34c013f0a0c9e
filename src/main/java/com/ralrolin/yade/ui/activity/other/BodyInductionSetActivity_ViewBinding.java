/*
 * Binds BodyInductionSetActivity's title and right-hand TextViews and wires the mode row and three
 * back controls to its onClick through debounced listeners. unbind clears the two fields, detaches
 * the four listeners and marks the binding spent, so a second unbind throws.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class BodyInductionSetActivity_ViewBinding implements Unbinder {
  private BodyInductionSetActivity activity;

  /**
   * Kept only so unbind can remove their listeners, because the activity has no fields for these
   * views.
   */
  private View rlBodyView;
  private View ivLeftView;
  private View tvLeftView;
  private View rlLeftView;


  /**
   * binding assign target.
   */
  public BodyInductionSetActivity_ViewBinding(final BodyInductionSetActivity target, View view) {
    this.activity = target;
    target.tv_t_title = Utils.findRequiredViewAsType(view, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    // The activity does not change this view after binding, so it keeps the state the layout gives
    // it.
    target.mTvRight = Utils.findRequiredViewAsType(view, R.id.tv_right, "field 'mTvRight'", TextView.class);


    View view_rl_body = Utils.findRequiredView(view, R.id.rl_body, "method 'onClick'");
    this.rlBodyView = view_rl_body;
    // Debouncing filters rapid repeated taps before they reach onClick.
    view_rl_body.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    View view_iv_left = Utils.findRequiredView(view, R.id.iv_left, "method 'onClick'");
    this.ivLeftView = view_iv_left;
    view_iv_left.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    View view_tv_left = Utils.findRequiredView(view, R.id.tv_left, "method 'onClick'");
    this.tvLeftView = view_tv_left;
    view_tv_left.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    View view_rl_left = Utils.findRequiredView(view, R.id.rl_left, "method 'onClick'");
    this.rlLeftView = view_rl_left;
    view_rl_left.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BodyInductionSetActivity target = this.activity;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.activity = null;

    target.tv_t_title = null;
    target.mTvRight = null;

    // The listeners are removed before the references are dropped, so no click can reach the
    // activity after its fields are null.
    rlBodyView.setOnClickListener(null);
    this.rlBodyView = null;

    ivLeftView.setOnClickListener(null);
    this.ivLeftView = null;
    tvLeftView.setOnClickListener(null);
    this.tvLeftView = null;
    rlLeftView.setOnClickListener(null);
    this.rlLeftView = null;

  }

}
