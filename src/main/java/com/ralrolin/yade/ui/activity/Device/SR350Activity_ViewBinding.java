/*
 * Connects SR350Activity to its layout: it looks up each bound view by id, assigns it to the
 * activity's field, and makes clicks on eight views call the activity's onClick. unbind reverses
 * this once, clearing the fields and detaching the click listeners before the base binding unbinds
 * its own views.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseDeviceActivity_ViewBinding;
import com.ralrolin.yade.ui.view.yadeSeekbar;

public class SR350Activity_ViewBinding extends BaseDeviceActivity_ViewBinding {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private SR350Activity target;

  /**
   * The clickable views are held only so unbind can remove their listeners.
   */
  private View switch1View;

  private View leftView;

  private View rightView;

  private View powerDay1View;

  private View switchPowerChangeView;

  private View powerMinView;

  private View powerPlusView;

  private View clearDataView;

  /**
   * The base binding's constructor runs first; each required lookup here throws if the layout
   * lacks the id or the view has another type, so a mismatched layout fails as soon as the
   * activity binds.
   */
  public SR350Activity_ViewBinding(final SR350Activity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    target.tv_mac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tv_mac'", TextView.class);
    // iv_switch1 is both a field and a click target, so it is found once, cast for the field, and
    // given the listener.
    view = Utils.findRequiredView(source, R.id.iv_switch1, "field 'iv_switch1' and method 'onClick'");
    target.iv_switch1 = Utils.castView(view, R.id.iv_switch1, "field 'iv_switch1'", ImageView.class);
    switch1View = view;
    // DebouncingOnClickListener ignores further clicks until the next main-thread pass re-enables
    // it, then forwards the view to onClick, which dispatches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_power1 = Utils.findRequiredViewAsType(source, R.id.tv_power1, "field 'tv_power1'", TextView.class);
    target.seek_bar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seek_bar'", yadeSeekbar.class);
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
    target.iv_power_error = Utils.findRequiredViewAsType(source, R.id.iv_power_error, "field 'iv_power_error'", ImageView.class);
    target.tv_power_error_value = Utils.findRequiredViewAsType(source, R.id.tv_power_error_value, "field 'tv_power_error_value'", TextView.class);
    target.iv_switch_powerchange = Utils.findRequiredViewAsType(source, R.id.iv_switch_powerchange, "field 'iv_switch_powerchange'", ImageView.class);
    // Views used only for clicks get no field on the activity; iv_left, tv_right and the rest just
    // forward to onClick.
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_powerday1, "method 'onClick'");
    powerDay1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_switch_powerchange, "method 'onClick'");
    switchPowerChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_power_min, "method 'onClick'");
    powerMinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_power_plus, "method 'onClick'");
    powerPlusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_clear_data, "method 'onClick'");
    clearDataView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    SR350Activity target = this.target;
    // A second unbind throws IllegalStateException because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_name = null;
    target.tv_t_title = null;
    target.tv_mac = null;
    target.iv_switch1 = null;
    target.tv_power1 = null;
    target.seek_bar = null;
    target.tv_progress = null;
    target.iv_power_error = null;
    target.tv_power_error_value = null;
    target.iv_switch_powerchange = null;

    // Listeners are removed so the views no longer reach the activity through this binding.
    switch1View.setOnClickListener(null);
    switch1View = null;
    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    powerDay1View.setOnClickListener(null);
    powerDay1View = null;
    switchPowerChangeView.setOnClickListener(null);
    switchPowerChangeView = null;
    powerMinView.setOnClickListener(null);
    powerMinView = null;
    powerPlusView.setOnClickListener(null);
    powerPlusView = null;
    clearDataView.setOnClickListener(null);
    clearDataView = null;

    // The base binding unbinds last, after this class has cleared its own fields.
    super.unbind();
  }
}
