/*
 * Looks up the activity's views by id and stores them in its fields. Clicks on the right text and
 * the left icon go to the activity's onClick through debouncing listeners. unbind reverses this:
 * it clears the fields and listeners, fails if run twice, and then lets the base binding clear its
 * own.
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

public class DeviceMR8BActivity_ViewBinding extends BaseDeviceActivity_ViewBinding {
  private DeviceMR8BActivity target9;

  /**
   * Kept so unbind can remove the click listeners.
   */
  private View rightButtonView;
  private View leftButtonView;

  public DeviceMR8BActivity_ViewBinding(final DeviceMR8BActivity target9, View source9) {
    super(target9, source9);

    this.target9 = target9;

    // Each lookup throws if the view is missing or of another type, and the description text names
    // the field in that error.
    target9.edt_name = Utils.findRequiredViewAsType(source9, R.id.edt_name, "field 'edt_name'", EditText.class);
    target9.tv_t_title = Utils.findRequiredViewAsType(source9, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    View view;
    view = Utils.findRequiredView(source9, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target9.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    rightButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target9.onClick(p0);
      }
    });
    target9.tv_mac = Utils.findRequiredViewAsType(source9, R.id.tv_mac, "field 'tv_mac'", TextView.class);
    target9.rl_trbn = Utils.findRequiredViewAsType(source9, R.id.rl_trbn, "field 'rl_trbn'", RelativeLayout.class);
    view = Utils.findRequiredView(source9, R.id.iv_left, "method 'onClick'");
    leftButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target9.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceMR8BActivity target9 = this.target9;
    // A second call finds target9 null and throws.
    if (target9 == null) throw new IllegalStateException("Bindings already cleared.");
    this.target9 = null;

    target9.edt_name = null;
    target9.tv_t_title = null;
    target9.tv_right = null;
    target9.tv_mac = null;
    target9.rl_trbn = null;

    rightButtonView.setOnClickListener(null);
    rightButtonView = null;
    leftButtonView.setOnClickListener(null);
    leftButtonView = null;

    super.unbind();
  }
}
