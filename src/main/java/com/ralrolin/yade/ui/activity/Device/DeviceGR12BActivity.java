/*
 * Reuses all of DeviceGR15BActivity's behaviour, only swapping in the activity_gr12b layout.
 */
package com.ralrolin.yade.ui.activity.Device;

import com.ralrolin.yade.R;

public class DeviceGR12BActivity extends DeviceGR15BActivity {
  @Override
  protected int getLayoutId() {
    return R.layout.activity_gr12b;
  }
}
