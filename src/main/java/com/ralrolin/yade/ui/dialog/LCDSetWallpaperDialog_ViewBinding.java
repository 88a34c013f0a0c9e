package com.ralrolin.yade.ui.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class LCDSetWallpaperDialog_ViewBinding implements Unbinder {
  private LCDSetWallpaperDialog target;

  public LCDSetWallpaperDialog_ViewBinding(LCDSetWallpaperDialog target, View source) {
    // Fails with IllegalStateException when the layout has no v_select_default view.
    Utils.findRequiredView(source, R.id.v_select_default, "field 'v_select_default'");
    throw null;
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
