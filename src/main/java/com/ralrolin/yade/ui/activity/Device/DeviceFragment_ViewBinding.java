/*
 * Binds a DeviceFragment's name field, seek-bar labels, address label, seek-bar container, switch
 * image and seek bar from a given root view, and routes switch clicks to the fragment's onClick.
 * The constructor must run before the fragment reads those fields, and unbind reverses the work
 * and may run only once.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.view.yadeSeekbar;

public class DeviceFragment_ViewBinding implements Unbinder {
  private DeviceFragment target;

  /**
   * Kept only so that unbind can detach the click listener after the fragment's own field has been
   * cleared.
   */
  private View ivSwitchView;

  public DeviceFragment_ViewBinding(final DeviceFragment target, View source) {
    this.target = target;

    View view;
    target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
    target.tv_seekbar = Utils.findRequiredViewAsType(source, R.id.tv_seekbar, "field 'tv_seekbar'", TextView.class);
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
    target.tv_mac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tv_mac'", TextView.class);
    target.ll_seekbar = Utils.findRequiredViewAsType(source, R.id.ll_seekbar, "field 'll_seekbar'", LinearLayout.class);
    // Looked up as a plain View first because the same view both fills the field and receives the
    // listener; the description names both uses, so a missing view reports what needed it.
    view = Utils.findRequiredView(source, R.id.iv_switch, "field 'iv_switch' and method 'onClick'");
    target.iv_switch = Utils.castView(view, R.id.iv_switch, "field 'iv_switch'", ImageView.class);
    ivSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.seek_bar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seek_bar'", yadeSeekbar.class);
  }

  @Override
  public void unbind() {
    DeviceFragment target = this.target;
    // A second call finds target already null and fails rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edt_name = null;
    target.tv_seekbar = null;
    target.tv_progress = null;
    target.tv_mac = null;
    target.ll_seekbar = null;
    target.iv_switch = null;
    target.seek_bar = null;

    // Detaching the listener drops the anonymous class's reference to the fragment.
    ivSwitchView.setOnClickListener(null);
    ivSwitchView = null;
  }
}
