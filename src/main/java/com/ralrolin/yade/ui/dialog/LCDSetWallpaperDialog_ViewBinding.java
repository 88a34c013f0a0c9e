/*
 * Fills LCDSetWallpaperDialog's v_select_default field from the layout and clears it on unbind.
 * The dialog sets its own click listeners, so there are none to remove here.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class LCDSetWallpaperDialog_ViewBinding implements Unbinder {
  private LCDSetWallpaperDialog target;

  public LCDSetWallpaperDialog_ViewBinding(LCDSetWallpaperDialog target, View source) {
    this.target = target;
    // Throws if the layout lacks this view; the dialog uses the field right after binding.
    target.v_select_default = Utils.findRequiredView(source, R.id.v_select_default, "field 'v_select_default'");
  }

  @Override
  public void unbind() {
    LCDSetWallpaperDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    target.v_select_default = null;
  }
}
