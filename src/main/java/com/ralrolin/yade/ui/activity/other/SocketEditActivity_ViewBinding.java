/*
 * Binds SocketEditActivity's controls for two socket channels: the name and MAC fields, the
 * switch, mode, power plus/minus, power-change and error views for each channel, and the back,
 * right, power-per-day, power-change and clear-data views. The constructor first lets
 * BaseDeviceActivity_ViewBinding bind its own views. It then stores each view it finds on the
 * activity and sends every registered click to the single target.onClick, which has to tell views
 * apart by id. Each clickable view is also kept in a private field so that unbind can detach its
 * listener before the superclass unbind runs.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseDeviceActivity_ViewBinding;

public class SocketEditActivity_ViewBinding extends BaseDeviceActivity_ViewBinding {
  /**
   * This is kept apart from the superclass binding so that unbind can detect a second call and
   * clear this class's fields.
   */
  private SocketEditActivity target;

  /**
   * Each of these holds a view whose listener this binding set. unbind needs them because some of
   * those views, such as iv_left and rl_clear_data, are not stored on the activity.
   */
  private View ivSwitchMode2View;
  private View ivSwitchMode1View;
  private View ivSwitch1View;
  private View ivSwitch2View;
  private View ivPowerPlusView;
  private View ivPowerMinView;
  private View ivPowerPlus2View;
  private View ivPowerMin2View;
  private View ivLeftView;
  private View tvRightView;
  private View rlPowerday1View;
  private View rlPowerday2View;
  private View rlSwitchPowerchangeView;
  private View rlSwitchPowerchange2View;
  private View rlClearDataView;

  public SocketEditActivity_ViewBinding(final SocketEditActivity target, View source) {
    // The superclass binds first, so a missing view there throws before any field here is set.
    super(target, source);

    this.target = target;

    // This variable is reused for every clickable view: the view is found once, cast into the
    // activity field where one exists, remembered, and given a listener.
    View view;
    // Each findRequired call throws IllegalStateException naming the field when the id is not in
    // source or, for the typed variants, when the view has another class.
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    target.tv_mac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tv_mac'", TextView.class);
    // A view that is both a field and a click target is found untyped first and then cast, so the
    // error description names both uses.
    view = Utils.findRequiredView(source, R.id.iv_switch1, "field 'iv_switch1' and method 'onClick'");
    target.iv_switch1 = Utils.castView(view, R.id.iv_switch1, "field 'iv_switch1'", ImageView.class);
    ivSwitch1View = view;
    // The debouncing listener ignores a click that follows another too quickly, so rapid taps on a
    // switch reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Controls for the second channel carry a 2 suffix and are bound the same way as their
    // first-channel counterparts.
    view = Utils.findRequiredView(source, R.id.iv_switch2, "field 'iv_switch2' and method 'onClick'");
    target.iv_switch2 = Utils.castView(view, R.id.iv_switch2, "field 'iv_switch2'", ImageView.class);
    ivSwitch2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch_mode1, "field 'iv_switch_mode1' and method 'onClick'");
    target.iv_switch_mode1 = Utils.castView(view, R.id.iv_switch_mode1, "field 'iv_switch_mode1'", ImageView.class);
    ivSwitchMode1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_switch_mode2, "field 'iv_switch_mode2' and method 'onClick'");
    target.iv_switch_mode2 = Utils.castView(view, R.id.iv_switch_mode2, "field 'iv_switch_mode2'", ImageView.class);
    ivSwitchMode2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These text views and the image views below are only stored and get no listener, so unbind
    // just nulls them.
    target.tv_power1 = Utils.findRequiredViewAsType(source, R.id.tv_power1, "field 'tv_power1'", TextView.class);
    target.tv_power2 = Utils.findRequiredViewAsType(source, R.id.tv_power2, "field 'tv_power2'", TextView.class);
    target.tv_power_error_value = Utils.findRequiredViewAsType(source, R.id.tv_power_error_value, "field 'tv_power_error_value'", TextView.class);
    target.tv_power_error_value2 = Utils.findRequiredViewAsType(source, R.id.tv_power_error_value2, "field 'tv_power_error_value2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_power_plus, "field 'iv_power_plus' and method 'onClick'");
    target.iv_power_plus = Utils.castView(view, R.id.iv_power_plus, "field 'iv_power_plus'", ImageView.class);
    ivPowerPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_power_min, "field 'iv_power_min' and method 'onClick'");
    target.iv_power_min = Utils.castView(view, R.id.iv_power_min, "field 'iv_power_min'", ImageView.class);
    ivPowerMinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_power_plus2, "field 'iv_power_plus2' and method 'onClick'");
    target.iv_power_plus2 = Utils.castView(view, R.id.iv_power_plus2, "field 'iv_power_plus2'", ImageView.class);
    ivPowerPlus2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_power_min2, "field 'iv_power_min2' and method 'onClick'");
    target.iv_power_min2 = Utils.castView(view, R.id.iv_power_min2, "field 'iv_power_min2'", ImageView.class);
    ivPowerMin2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.iv_switch_powerchange = Utils.findRequiredViewAsType(source, R.id.iv_switch_powerchange, "field 'iv_switch_powerchange'", ImageView.class);
    target.iv_switch_powerchange2 = Utils.findRequiredViewAsType(source, R.id.iv_switch_powerchange2, "field 'iv_switch_powerchange2'", ImageView.class);
    target.iv_power_error = Utils.findRequiredViewAsType(source, R.id.iv_power_error, "field 'iv_power_error'", ImageView.class);
    target.iv_power_error2 = Utils.findRequiredViewAsType(source, R.id.iv_power_error2, "field 'iv_power_error2'", ImageView.class);
    // ll_socket2 is kept as a plain View without a cast, so any view type at that id is accepted.
    target.ll_socket2 = Utils.findRequiredView(source, R.id.ll_socket2, "field 'll_socket2'");
    // From here on the views are click targets only and get no activity field, so the private
    // field is the only reference this binding keeps for unbind.
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_powerday1, "method 'onClick'");
    rlPowerday1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_powerday2, "method 'onClick'");
    rlPowerday2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_switch_powerchange, "method 'onClick'");
    rlSwitchPowerchangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_switch_powerchange2, "method 'onClick'");
    rlSwitchPowerchange2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clear_data, "method 'onClick'");
    rlClearDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    SocketEditActivity target = this.target;
    // A repeated unbind finds target null and throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_name = null;
    target.tv_t_title = null;
    target.tv_mac = null;
    target.iv_switch1 = null;
    target.iv_switch2 = null;
    target.iv_switch_mode1 = null;
    target.iv_switch_mode2 = null;
    target.tv_power1 = null;
    target.tv_power2 = null;
    target.tv_power_error_value = null;
    target.tv_power_error_value2 = null;
    target.iv_power_plus = null;
    target.iv_power_min = null;
    target.iv_power_plus2 = null;
    target.iv_power_min2 = null;
    target.iv_switch_powerchange = null;
    target.iv_switch_powerchange2 = null;
    target.iv_power_error = null;
    target.iv_power_error2 = null;
    target.ll_socket2 = null;

    // Each listener holds the final target captured by the constructor, so it is removed before
    // the field is dropped; otherwise the view would keep the activity reachable.
    ivSwitch1View.setOnClickListener(null);
    ivSwitch1View = null;
    ivSwitch2View.setOnClickListener(null);
    ivSwitch2View = null;
    ivSwitchMode1View.setOnClickListener(null);
    ivSwitchMode1View = null;
    ivSwitchMode2View.setOnClickListener(null);
    ivSwitchMode2View = null;
    ivPowerPlusView.setOnClickListener(null);
    ivPowerPlusView = null;
    ivPowerMinView.setOnClickListener(null);
    ivPowerMinView = null;
    ivPowerPlus2View.setOnClickListener(null);
    ivPowerPlus2View = null;
    ivPowerMin2View.setOnClickListener(null);
    ivPowerMin2View = null;
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    rlPowerday1View.setOnClickListener(null);
    rlPowerday1View = null;
    rlPowerday2View.setOnClickListener(null);
    rlPowerday2View = null;
    rlSwitchPowerchangeView.setOnClickListener(null);
    rlSwitchPowerchangeView = null;
    rlSwitchPowerchange2View.setOnClickListener(null);
    rlSwitchPowerchange2View = null;
    rlClearDataView.setOnClickListener(null);
    rlClearDataView = null;

    // The superclass is unbound last, after this class has released its own references, which
    // reverses the constructor's order.
    super.unbind();
  }
}
