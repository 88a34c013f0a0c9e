/*
 * Binds LightSensorListActivity's recycler view, empty-state layout and title text from a source
 * view, and sends clicks on iv_remote_msg to the activity's onClick. unbind nulls those three
 * fields and removes the listener. target doubles as the bound-state flag, so a second unbind
 * throws IllegalStateException.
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

public class LightSensorListActivity_ViewBinding implements Unbinder {
  private LightSensorListActivity target;

  /**
   * Kept so unbind can remove the listener set on it.
   */
  private View remoteMsgView;

  public LightSensorListActivity_ViewBinding(final LightSensorListActivity target, View source) {
    this.target = target;

    // Each lookup is required; a missing id or a view of another type makes construction fail.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.rl_empty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rl_empty'", RelativeLayout.class);
    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    View view;
    // The remote message icon is the only view given a listener here, so it is the one id this
    // binding delivers to onClick.
    view = Utils.findRequiredView(source, R.id.iv_remote_msg, "method 'onClick'");
    remoteMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LightSensorListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.rl_empty = null;
    target.tv_t_title = null;

    remoteMsgView.setOnClickListener(null);
    remoteMsgView = null;
  }
}
