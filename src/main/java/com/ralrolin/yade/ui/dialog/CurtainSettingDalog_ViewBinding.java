/*
 * Binds the curtain dialog's switch icon as a field, and the restore and switch rows as click
 * sources that forward to onClick. Unbind nulls the icon field on the dialog and removes both row
 * listeners; a second call throws.
 */
package com.ralrolin.yade.ui.dialog;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class CurtainSettingDalog_ViewBinding implements Unbinder {
  private CurtainSettingDalog target;

  private View restoreView;

  private View switchView;

  public CurtainSettingDalog_ViewBinding(CurtainSettingDalog target, View source) {
    this.target = target;

    View view;
    // Must be an ImageView, since the dialog sets image resources on it.
    target.iv_switch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'iv_switch'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_restore, "method 'onClick'");
    restoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_switch, "method 'onClick'");
    switchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // Kept in a local so the dialog's field can still be cleared after this.target is nulled.
    CurtainSettingDalog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_switch = null;

    // The row listeners hold the constructor's target, so clearing them stops clicks reaching the
    // dialog.
    restoreView.setOnClickListener(null);
    restoreView = null;
    switchView.setOnClickListener(null);
    switchView = null;
  }
}
