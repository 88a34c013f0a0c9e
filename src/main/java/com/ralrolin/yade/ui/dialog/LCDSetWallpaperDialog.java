package com.ralrolin.yade.ui.dialog;

public class LCDSetWallpaperDialog extends b.a.b.c.a.b_2<LCDSetWallpaperDialog> {

  /**
   * Passes a null context to the base; only subclasses or package code can call it.
   */
  protected LCDSetWallpaperDialog() {

    super(null);
  }
}
