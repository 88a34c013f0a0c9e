/*
 * Shows a rounded confirmation dialog with an optional message and cancel and OK actions. OK
 * closes the dialog and then runs confirmListener; cancel only closes it. Both actions reach
 * onClick through ShowConfirmDialog_ViewBinding, which is released on detach.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralrolin.yade.R;

import lib.dialog.kit.listener.ActionCallback;
import lib.ui.dialog.utils.DrawableUtils;
import lib.ui.dialog.widget.base.BaseDialog;

public class ShowConfirmDialog extends BaseDialog<ShowConfirmDialog> {

    protected Unbinder unbinder;
    public ActionCallback confirmListener = null;
    /**
     * Read in onCreateView; an empty message leaves the layout's own text in place.
     */
    public String message = "";

    public ShowConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View view = View.inflate(this.context, R.layout.dialog_show_confirm, null);

        view.setBackgroundDrawable(DrawableUtils.roundedDrawable(Color.WHITE, dpToPx(8f)));
        unbinder = ButterKnife.bind(this, view);
        if (message.length() > 0) {
            // Looked up directly because no field is bound to this view.
            TextView tv_main_text = (TextView) view.findViewById(R.id.tv_main_text);
            tv_main_text.setText(message);
        }
        return view;
    }

    @Override
    public void setUiBeforeShow() {
        super.setUiBeforeShow();
    }

    @OnClick({R.id.tv_cancel, R.id.tv_ok})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                this.dismiss();
                break;
            case R.id.tv_ok:
                // Dismissing first still lets the callback run, because detach releases only the
                // binding and never clears confirmListener.
                this.dismiss();
                if (this.confirmListener != null)
                    this.confirmListener.onAction();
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
