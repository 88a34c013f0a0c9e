/*
 * Binds AutomationSetActivity's title and right-hand TextViews and routes clicks on six views
 * (three setting rows and three back controls) to its onClick. Each clicked view is kept so unbind
 * can detach its listener. unbind can succeed only once; after that the fields and listeners are
 * cleared and a repeat call throws.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class AutomationSetActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind treats null here as a repeated call.
   */
  private AutomationSetActivity activity;

  /**
   * These views are held so unbind can remove their listeners, because the activity has no fields
   * through which to reach them.
   */
  private View rlBodyView;
  private View rlTempView;
  private View rlSunlightView;
  private View ivLeftView;
  private View tvLeftView;
  private View rlLeftView;


  /**
   * binding assign target.
   */
  public AutomationSetActivity_ViewBinding(final AutomationSetActivity target, View view) {
    this.activity = target;
    target.tv_t_title = Utils.findRequiredViewAsType(view, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(view, R.id.tv_right, "field 'mTvRight'", TextView.class);

    // The description string only feeds the error message thrown when the id is missing from the
    // layout.
    View view_rl_body = Utils.findRequiredView(view, R.id.rl_body, "method 'onClick'");
    this.rlBodyView = view_rl_body;
    // DebouncingOnClickListener filters rapid repeated clicks before calling doClick.
    view_rl_body.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six listeners pass on the clicked view, so onClick tells the rows apart by view id.
        target.onClick(p0);
      }
    });

    View view_rl_temp = Utils.findRequiredView(view, R.id.rl_temp, "method 'onClick'");
    this.rlTempView = view_rl_temp;
    view_rl_temp.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });

    View view_rl_sunlight = Utils.findRequiredView(view, R.id.rl_sunlight, "method 'onClick'");
    this.rlSunlightView = view_rl_sunlight;
    view_rl_sunlight.setOnClickListener(new DebouncingOnClickListener() {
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
    AutomationSetActivity target = this.activity;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.activity = null;

    target.tv_t_title = null;
    target.mTvRight = null;

    // Removing the listeners stops later clicks from reaching an activity whose fields have been
    // cleared.
    rlBodyView.setOnClickListener(null);
    this.rlBodyView = null;
    rlTempView.setOnClickListener(null);
    this.rlTempView = null;
    rlSunlightView.setOnClickListener(null);
    this.rlSunlightView = null;
    ivLeftView.setOnClickListener(null);
    this.ivLeftView = null;
    tvLeftView.setOnClickListener(null);
    this.tvLeftView = null;
    rlLeftView.setOnClickListener(null);
    this.rlLeftView = null;

  }

}
