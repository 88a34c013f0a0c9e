package com.ralrolin.yade.ui.dialog;

public class LCDSetWallpaperDialog extends lib.ui.dialog.widget.base.BottomBaseDialog<LCDSetWallpaperDialog> {

  /**
   * Passes a null context to the base; only subclasses or package code can call it.
   */
  protected LCDSetWallpaperDialog() {

    super(null);
  }
}
