/*
 * Wires the activity's views for ButterKnife. The constructor finds each required view in source,
 * stores it in the activity's fields, and attaches a debouncing listener that forwards clicks to
 * the activity's onClick. The nine clickable views are also kept here so unbind can remove their
 * listeners. unbind works only once: it clears the activity's fields and these listeners, then
 * lets the base binding release its own.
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

public class DeviceMbt1Activity_ViewBinding extends BaseDeviceActivity_ViewBinding {
  /**
   * The activity being bound; it becomes null in unbind, which is how a second unbind is detected.
   */
  private DeviceMbt1Activity target11;

  /**
   * Clickable views kept only so unbind can detach their listeners.
   */
  private View switchClickView;
  private View windSpeedView;
  private View modelView;
  private View windDirectionView;
  private View temperatureView;
  private View rightView;
  private View leftImageView;
  private View leftTextView;
  private View leftLayoutView;

  /**
   * super binds the base activity's views first. Each findRequired call throws if the layout lacks
   * the id, naming the field or method from its description string.
   */
  public DeviceMbt1Activity_ViewBinding(DeviceMbt1Activity target, View source) {
    super(target, source);

    this.target11 = target;

    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.tv_mac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tv_mac'", TextView.class);
    // iv_switch is both a field and a click source, so it is found once, cast for the field, and
    // kept for unbind.
    View view = Utils.findRequiredView(source, R.id.iv_switch, "field 'iv_switch' and method 'onClick'");
    target.iv_switch = Utils.castView(view, R.id.iv_switch, "field 'iv_switch'", ImageView.class);
    switchClickView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView1) {
        target.onClick(clickView1);
      }
    });
    target.mTvWp = Utils.findRequiredViewAsType(source, R.id.tv_wind_speed, "field 'mTvWp'", TextView.class);
    target.mTvTemperature = Utils.findRequiredViewAsType(source, R.id.tv_temperature, "field 'mTvTemperature'", TextView.class);
    target.mTvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'mTvModel'", TextView.class);
    target.mTvWd = Utils.findRequiredViewAsType(source, R.id.tv_wind_direction, "field 'mTvWd'", TextView.class);
    // Views that exist only for clicks are held in this binding, not in the activity.
    view = Utils.findRequiredView(source, R.id.rl_wind_speed, "method 'onClick'");
    windSpeedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView2) {
        target.onClick(clickView2);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_model, "method 'onClick'");
    modelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView3) {
        target.onClick(clickView3);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_wind_direction, "method 'onClick'");
    windDirectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView4) {
        target.onClick(clickView4);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_temperature, "method 'onClick'");
    temperatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView5) {
        target.onClick(clickView5);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView6) {
        target.onClick(clickView6);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    leftImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView7) {
        target.onClick(clickView7);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
    leftTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView8) {
        target.onClick(clickView8);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_left, "method 'onClick'");
    leftLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickView9) {
        target.onClick(clickView9);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceMbt1Activity target = target11;
    // A second call fails here because target11 was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target11 = null;

    // Nulling the fields lets the views be released; any later use of them in the activity sees
    // null.
    target.tv_t_title = null;
    target.edt_name = null;
    target.tv_mac = null;
    target.iv_switch = null;
    target.mTvWp = null;
    target.mTvTemperature = null;
    target.mTvModel = null;
    target.mTvWd = null;

    // Listeners are removed so later clicks no longer reach the unbound activity.
    switchClickView.setOnClickListener(null);
    switchClickView = null;
    windSpeedView.setOnClickListener(null);
    windSpeedView = null;
    modelView.setOnClickListener(null);
    modelView = null;
    windDirectionView.setOnClickListener(null);
    windDirectionView = null;
    temperatureView.setOnClickListener(null);
    temperatureView = null;
    rightView.setOnClickListener(null);
    rightView = null;
    leftImageView.setOnClickListener(null);
    leftImageView = null;
    leftTextView.setOnClickListener(null);
    leftTextView = null;
    leftLayoutView.setOnClickListener(null);
    leftLayoutView = null;

    // The base binding is cleared last, after this class's own fields.
    super.unbind();
  }
}
