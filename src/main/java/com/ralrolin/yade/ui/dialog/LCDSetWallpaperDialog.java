package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralrolin.yade.R;

import lib.dialog.kit.listener.ActionCallback;

/**
 * Bottom sheet of the LCD panel's wallpaper sources: take a photo, choose one, or (when a listener
 * is set) a default picture. Each action goes to the callback the caller sets; default and cancel
 * close the sheet.
 */
public class LCDSetWallpaperDialog extends lib.ui.dialog.widget.base.BottomBaseDialog<LCDSetWallpaperDialog>
    implements View.OnClickListener {

  View v_select_default;

  protected Unbinder unbinder;
  protected ActionCallback cameraListener = null;
  protected ActionCallback chooseListener = null;
  protected ActionCallback selectDefaultListener = null;

  /**
   * Passes a null context to the base; only subclasses or package code can call it.
   */
  protected LCDSetWallpaperDialog() {

    super(null);
  }

  public LCDSetWallpaperDialog(Context context) {
    super(context);
  }

  @Override
  public View onCreateView() {
    View inflate = View.inflate(context, R.layout.dialog_add_photo, null);
    unbinder = ButterKnife.bind(this, inflate);
    View selectDefault = inflate.findViewById(R.id.btn_select_default);
    selectDefault.setVisibility(selectDefaultListener != null ? View.VISIBLE : View.GONE);
    v_select_default.setVisibility(selectDefault.getVisibility());
    selectDefault.setOnClickListener(this);
    inflate.findViewById(R.id.btn_Camera).setOnClickListener(this);
    inflate.findViewById(R.id.btn_choose).setOnClickListener(this);
    inflate.findViewById(R.id.btn_cancel).setOnClickListener(this);
    return inflate;
  }

  public void setCameraListener(ActionCallback listener) {
    this.cameraListener = listener;
  }

  public void setChooseListener(ActionCallback listener) {
    this.chooseListener = listener;
  }

  /**
   * Shows the default row; call it before the sheet is shown.
   */
  public void setSelectDefaultListener(ActionCallback listener) {
    this.selectDefaultListener = listener;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_Camera:
        if (cameraListener != null) cameraListener.onAction();
        break;
      case R.id.btn_choose:
        if (chooseListener != null) chooseListener.onAction();
        break;
      case R.id.btn_select_default:
        if (selectDefaultListener != null) selectDefaultListener.onAction();
        // falls through to dismiss
      case R.id.btn_cancel:
        dismiss();
        break;
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }
}
