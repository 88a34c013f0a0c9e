/*
 * Connects a TempInductionSetActivity to its layout. The constructor finds the three left-side
 * header views and gives each one a click listener that calls the activity's onClick. It keeps
 * those views so that unbind can remove the listeners and drop the references. A second unbind
 * call throws.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class TempInductionSetActivity_ViewBinding implements Unbinder {
  private TempInductionSetActivity target;

  private View ivLeftView;

  private View tvLeftView;

  private View rlLeftView;

  public TempInductionSetActivity_ViewBinding(final TempInductionSetActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    ivLeftView = view;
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
    // rl_left gets the same handler as iv_left and tv_left, so a tap anywhere on the left header
    // area closes the screen.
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
    TempInductionSetActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulling target before the listeners are removed turns any later unbind into the exception
    // above.
    this.target = null;

    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
    rlLeftView.setOnClickListener(null);
    rlLeftView = null;
  }
}
