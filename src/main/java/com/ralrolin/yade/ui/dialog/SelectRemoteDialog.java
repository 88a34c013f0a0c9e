/*
 * Shows a choice dialog with up to four select buttons plus cancel. The type field picks the
 * layout and which buttons are hidden. The chosen button's view id goes to a ValueCallback, and
 * then the dialog closes. Clicks reach onClick through the ButterKnife binding made in
 * onCreateView, and onDetachedFromWindow releases both that binding and the callback.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralrolin.yade.R;

import lib.ui.dialog.widget.base.BaseDialog;

public class SelectRemoteDialog extends BaseDialog<SelectRemoteDialog> {
    public static int TYPE_LIGHT_DEVICE = 1;
    public static int TYPE_HIDE_SCENE = 2;
    public static int TYPE_HIDE_SELECT = 3;
    protected Unbinder unbinder;

    public ValueCallback listener = null;
    /**
     * This is read only in onCreateView, so it must be set before the view is built. A value of 0,
     * or any value that matches no constant, gives the remote layout with every button visible.
     */
    public int type = 0;

    public SelectRemoteDialog(Context context, ValueCallback listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public View onCreateView() {
        View view = null;
        // Both layouts must contain all five ids that the binding looks up, or ButterKnife.bind
        // below fails.
        if (type == TYPE_LIGHT_DEVICE) {
            view = View.inflate(this.context, R.layout.dialog_select_lightdevice, null);
        } else {
            view = View.inflate(this.context, R.layout.dialog_select_remote, null);
        }
        if (type == TYPE_HIDE_SCENE) {
            view.findViewById(R.id.btn_select_scene).setVisibility(View.GONE);
        }
        // Hidden buttons stay in the view tree as GONE, so the required-view lookups in the
        // binding still succeed.
        if (type == TYPE_HIDE_SELECT) {
            view.findViewById(R.id.btn_select1).setVisibility(View.GONE);
            view.findViewById(R.id.btn_select2).setVisibility(View.GONE);
        }
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setUiBeforeShow() {
    }

    @OnClick({R.id.btn_cancel, R.id.btn_select1, R.id.btn_select2, R.id.btn_select3, R.id.btn_select_scene})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_select1:
            case R.id.btn_select2:
            case R.id.btn_select3:
            case R.id.btn_select_scene:
                // The callback runs before dismiss, whose detach drops the listener. The listener
                // receives the clicked view id, not an index.
                if (this.listener != null) {
                    this.listener.onValueSelected(view.getId());
                }
                this.dismiss();
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        listener = null;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

}
