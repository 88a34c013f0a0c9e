package com.ralrolin.yade.ui.activity.Device;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.a_2;
import butterknife.internal.b_2;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseDeviceActivity_ViewBinding;

/**
 * Wires DeviceMbt1Activity's views and click handlers, and keeps the clicked views so unbind can
 * detach their listeners.
 */
public class DeviceMbt1Activity_ViewBinding extends BaseDeviceActivity_ViewBinding {
  private DeviceMbt1Activity target11;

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
   * Each required view is looked up by id under a field or method description. The base class
   * binds its own views first.
   */
  public DeviceMbt1Activity_ViewBinding(DeviceMbt1Activity target, View source) {
    super(target, source);

    this.target11 = target;

    target.tv_t_title = b_2.c(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    target.edt_name = b_2.c(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.tv_mac = b_2.c(source, R.id.tv_mac, "field 'tv_mac'", TextView.class);
    // iv_switch is both a bound field and a click target. The same view is kept in switchClickView
    // so its listener can be cleared.
    View view = b_2.b(source, R.id.iv_switch, "field 'iv_switch' and method 'onClick'");
    target.iv_switch = b_2.a(view, R.id.iv_switch, "field 'iv_switch'", ImageView.class);
    switchClickView = view;
    // Every listener forwards to onClick, which dispatches on the view id.
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickView1) {
        target.onClick(clickView1);
      }
    });
    target.mTvWp = b_2.c(source, R.id.tv_wind_speed, "field 'mTvWp'", TextView.class);
    target.mTvTemperature = b_2.c(source, R.id.tv_temperature, "field 'mTvTemperature'", TextView.class);
    target.mTvModel = b_2.c(source, R.id.tv_model, "field 'mTvModel'", TextView.class);
    target.mTvWd = b_2.c(source, R.id.tv_wind_direction, "field 'mTvWd'", TextView.class);
    view = b_2.b(source, R.id.rl_wind_speed, "method 'onClick'");
    windSpeedView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickView2) {
        target.onClick(clickView2);
      }
    });
    view = b_2.b(source, R.id.rl_model, "method 'onClick'");
    modelView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickView3) {
        target.onClick(clickView3);
      }
    });
    view = b_2.b(source, R.id.rl_wind_direction, "method 'onClick'");
    windDirectionView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickView4) {
        target.onClick(clickView4);
      }
    });
    view = b_2.b(source, R.id.rl_temperature, "method 'onClick'");
    temperatureView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickView5) {
        target.onClick(clickView5);
      }
    });
    view = b_2.b(source, R.id.tv_right, "method 'onClick'");
    rightView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickView6) {
        target.onClick(clickView6);
      }
    });
    view = b_2.b(source, R.id.iv_left, "method 'onClick'");
    leftImageView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickView7) {
        target.onClick(clickView7);
      }
    });
    view = b_2.b(source, R.id.tv_left, "method 'onClick'");
    leftTextView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickView8) {
        target.onClick(clickView8);
      }
    });
    view = b_2.b(source, R.id.rl_left, "method 'onClick'");
    leftLayoutView = view;
    view.setOnClickListener(new a_2() {
      @Override
      public void a(View clickView9) {
        target.onClick(clickView9);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceMbt1Activity target = target11;
    // unbind may run only once; a second call throws because target11 is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target11 = null;

    target.tv_t_title = null;
    target.edt_name = null;
    target.tv_mac = null;
    target.iv_switch = null;
    target.mTvWp = null;
    target.mTvTemperature = null;
    target.mTvModel = null;
    target.mTvWd = null;

    // Clearing the listeners drops the anonymous listeners that hold the activity.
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

    // The base bindings are released last, after this class's fields and listeners.
    super.unbind();
  }
}
