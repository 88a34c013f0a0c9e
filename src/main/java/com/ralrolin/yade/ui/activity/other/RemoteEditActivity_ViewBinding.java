/*
 * Extends the base device binding with the remote edit screen's own views. The superclass binds
 * its part first, then this class binds the name, title, image, enable row, switch, panel and type
 * selector and routes five clicks to the activity's onClick. unbind clears this class's fields and
 * listeners before handing over to the superclass, so the base binding is released last.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseDeviceActivity_ViewBinding;

public class RemoteEditActivity_ViewBinding extends BaseDeviceActivity_ViewBinding {
    /**
     * Kept apart from the superclass's own state so this class can tell by itself whether it has
     * already been unbound.
     */
    private RemoteEditActivity target;
    private View tvRightView;
    private View rlEnableView;
    private View tvSelectTypeView;
    private View ivLeftView;
    private View ivRefreshView;

    public RemoteEditActivity_ViewBinding(RemoteEditActivity activity, View v) {
        // super runs first, so the base binding has filled its fields before these lookups start;
        // a missing id in either part stops construction with an exception.
        super(activity, v);
        this.target = activity;


        activity.edt_name = Utils.findRequiredViewAsType(v, R.id.edt_name, "field 'edt_name'", EditText.class);

        activity.tv_t_title = Utils.findRequiredViewAsType(v, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);

        View view = Utils.findRequiredView(v, R.id.tv_right, "field 'tv_right' and method 'onClick'");
        activity.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);

        this.tvRightView = view;
        tvRightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });

        // iv_remote_x1 is bound as a Fresco SimpleDraweeView, so the layout must use that type at
        // this id.
        activity.iv_remote_x1 = Utils.findRequiredViewAsType(v, R.id.iv_remote_x1, "field 'iv_remote_x1'", SimpleDraweeView.class);

        view = Utils.findRequiredView(v, R.id.rl_enable, "field 'rl_enable' and method 'onClick'");
        // Stored as a plain View with no castView, so rl_enable accepts whatever view type the
        // layout has at this id.
        activity.rl_enable = view;

        this.rlEnableView = view;
        rlEnableView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });

        activity.iv_switch = Utils.findRequiredViewAsType(v, R.id.iv_switch, "field 'iv_switch'", ImageView.class);

        activity.rl_panel = Utils.findRequiredViewAsType(v, R.id.rl_panel, "field 'rl_panel'", RelativeLayout.class);

        view = Utils.findRequiredView(v, R.id.tv_select_type, "field 'tv_select_type' and method 'onClick'");
        activity.tv_select_type = Utils.castView(view, R.id.tv_select_type, "field 'tv_select_type'", TextView.class);

        this.tvSelectTypeView = view;
        tvSelectTypeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });

        view = Utils.findRequiredView(v, R.id.iv_left, "method 'onClick'");
        this.ivLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });


        // iv_refresh, like iv_left, is bound only for its click and gets no activity field.
        view = Utils.findRequiredView(v, R.id.iv_refresh, "method 'onClick'");
        this.ivRefreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });


    }

    @Override
    public void unbind() {
        RemoteEditActivity activity = this.target;
        // On a second call the exception is thrown before super.unbind, so this path never asks
        // the superclass to unbind twice.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            activity.edt_name = null;
            activity.tv_t_title = null;
            activity.tv_right = null;
            activity.iv_remote_x1 = null;
            activity.rl_enable = null;
            activity.iv_switch = null;
            activity.rl_panel = null;
            activity.tv_select_type = null;

            this.tvRightView.setOnClickListener(null);
            this.tvRightView = null;

            this.rlEnableView.setOnClickListener(null);
            this.rlEnableView = null;

            this.tvSelectTypeView.setOnClickListener(null);
            this.tvSelectTypeView = null;

            this.ivLeftView.setOnClickListener(null);
            this.ivLeftView = null;

            this.ivRefreshView.setOnClickListener(null);
            this.ivRefreshView = null;


        }

        // Runs after this class's listeners are removed, releasing the base binding last.
        super.unbind();
    }
}
