package com.ralrolin.yade.ui.dialog;

public class Progress2Dialog extends lib.ui.dialog.widget.base.BaseDialog<Progress2Dialog> {

  /**
   * Public mutable statics; any assignment changes the value for every user of the class.
   */
  public static int modeOne = 11;
  public static int modeTwo = 12;

  /**
   * Passes a null context to the base; only subclasses or package code can call it.
   */
  protected Progress2Dialog() {

    super(null);
  }
}
