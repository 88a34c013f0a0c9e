/*
 * Binds DeviceGR10BActivity's name field, title, edit button, address label and six key images
 * from a root view, and wires the edit button and the back image to its onClick. The base binding
 * runs first in the constructor and last in unbind, so BaseDeviceActivity's fields are set before
 * this class's fields and cleared after them. unbind reverses everything and may run only once.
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

public class DeviceGR10BActivity_ViewBinding extends BaseDeviceActivity_ViewBinding {
  private DeviceGR10BActivity target;

  /**
   * Kept so that unbind can detach the listener after the activity's field has been cleared.
   */
  private View tvRightView;

  /**
   * iv_left has no field on the activity, only a click binding, so this reference is the only
   * handle unbind has on it.
   */
  private View ivLeftView;

  public DeviceGR10BActivity_ViewBinding(final DeviceGR10BActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    // Clicks pass through ButterKnife's debouncing listener before reaching onClick, which toggles
    // edit mode for this view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_mac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tv_mac'", TextView.class);
    target.iv_1 = Utils.findRequiredViewAsType(source, R.id.iv_1, "field 'iv_1'", ImageView.class);
    target.iv_2 = Utils.findRequiredViewAsType(source, R.id.iv_2, "field 'iv_2'", ImageView.class);
    target.iv_3 = Utils.findRequiredViewAsType(source, R.id.iv_3, "field 'iv_3'", ImageView.class);
    target.iv_4 = Utils.findRequiredViewAsType(source, R.id.iv_4, "field 'iv_4'", ImageView.class);
    target.iv_5 = Utils.findRequiredViewAsType(source, R.id.iv_5, "field 'iv_5'", ImageView.class);
    target.iv_6 = Utils.findRequiredViewAsType(source, R.id.iv_6, "field 'iv_6'", ImageView.class);
    // Found by id only, with no cast, because no field holds this view.
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceGR10BActivity target = this.target;
    // A second call fails because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_name = null;
    target.tv_t_title = null;
    target.tv_right = null;
    target.tv_mac = null;
    target.iv_1 = null;
    target.iv_2 = null;
    target.iv_3 = null;
    target.iv_4 = null;
    target.iv_5 = null;
    target.iv_6 = null;

    tvRightView.setOnClickListener(null);
    tvRightView = null;
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;

    // Base bindings are released after this class's own.
    super.unbind();
  }
}
