/*
 * Binds DryNodeActivity's title text and spinner fields, and forwards clicks on iv_left and
 * tv_right to its onClick, after the base device binding has run. unbind may run only once: it
 * clears both fields, detaches the two listeners and then releases the base binding.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseDeviceActivity_ViewBinding;

public class DryNodeActivity_ViewBinding extends BaseDeviceActivity_ViewBinding {
  /**
   * Nulled by the first unbind, so a second call throws.
   */
  private DryNodeActivity target;

  private View ivLeftView;

  private View tvRightView;

  public DryNodeActivity_ViewBinding(DryNodeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", Spinner.class);
    View view;
    // Both click targets are needed only for their clicks, so no activity field receives these
    // views. Only the private copies are kept, for unbind.
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    ivLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    DryNodeActivity target = this.target;
    // The check turns a repeated unbind into an IllegalStateException before any view is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_t_title = null;
    target.spinner = null;

    // Listeners come off before the references are dropped, so the views stop pointing back at the
    // activity.
    ivLeftView.setOnClickListener(null);
    ivLeftView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;

    super.unbind();
  }
}
