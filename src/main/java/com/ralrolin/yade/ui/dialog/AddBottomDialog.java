/*
 * Shows a bottom sheet with two ways to add something under a parent: one opens the group screen,
 * the other adds a single device. Both get the parent id given to the constructor. ButterKnife
 * binds the layout when the view is created and routes the three buttons to onClick, which acts
 * and then dismisses. The binding is released when the dialog leaves the window.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.activity.other.GroupActivity;
import com.ralrolin.yade.ui.fragment.MainFragment;
import com.ralrolin.yade.utils.IntentUtil;

import lib.ui.dialog.widget.base.BaseDialog;

public class AddBottomDialog extends BaseDialog<AddBottomDialog> {
    protected Unbinder unbinder;

    @Override
    public void setUiBeforeShow() {

    }

    private int parentId;
    public AddBottomDialog(Context context, int parentId) {
        super(context);
        this.parentId = parentId;
    }

    @Override
    public View onCreateView() {
        View inflate = View.inflate(context, R.layout.dialog_add_bottom, null);
        // Keeps the Unbinder so onDetachedFromWindow can clear the click listeners bound here.
        unbinder = ButterKnife.bind(this,inflate);
        return inflate;
    }

    @OnClick({R.id.btn_cancel, R.id.btn_group, R.id.btn_single})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.btn_group:
            {
                Intent intent = new Intent(context, GroupActivity.class);
                // GroupActivity receives the parent under the "parent_id" extra key.
                intent.putExtra("parent_id", parentId);
                IntentUtil.startActivitySafely(context, intent);
                break;
            }
            case R.id.btn_single:
            {
                // Adding a single device goes through MainFragment's static helper with the same
                // parent id.
                MainFragment.addDevice(context, parentId);
                break;
            }
            case R.id.btn_cancel:
            {
                break;
            }
            // The binding routes only the three listed ids here, so this path returns without
            // dismissing.
            default:
                return;
        }
        // Reached after any of the three buttons, so the sheet closes whether the user added
        // something or cancelled.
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
