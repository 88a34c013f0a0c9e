/*
 * Looks up the LightEditActivity views in a source view, stores them in the activity's fields, and
 * sends clicks on five views to the activity's single onClick. The constructor does all the
 * binding in one pass. It also keeps each clickable view in a field of this object, so unbind can
 * later detach that view's listener. unbind clears the activity's fields and those listeners, and
 * it may run only once: a second call finds target null and throws IllegalStateException.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class LightEditActivity_ViewBinding implements Unbinder {
  /**
   * Serves as the bound-state flag: unbind sets it to null, and a later call uses that to detect a
   * repeat unbind.
   */
  private LightEditActivity target;

  private View rightView;

  private View leftView;

  private View selectDevicesView;

  private View studyView;

  private View curValueView;

  public LightEditActivity_ViewBinding(final LightEditActivity target, View source) {
    this.target = target;

    // Every lookup is required, so a missing id or a view of another class makes construction
    // fail; the quoted text names the field in that error.
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    View view;
    // tv_right is both a bound field and a click source, so it is looked up once as a plain View,
    // cast for the field, and kept in rightView for unbind.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    rightView = view;
    // Each listener forwards to target.onClick, so all five clickable views share one method that
    // must tell them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_mac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tv_mac'", TextView.class);
    target.tv_cur_value = Utils.findRequiredViewAsType(source, R.id.tv_cur_value, "field 'tv_cur_value'", TextView.class);
    target.tv_dest_value = Utils.findRequiredViewAsType(source, R.id.tv_dest_value, "field 'tv_dest_value'", TextView.class);
    target.tv_device = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'tv_device'", TextView.class);
    // iv_left, rl_select_devices, rl_study and rl_cur_value are click sources only; the activity
    // has no field for them.
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_select_devices, "method 'onClick'");
    selectDevicesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_study, "method 'onClick'");
    studyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_cur_value, "method 'onClick'");
    curValueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    LightEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views once unbinding is done.
    target.edt_name = null;
    target.tv_t_title = null;
    target.tv_right = null;
    target.tv_mac = null;
    target.tv_cur_value = null;
    target.tv_dest_value = null;
    target.tv_device = null;

    // Listeners are removed because each anonymous listener holds the target; the view fields are
    // then nulled as well.
    rightView.setOnClickListener(null);
    rightView = null;
    leftView.setOnClickListener(null);
    leftView = null;
    selectDevicesView.setOnClickListener(null);
    selectDevicesView = null;
    studyView.setOnClickListener(null);
    studyView = null;
    curValueView.setOnClickListener(null);
    curValueView = null;
  }
}
