/*
 * Binds the views and click handlers declared by annotations on ControlOptionsActivity. The
 * constructor looks each view up by id in source, assigns it to the activity's field and routes
 * the four plus and minus buttons to the activity's onClick. unbind reverses all of it and may run
 * only once.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.view.yadeSeekbar;

public class ControlOptionsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as cleared.
   */
  private ControlOptionsActivity target;

  /**
   * Button views are kept only so unbind can remove their listeners.
   */
  private View ivMinView;
  private View ivMin2View;
  private View ivPlusView;
  private View ivPlus2View;

  public ControlOptionsActivity_ViewBinding(final ControlOptionsActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type; the quoted text names the field in that error.
    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
    target.seek_bar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seek_bar'", yadeSeekbar.class);
    target.seek_bar2 = Utils.findRequiredViewAsType(source, R.id.seek_bar2, "field 'seek_bar2'", yadeSeekbar.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_time2 = Utils.findRequiredViewAsType(source, R.id.tv_time2, "field 'tv_time2'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_min, "method 'onClick'");
    ivMinView = view;
    // DebouncingOnClickListener drops clicks that arrive before the main thread has run again
    // after the last accepted one, so a rapid double tap steps the value once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_min2, "method 'onClick'");
    ivMin2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_plus, "method 'onClick'");
    ivPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_plus2, "method 'onClick'");
    ivPlus2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    ControlOptionsActivity target = this.target;
    // A second call throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding views after unbinding, and any later read
    // of them gives null.
    target.tv_t_title = null;
    target.tv_right = null;
    target.tv_left = null;
    target.seek_bar = null;
    target.seek_bar2 = null;
    target.tv_time = null;
    target.tv_time2 = null;

    // Detaching the listeners drops the buttons' references back to the activity.
    ivMinView.setOnClickListener(null);
    ivMinView = null;
    ivMin2View.setOnClickListener(null);
    ivMin2View = null;
    ivPlusView.setOnClickListener(null);
    ivPlusView = null;
    ivPlus2View.setOnClickListener(null);
    ivPlus2View = null;
  }
}
