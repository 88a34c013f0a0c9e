/*
 * Connects a SunlightInductionSetActivity to its inflated layout. The constructor stores two
 * yadeSeekbar views in the activity's fields and puts click listeners on three left-side header
 * views, each of which calls the activity's onClick. The clickable views are kept in this object's
 * fields so unbind can detach their listeners later. unbind clears both the activity's fields and
 * these references, and it can run only once per binding.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.view.yadeSeekbar;

public class SunlightInductionSetActivity_ViewBinding implements Unbinder {
  private SunlightInductionSetActivity target;

  private View ivLeftView;

  private View tvLeftView;

  private View rlLeftView;

  /**
   * Each required lookup fails if its id is missing from source, so the layout must contain all
   * five ids.
   */
  public SunlightInductionSetActivity_ViewBinding(final SunlightInductionSetActivity target, View source) {
    this.target = target;

    View view;
    target.mSenSbk = Utils.findRequiredViewAsType(source, R.id.skb_sensitivity, "field 'mSenSbk'", yadeSeekbar.class);
    target.mDevSbk = Utils.findRequiredViewAsType(source, R.id.skb_deviation, "field 'mDevSbk'", yadeSeekbar.class);
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    ivLeftView = view;
    // All three listeners pass the tapped view to the same onClick, and the activity tells them
    // apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    tvLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_left, "method 'onClick'");
    rlLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SunlightInductionSetActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing target first means a second unbind call fails at the check above, before it reaches
    // the view fields that have already been nulled.
    this.target = null;

    target.mSenSbk = null;
    target.mDevSbk = null;

    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
    rlLeftView.setOnClickListener(null);
    rlLeftView = null;
  }
}
