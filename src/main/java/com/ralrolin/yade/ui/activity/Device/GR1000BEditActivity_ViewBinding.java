/*
 * Binds GR1000BEditActivity's title text, right and left text views and name field, after the base
 * device binding has run. It also forwards clicks on tv_right, iv_left, tv_update_config and
 * tv_update_wallpaper to the activity's single onClick, which tells them apart by view id. unbind
 * may run only once: it clears the four fields, removes all four listeners and then hands over to
 * the base binding.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseDeviceActivity_ViewBinding;

public class GR1000BEditActivity_ViewBinding extends BaseDeviceActivity_ViewBinding {
  /**
   * A null value here marks the binding as released, which unbind uses to reject a second call.
   */
  private GR1000BEditActivity target;

  private View tvRightView;

  private View ivLeftView;

  private View tvUpdateConfigView;

  private View tvUpdateWallpaperView;

  public GR1000BEditActivity_ViewBinding(GR1000BEditActivity target, View source) {
    super(target, source);

    this.target = target;

    // A missing or mistyped view for any of these ids makes the required-view lookup throw, so the
    // screen fails at bind time instead of later with a null field.
    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    View view;
    // tv_right is found once and used both as the activity field and as the click source, so the
    // listener sits on the same view the activity holds.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
    target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // tv_left is bound only as a field here and gets no listener.
    target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two update buttons are click-only, so only their views are kept, and only for unbind to
    // detach.
    view = Utils.findRequiredView(source, R.id.tv_update_config, "method 'onClick'");
    tvUpdateConfigView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_update_wallpaper, "method 'onClick'");
    tvUpdateWallpaperView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    GR1000BEditActivity target = this.target;
    // The check turns a second unbind into an IllegalStateException rather than a null dereference
    // further down.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_t_title = null;
    target.tv_right = null;
    target.tv_left = null;
    target.edt_name = null;

    // Each listener is removed before its view reference is dropped, so the views no longer hold
    // listeners that reach the activity.
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
    tvUpdateConfigView.setOnClickListener(null);
    tvUpdateConfigView = null;
    tvUpdateWallpaperView.setOnClickListener(null);
    tvUpdateWallpaperView = null;

    // The base binding is released last, after this class has cleared what it added.
    super.unbind();
  }
}
