/*
 * Offers single, group and cancel buttons. The first two run their ActionCallback if one is set,
 * then dismiss. Binding happens in onCreateView and, if a detach cleared it, again on attach
 * against the decor view, so the dialog can be shown more than once.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralrolin.yade.R;

import lib.dialog.kit.listener.ActionCallback;
import lib.ui.dialog.widget.base.BaseDialog;

public class SelectControlGroupDialog extends BaseDialog<AddBottomDialog> {

  protected Unbinder unbinder;

  /**
   * Optional callbacks. When one is null, its button only closes the dialog.
   */
  public ActionCallback singleListener = null;
  public ActionCallback groupListener = null;

    public SelectControlGroupDialog(Context context) {
        super(context);
    }

    @Override
    public void setUiBeforeShow() {
    }

    @Override
    public View onCreateView() {

        View inflate = View.inflate(context, R.layout.dialog_selectcontrolgroup, null);
        unbinder = ButterKnife.bind(this, inflate);

        return inflate;
    }

    @OnClick({R.id.btn_cancel, R.id.btn_group, R.id.btn_single})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_cancel:
                      break;
            case R.id.btn_single:
                if (singleListener != null){
                    singleListener.onAction();
                }
                break;
            case R.id.btn_group:
                if (groupListener != null){
                    groupListener.onAction();
                }
                break;
            // Any other id returns early and skips dismiss. Only the three handled buttons close
            // the dialog.
            default:
                return;
        }

        dismiss();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebinds only when a detach has nulled unbinder, so an attach after onCreateView does not
        // bind twice.
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this, getWindow().getDecorView());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (unbinder != null) {
            unbinder.unbind();
            // Nulling the field arms the rebind in onAttachedToWindow and prevents a second
            // unbind, which would throw.
            unbinder = null;
        }
    }
}
