/*
 * Wires SelectSceneActivity to its layout: the constructor finds the grid list, the title and the
 * right-hand text view in source and stores them on the activity, and it makes tv_right forward
 * clicks to the activity's onClick. unbind reverses this and can run only once per binding.
 */
package com.ralrolin.yade.ui.activity.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class SelectSceneActivity_ViewBinding implements Unbinder {
  private SelectSceneActivity target;

  private View tvRightView;

  /**
   * Each lookup throws if the id is missing from source or the view has the wrong type; the
   * description string only names the field in that error.
   */
  public SelectSceneActivity_ViewBinding(final SelectSceneActivity target, View source) {
    this.target = target;

    View view;
    target.mGridRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mGridRecyclerView'", RecyclerView.class);
    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    // The debouncing listener drops a click that comes too soon after another, so a double tap
    // does not call onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SelectSceneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridRecyclerView = null;
    target.tv_t_title = null;
    target.tv_right = null;

    // The listener captures target, so it is removed before the view is dropped; otherwise the
    // view would keep the activity reachable.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
