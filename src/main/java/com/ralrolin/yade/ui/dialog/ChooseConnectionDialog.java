/*
 * Reuses the shared confirm layout and replaces its text with the Bluetooth prompt. Both buttons
 * go to one onClick, which closes the dialog in every case. ButterKnife binds the two buttons in
 * onCreateView, and the binding is released when the window detaches.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calterex.csrmeshdemo2.api.MeshLibraryManager;
import com.ralrolin.yade.R;

import lib.ui.dialog.utils.DrawableUtils;
import lib.ui.dialog.widget.base.BaseDialog;

/**
 * Asks to connect over the Bluetooth bridge, the mesh connection devices are added through. OK
 * selects the Bluetooth channel (which looks for a bridge and connects it); cancel only closes.
 */
public class ChooseConnectionDialog extends BaseDialog<ChooseConnectionDialog> {

  protected Unbinder unbinder;

  protected ChooseConnectionDialog()
  {
    super(null);
  }

  public ChooseConnectionDialog(Context context)
  {
    super(context);
  }

  @Override
  public View onCreateView() {
    widthScale(0.85f);
    View inflate = View.inflate(context, R.layout.dialog_show_confirm, null);
    // Gives the white background rounded corners with an 8dp radius converted to pixels.
    inflate.setBackgroundDrawable(DrawableUtils.roundedDrawable(Color.WHITE, dpToPx(8f)));
    ((TextView) inflate.findViewById(R.id.tv_main_text)).setText(R.string.bluetooth_selected_to_add_devices);
    unbinder = ButterKnife.bind(this, inflate);
    return inflate;
  }

  @OnClick({R.id.tv_cancel, R.id.tv_ok})
  public void onClick(View view) {
    // Bluetooth is selected only when the mesh manager exists; with no instance, OK just closes
    // like cancel.
    if (view.getId() == R.id.tv_ok && MeshLibraryManager.getInstance() != null) {
      MeshLibraryManager.getInstance().selectBluetoothChannel();
    }
    dismiss();
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }
}
