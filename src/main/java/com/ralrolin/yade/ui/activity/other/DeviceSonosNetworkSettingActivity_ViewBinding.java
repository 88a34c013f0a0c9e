/*
 * Binds the views and click handlers declared on DeviceSonosNetworkSettingActivity. The
 * constructor finds each view by id in source, fills the activity's fields and routes clicks on
 * tv_left, iv_left, rl_left and rl_wifi to its onClick through DebouncingOnClickListener. unbind
 * clears the fields and listeners and may run only once.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class DeviceSonosNetworkSettingActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind is detected.
   */
  private DeviceSonosNetworkSettingActivity target;

  /**
   * Kept only so unbind can detach the four click listeners.
   */
  private View tvLeftView;
  private View ivLeftView;
  private View rlLeftView;
  private View rlWifiView;

  public DeviceSonosNetworkSettingActivity_ViewBinding(
      final DeviceSonosNetworkSettingActivity target, View source) {
    this.target = target;

    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
    View view;
    // tv_left is both a field and a click target, so it is looked up once, cast to TextView for
    // the field and then given a listener. The message names both uses for the error raised when
    // the view is missing.
    view = Utils.findRequiredView(source, R.id.tv_left, "field 'tv_left' and method 'onClick'");
    target.tv_left = Utils.castView(view, R.id.tv_left, "field 'tv_left'", TextView.class);
    tvLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Status and address labels are only displayed and get no listener.
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", TextView.class);
    target.tv_ip = Utils.findRequiredViewAsType(source, R.id.tv_ip, "field 'tv_ip'", TextView.class);
    target.tv_sm = Utils.findRequiredViewAsType(source, R.id.tv_sm, "field 'tv_sm'", TextView.class);
    target.tv_gateway = Utils.findRequiredViewAsType(source, R.id.tv_gateway, "field 'tv_gateway'", TextView.class);
    target.tv_dns = Utils.findRequiredViewAsType(source, R.id.tv_dns, "field 'tv_dns'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_left, "method 'onClick'");
    rlLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // rl_wifi is bound for clicks only and has no field on the activity.
    view = Utils.findRequiredView(source, R.id.rl_wifi, "method 'onClick'");
    rlWifiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceSonosNetworkSettingActivity target = this.target;
    // Calling unbind a second time throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled first. The views keep everything except their click listeners, which are
    // removed next.
    target.tv_t_title = null;
    target.tv_right = null;
    target.tv_left = null;
    target.tv_status = null;
    target.tv_ip = null;
    target.tv_sm = null;
    target.tv_gateway = null;
    target.tv_dns = null;

    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
    rlLeftView.setOnClickListener(null);
    rlLeftView = null;
    rlWifiView.setOnClickListener(null);
    rlWifiView = null;
  }
}
