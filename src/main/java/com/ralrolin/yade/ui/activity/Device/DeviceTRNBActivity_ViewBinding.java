/*
 * Binds DeviceTRNBActivity's layout views into its fields after the base binding runs, and routes
 * clicks on tv_right and iv_left to the activity's onClick. unbind undoes this in reverse: it
 * clears the fields, removes both listeners and then unbinds the base class.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseDeviceActivity_ViewBinding;

public class DeviceTRNBActivity_ViewBinding extends BaseDeviceActivity_ViewBinding {
  private DeviceTRNBActivity target;

  private View tvRightView;

  private View ivLeftView;

  public DeviceTRNBActivity_ViewBinding(DeviceTRNBActivity target, View source) {
    super(target, source);
    this.target = target;

    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    View view;
    // tv_right is looked up once and used both as the field and as the click source, and it is
    // kept so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    // DebouncingOnClickListener drops a second click that arrives before the first one's dispatch
    // is re-enabled, so a quick double tap cannot toggle edit mode twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tv_mac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tv_mac'", TextView.class);
    target.rl_trbn = Utils.findRequiredViewAsType(source, R.id.rl_trbn, "field 'rl_trbn'", RelativeLayout.class);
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
    DeviceTRNBActivity target = this.target;
    // A second unbind call throws, because target is cleared on the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_name = null;
    target.tv_t_title = null;
    target.tv_right = null;
    target.tv_mac = null;
    target.rl_trbn = null;

    tvRightView.setOnClickListener(null);
    tvRightView = null;
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;

    super.unbind();
  }
}
