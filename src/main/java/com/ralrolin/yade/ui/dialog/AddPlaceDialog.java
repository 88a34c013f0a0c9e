/*
 * Shows a dialog with two place actions and a cancel button. The first opens the place editor
 * screen; the second runs a confirm callback the caller may set on the public field. Every bound
 * button closes the dialog after its action. The ButterKnife binding made in onCreateView is
 * released on detach.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.activity.other.PlaceEditActivity;
import com.ralrolin.yade.utils.IntentUtil;

import lib.dialog.kit.listener.ActionCallback;
import lib.ui.dialog.widget.base.BaseDialog;

public class AddPlaceDialog extends BaseDialog<AddPlaceDialog> {

    protected Unbinder unbinder;

    /**
     * Read at click time, so it may be set any time before the second button is pressed; left
     * null, that button only closes the dialog.
     */
    public ActionCallback confirmListener = null;

    public AddPlaceDialog(Context context) {
        super(context);
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(context, R.layout.dialog_add_place, null);
        unbinder = ButterKnife.bind(this,inflate);

        return inflate;
    }

    @Override
    public void setUiBeforeShow() {

    }


    @OnClick({R.id.btn_cancel, R.id.btn_1, R.id.btn_2})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_1:
            {
                // No extras are passed to the editor.
                Intent intent = new Intent(context, PlaceEditActivity.class);
                IntentUtil.startActivitySafely(context, intent);
                break;
            }
            case R.id.btn_2:
            {
                if(null != confirmListener) {
                    confirmListener.onAction();
                }
                break;
            }
            case R.id.btn_cancel:
            {
                break;
            }
            // Only ids bound by the binding arrive here; any other returns without dismissing.
            default:
                return;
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
