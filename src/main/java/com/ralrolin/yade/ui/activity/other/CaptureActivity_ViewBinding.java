/*
 * Binds CaptureActivity's right-hand header TextView by id and clears it on unbind. The activity
 * reference is nulled first, so a second unbind throws instead of running again.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class CaptureActivity_ViewBinding implements Unbinder {
  private CaptureActivity activity;

  /**
   * binding assign target.
   */
  public CaptureActivity_ViewBinding(CaptureActivity target, View view) {
    this.activity = target;
    // Throws, naming the field, if the layout has no TextView with this id.
    target.tv_right = Utils.findRequiredViewAsType(view, R.id.tv_right, "field 'tv_right'", TextView.class);
  }

  @Override
  public void unbind() {
    CaptureActivity target = this.activity;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.activity = null;

    target.tv_right = null;
  }
}
