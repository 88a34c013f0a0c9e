/*
 * ButterKnife binding for DeviceGR15BActivity. The constructor finds each required view by id and
 * stores it in the activity's fields, then attaches debouncing click listeners on tv_right and
 * iv_left that forward to onClick. unbind undoes this by nulling the fields, detaching both
 * listeners and finally clearing the base bindings.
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

public class DeviceGR15BActivity_ViewBinding extends BaseDeviceActivity_ViewBinding {
  /**
   * Null once unbind has run, which is how a second unbind is rejected.
   */
  private DeviceGR15BActivity target;

  /**
   * Kept only so unbind can remove the listener; iv_left likewise has no field in the activity.
   */
  private View tvRightView;

  private View ivLeftView;

  public DeviceGR15BActivity_ViewBinding(DeviceGR15BActivity target, View view) {
    super(target, view);
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from the view or has another type,
    // naming the field in the message.
    target.edt_name = Utils.findRequiredViewAsType(view, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.tv_t_title = Utils.findRequiredViewAsType(view, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    // tv_right is found once and serves both the field and the click listener, hence the combined
    // description.
    View view1 = Utils.findRequiredView(view, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view1, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view1;
    // DebouncingOnClickListener filters clicks that arrive before the previous one has been
    // handled.
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_mac = Utils.findRequiredViewAsType(view, R.id.tv_mac, "field 'tv_mac'", TextView.class);
    target.iv_0 = Utils.findRequiredViewAsType(view, R.id.iv_0, "field 'iv_0'", ImageView.class);
    target.iv_1 = Utils.findRequiredViewAsType(view, R.id.iv_1, "field 'iv_1'", ImageView.class);
    target.iv_2 = Utils.findRequiredViewAsType(view, R.id.iv_2, "field 'iv_2'", ImageView.class);
    target.iv_3 = Utils.findRequiredViewAsType(view, R.id.iv_3, "field 'iv_3'", ImageView.class);
    target.iv_4 = Utils.findRequiredViewAsType(view, R.id.iv_4, "field 'iv_4'", ImageView.class);
    target.iv_5 = Utils.findRequiredViewAsType(view, R.id.iv_5, "field 'iv_5'", ImageView.class);
    target.iv_6 = Utils.findRequiredViewAsType(view, R.id.iv_6, "field 'iv_6'", ImageView.class);
    target.iv_7 = Utils.findRequiredViewAsType(view, R.id.iv_7, "field 'iv_7'", ImageView.class);
    target.iv_8 = Utils.findRequiredViewAsType(view, R.id.iv_8, "field 'iv_8'", ImageView.class);
    target.iv_9 = Utils.findRequiredViewAsType(view, R.id.iv_9, "field 'iv_9'", ImageView.class);
    target.iv_10 = Utils.findRequiredViewAsType(view, R.id.iv_10, "field 'iv_10'", ImageView.class);
    target.iv_sp = Utils.findRequiredViewAsType(view, R.id.iv_sp, "field 'iv_sp'", ImageView.class);
    // iv_left is bound for its click only, and view1 is reused for it.
    view1 = Utils.findRequiredView(view, R.id.iv_left, "method 'onClick'");
    ivLeftView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceGR15BActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_name = null;
    target.tv_t_title = null;
    target.tv_right = null;
    target.tv_mac = null;
    target.iv_0 = null;
    target.iv_1 = null;
    target.iv_2 = null;
    target.iv_3 = null;
    target.iv_4 = null;
    target.iv_5 = null;
    target.iv_6 = null;
    target.iv_7 = null;
    target.iv_8 = null;
    target.iv_9 = null;
    target.iv_10 = null;
    target.iv_sp = null;

    // Listeners are removed before the references are dropped, so these views stop calling into
    // the activity.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;

    // The base class bindings are cleared last.
    super.unbind();
  }
}
