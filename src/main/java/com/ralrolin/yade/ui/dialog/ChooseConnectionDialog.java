package com.ralrolin.yade.ui.dialog;

import lib.ui.dialog.widget.base.BaseDialog;

public class ChooseConnectionDialog extends BaseDialog<ChooseConnectionDialog> {

  /**
   * Reachable only from this package or subclasses. It passes a null context to the base.
   */
  protected ChooseConnectionDialog()
  {
    super(null);
  }
}
