/*
 * Binds SocketTotalEActivity's header, the current and total power text, the hour/day/week/month
 * image and text pairs, their selector rows and a horizontal scroll view, storing each on the
 * activity. rl_date, rl_week, rl_month, rl_hour and iv_left all forward clicks to target.onClick,
 * which must tell them apart by id; only the first three are also stored as fields. unbind clears
 * the fields, detaches the five listeners and can run only once.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.view.ScrollListenerHorizontalScrollView;

public class SocketTotalEActivity_ViewBinding implements Unbinder {
  private SocketTotalEActivity target;

  /**
   * Every view given a listener is kept here so that unbind can reach it, including rl_hour and
   * iv_left, which have no activity field.
   */
  private View rlHourView;
  private View rlDateView;
  private View rlWeekView;
  private View rlMonthView;
  private View ivLeftView;

  public SocketTotalEActivity_ViewBinding(final SocketTotalEActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException naming the field if the id is missing from source
    // or the view is of another class.
    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    target.tv_cur_power = Utils.findRequiredViewAsType(source, R.id.tv_cur_power, "field 'tv_cur_power'", TextView.class);
    target.tv_power = Utils.findRequiredViewAsType(source, R.id.tv_power, "field 'tv_power'", TextView.class);
    target.ll_main = Utils.findRequiredViewAsType(source, R.id.ll_main, "field 'll_main'", LinearLayout.class);
    target.ll_day = Utils.findRequiredViewAsType(source, R.id.ll_day, "field 'll_day'", LinearLayout.class);
    target.iv_hour = Utils.findRequiredViewAsType(source, R.id.iv_hour, "field 'iv_hour'", ImageView.class);
    target.tv_hour = Utils.findRequiredViewAsType(source, R.id.tv_hour, "field 'tv_hour'", TextView.class);
    target.iv_day = Utils.findRequiredViewAsType(source, R.id.iv_day, "field 'iv_day'", ImageView.class);
    target.tv_day = Utils.findRequiredViewAsType(source, R.id.tv_day, "field 'tv_day'", TextView.class);
    target.iv_week = Utils.findRequiredViewAsType(source, R.id.iv_week, "field 'iv_week'", ImageView.class);
    target.tv_week = Utils.findRequiredViewAsType(source, R.id.tv_week, "field 'tv_week'", TextView.class);
    target.iv_month = Utils.findRequiredViewAsType(source, R.id.iv_month, "field 'iv_month'", ImageView.class);
    target.tv_month = Utils.findRequiredViewAsType(source, R.id.tv_month, "field 'tv_month'", TextView.class);
    // rl_date is cast to LinearLayout, while rl_week and rl_month are cast to RelativeLayout. The
    // layout has to declare these exact types, or the cast fails.
    view = Utils.findRequiredView(source, R.id.rl_date, "field 'rl_date' and method 'onClick'");
    target.rl_date = Utils.castView(view, R.id.rl_date, "field 'rl_date'", LinearLayout.class);
    rlDateView = view;
    // The debouncing listener drops a click that comes too soon after another, so one tap triggers
    // one onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_week, "field 'rl_week' and method 'onClick'");
    target.rl_week = Utils.castView(view, R.id.rl_week, "field 'rl_week'", RelativeLayout.class);
    rlWeekView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_month, "field 'rl_month' and method 'onClick'");
    target.rl_month = Utils.castView(view, R.id.rl_month, "field 'rl_month'", RelativeLayout.class);
    rlMonthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // hs uses the project's own horizontal scroll view class, so the layout must declare that
    // class at this id.
    target.hs = Utils.findRequiredViewAsType(source, R.id.hs, "field 'hs'", ScrollListenerHorizontalScrollView.class);
    // rl_hour is a click target only; the activity holds no field for it.
    view = Utils.findRequiredView(source, R.id.rl_hour, "method 'onClick'");
    rlHourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SocketTotalEActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw at the check above.
    this.target = null;

    target.tv_t_title = null;
    target.tv_cur_power = null;
    target.tv_power = null;
    target.ll_main = null;
    target.ll_day = null;
    target.iv_hour = null;
    target.tv_hour = null;
    target.iv_day = null;
    target.tv_day = null;
    target.iv_week = null;
    target.tv_week = null;
    target.iv_month = null;
    target.tv_month = null;
    target.rl_date = null;
    target.rl_week = null;
    target.rl_month = null;
    target.hs = null;

    // The listeners capture target, so each is removed before its view reference is dropped;
    // otherwise the views would keep the activity reachable after unbind.
    rlDateView.setOnClickListener(null);
    rlDateView = null;
    rlWeekView.setOnClickListener(null);
    rlWeekView = null;
    rlMonthView.setOnClickListener(null);
    rlMonthView = null;
    rlHourView.setOnClickListener(null);
    rlHourView = null;
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
  }
}
