package com.ralrolin.yade.ui.dialog;

import lib.dialog.kit.widget.custom.CustomBaseDialog;

public class ChooseConnectionDialog extends CustomBaseDialog<ChooseConnectionDialog> {

  /**
   * Reachable only from this package or subclasses. It passes a null context to the base.
   */
  protected ChooseConnectionDialog()
  {
    super(null);
  }
}
