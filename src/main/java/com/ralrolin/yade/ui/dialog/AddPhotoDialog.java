/*
 * Offers photo actions as a dialog: camera, choosing one, and optionally a default. Each button
 * calls a callback the caller sets. The setters must run before the view is created, because the
 * optional default row is shown or hidden only then. ButterKnife binds the views and onClick when
 * the layout is inflated and unbinds them when the dialog detaches. Camera and choose leave the
 * dialog open; cancel and the default action close it.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralrolin.yade.R;

import lib.dialog.kit.listener.ActionCallback;
import lib.ui.dialog.widget.base.BaseDialog;

public class AddPhotoDialog extends BaseDialog<AddPhotoDialog> {

    /**
     * Callbacks stay null until set; a null callback makes its button do nothing beyond any
     * dismissal.
     */
    protected ActionCallback cameraListener = null;
    protected ActionCallback chooseListener = null;
    protected ActionCallback selectDefaultListener = null;
    @BindView(R.id.btn_select_default)
    TextView btn_select_default;
    @BindView(R.id.v_select_default)
    View v_select_default;

    protected Unbinder unbinder;

    @Override
    public void setUiBeforeShow() {

    }

    public AddPhotoDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(context, R.layout.dialog_add_photo, null);
        unbinder = ButterKnife.bind(this,inflate);

        // Decided once at view creation. With no default callback both the paired view and the
        // button are GONE, so a callback set afterwards has no button to reach it.
        v_select_default.setVisibility(selectDefaultListener != null? View.VISIBLE:View.GONE);
        btn_select_default.setVisibility(selectDefaultListener != null? View.VISIBLE:View.GONE);

        return inflate;
    }

    public void setCameraListener(ActionCallback listener)
    {
        this.cameraListener = listener;
    }

    public void setChooseListener(ActionCallback listener)
    {
        this.chooseListener = listener;
    }

    public void setSelectDefaultListener(ActionCallback listener)
    {
        this.selectDefaultListener = listener;
    }

    @OnClick({R.id.btn_select_default, R.id.btn_cancel, R.id.btn_choose, R.id.btn_Camera})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_select_default:
            {
                if(null != selectDefaultListener) {
                    selectDefaultListener.onAction();
                }
            }
            // falls through to dismiss the dialog
            case R.id.btn_cancel:
            {
                dismiss();
                break;
            }
            // Camera and choose do not dismiss, so their callbacks decide whether the dialog
            // closes.
            case R.id.btn_Camera:
            {
                if(null != cameraListener) {
                    cameraListener.onAction();
                }
                break;
            }
            case R.id.btn_choose:
            {
                if(null != chooseListener) {
                    chooseListener.onAction();
                }
                break;
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Unbinding clears the bound view fields and the click listeners once the dialog is gone.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }
}
