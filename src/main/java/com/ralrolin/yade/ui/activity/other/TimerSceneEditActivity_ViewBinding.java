/*
 * Connects the views of the timer scene editing screen to fields of TimerSceneEditActivity and
 * forwards their clicks to its onClick. The constructor looks up every view by id in source and
 * assigns the matching field. For clickable views it also keeps the view and attaches a debouncing
 * listener. unbind reverses this by clearing the fields and removing each listener, and it may be
 * called only once per binding.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.view.NumberPickerView;

public class TimerSceneEditActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind; a null value marks the bindings as cleared.
   */
  private TimerSceneEditActivity target;
  /**
   * Each view that gets a click listener is kept so that unbind can detach the listener from that
   * same view.
   */
  private View rightClickView;
  private View switchClickView;
  private View weekClickView;
  private View dayClickView;
  private View fl7ClickView;
  private View fl1ClickView;
  private View fl2ClickView;
  private View fl3ClickView;
  private View fl4ClickView;
  private View fl5ClickView;
  private View fl6ClickView;
  private View leftClickView;

  /**
   * Each required lookup throws if the id is missing from source or the view has another type, so
   * the layout must contain every id used below.
   */
  public TimerSceneEditActivity_ViewBinding(TimerSceneEditActivity target, View source) {
    this.target = target;

    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    View view;
    // The description names both the field and onClick and appears only in the error message if
    // the lookup fails.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    // castView checks that the found view is a TextView before it is assigned.
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    rightClickView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it on its
    // next pass, so a double tap calls onClick only once. Every listener passes its own view, so
    // onClick must tell the sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    // Like tv_right, the switch image is both a field and a click source.
    view = Utils.findRequiredView(source, R.id.iv_switch, "field 'iv_switch' and method 'onClick'");
    target.iv_switch = Utils.castView(view, R.id.iv_switch, "field 'iv_switch'", ImageView.class);
    switchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The week and day buttons take clicks; ll_week and ll_day are bound further down as plain
    // fields.
    view = Utils.findRequiredView(source, R.id.btn_week, "field 'btn_week' and method 'onClick'");
    target.btn_week = Utils.castView(view, R.id.btn_week, "field 'btn_week'", TextView.class);
    weekClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_day, "field 'btn_day' and method 'onClick'");
    target.btn_day = Utils.castView(view, R.id.btn_day, "field 'btn_day'", TextView.class);
    dayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The five number pickers are bound as fields only, with no listener.
    target.picker_min = Utils.findRequiredViewAsType(source, R.id.picker_min, "field 'picker_min'", NumberPickerView.class);
    target.picker_hour = Utils.findRequiredViewAsType(source, R.id.picker_hour, "field 'picker_hour'", NumberPickerView.class);
    target.picker_year = Utils.findRequiredViewAsType(source, R.id.picker_year, "field 'picker_year'", NumberPickerView.class);
    target.picker_month = Utils.findRequiredViewAsType(source, R.id.picker_month, "field 'picker_month'", NumberPickerView.class);
    target.picker_day = Utils.findRequiredViewAsType(source, R.id.picker_day, "field 'picker_day'", NumberPickerView.class);
    // fl_7 is bound before fl_1 to fl_6; the order only decides which lookup fails first.
    view = Utils.findRequiredView(source, R.id.fl_7, "field 'fl_7' and method 'onClick'");
    target.fl_7 = Utils.castView(view, R.id.fl_7, "field 'fl_7'", ImageView.class);
    fl7ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_1, "field 'fl_1' and method 'onClick'");
    target.fl_1 = Utils.castView(view, R.id.fl_1, "field 'fl_1'", ImageView.class);
    fl1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_2, "field 'fl_2' and method 'onClick'");
    target.fl_2 = Utils.castView(view, R.id.fl_2, "field 'fl_2'", ImageView.class);
    fl2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_3, "field 'fl_3' and method 'onClick'");
    target.fl_3 = Utils.castView(view, R.id.fl_3, "field 'fl_3'", ImageView.class);
    fl3ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_4, "field 'fl_4' and method 'onClick'");
    target.fl_4 = Utils.castView(view, R.id.fl_4, "field 'fl_4'", ImageView.class);
    fl4ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_5, "field 'fl_5' and method 'onClick'");
    target.fl_5 = Utils.castView(view, R.id.fl_5, "field 'fl_5'", ImageView.class);
    fl5ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_6, "field 'fl_6' and method 'onClick'");
    target.fl_6 = Utils.castView(view, R.id.fl_6, "field 'fl_6'", ImageView.class);
    fl6ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Layout containers are bound without listeners.
    target.ll_week = Utils.findRequiredViewAsType(source, R.id.ll_week, "field 'll_week'", LinearLayout.class);
    target.ll_day = Utils.findRequiredViewAsType(source, R.id.ll_day, "field 'll_day'", LinearLayout.class);
    target.ll_scenes = Utils.findRequiredViewAsType(source, R.id.ll_scenes, "field 'll_scenes'", LinearLayout.class);
    target.ll_top_scenes = Utils.findRequiredViewAsType(source, R.id.ll_top_scenes, "field 'll_top_scenes'", LinearLayout.class);
    // iv_left has no field in the activity; it is looked up only so a click listener can be
    // attached.
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    leftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Target is copied and then cleared first, so a second call finds null and throws instead of
    // clearing the fields again.
    TimerSceneEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to its views.
    target.tv_t_title = null;
    target.tv_right = null;
    target.tv_left = null;
    target.edt_name = null;
    target.iv_switch = null;
    target.btn_week = null;
    target.btn_day = null;
    target.picker_min = null;
    target.picker_hour = null;
    target.picker_year = null;
    target.picker_month = null;
    target.picker_day = null;
    target.fl_7 = null;
    target.fl_1 = null;
    target.fl_2 = null;
    target.fl_3 = null;
    target.fl_4 = null;
    target.fl_5 = null;
    target.fl_6 = null;
    target.ll_week = null;
    target.ll_day = null;
    target.ll_scenes = null;
    target.ll_top_scenes = null;

    // Each kept view loses its listener, which still refers to target, and is then forgotten.
    rightClickView.setOnClickListener(null);
    rightClickView = null;
    switchClickView.setOnClickListener(null);
    switchClickView = null;
    weekClickView.setOnClickListener(null);
    weekClickView = null;
    dayClickView.setOnClickListener(null);
    dayClickView = null;
    fl7ClickView.setOnClickListener(null);
    fl7ClickView = null;
    fl1ClickView.setOnClickListener(null);
    fl1ClickView = null;
    fl2ClickView.setOnClickListener(null);
    fl2ClickView = null;
    fl3ClickView.setOnClickListener(null);
    fl3ClickView = null;
    fl4ClickView.setOnClickListener(null);
    fl4ClickView = null;
    fl5ClickView.setOnClickListener(null);
    fl5ClickView = null;
    fl6ClickView.setOnClickListener(null);
    fl6ClickView = null;
    leftClickView.setOnClickListener(null);
    leftClickView = null;
  }
}
