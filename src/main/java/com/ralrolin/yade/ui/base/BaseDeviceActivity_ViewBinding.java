/*
 * Fills rl_update_mcu on a BaseDeviceActivity from the given source view, and clears it again on
 * unbind.
 */
package com.ralrolin.yade.ui.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class BaseDeviceActivity_ViewBinding implements Unbinder {
  private BaseDeviceActivity target;
  public BaseDeviceActivity_ViewBinding(BaseDeviceActivity target, View source) {
    this.target = target;

   target.rl_update_mcu = Utils.findRequiredView(source, R.id.rl_update_mcu, "field 'rl_update_mcu'");
  }

  @Override
  public void unbind() {
    BaseDeviceActivity target = this.target;
    // A second unbind throws, because the target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rl_update_mcu = null;
  }
}
