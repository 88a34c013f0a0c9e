/*
 * Binds ChooseDeviceActivity's RecyclerView, title and right-hand TextView, and forwards debounced
 * clicks on the right-hand view to its onClick. unbind nulls the three fields, removes the
 * listener and marks the binding spent, so a second unbind throws.
 */
package com.ralrolin.yade.ui.activity.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class ChooseDeviceActivity_ViewBinding implements Unbinder {
  private ChooseDeviceActivity activity;

  private View tvRightView;


  /**
   * binding assign target.
   */
  public ChooseDeviceActivity_ViewBinding(final ChooseDeviceActivity target, View view) {
    this.activity = target;
    target.mGridRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerView, "field 'mGridRecyclerView'", RecyclerView.class);
    target.tv_t_title =  Utils.findRequiredViewAsType(view, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    
    // One lookup serves both the field and the click listener, so the view is found once and then
    // cast.
    View view_tv_right = Utils.findRequiredView(view, R.id.tv_right, "field 'tv_right' and method 'onClick'");

    // castView throws, naming the field, if the view found is not a TextView.
    target.tv_right = Utils.castView(view_tv_right, R.id.tv_right, "field 'tv_right'", TextView.class);
    this.tvRightView = view_tv_right;
    view_tv_right.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChooseDeviceActivity target = this.activity;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.activity = null;

    target.mGridRecyclerView = null;
    target.tv_t_title = null;
    target.tv_right = null;

    // tvRightView still holds the view after target.tv_right is nulled, which is why the view is
    // kept separately.
    tvRightView.setOnClickListener(null);
    this.tvRightView = null;

  }

}
