/*
 * Looks up the place edit screen's views in an already inflated root view, stores them in the
 * activity's fields and routes clicks on five of them to the activity's single onClick method. All
 * lookups happen in the constructor, each failing at once if an id is missing or has the wrong
 * type. unbind then nulls the same fields, detaches the same listeners and may run only once per
 * binding.
 */
package com.ralrolin.yade.ui.activity.other;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class PlaceEditActivity_ViewBinding implements Unbinder {
    /**
     * Held until unbind; a null value afterwards is what marks this binding as already cleared.
     */
    private PlaceEditActivity target;
    /**
     * Kept only for views that get a click listener, so unbind can detach each one; views bound
     * purely as fields need no entry here.
     */
    private View edtNameView;
    private View ckShowpwdView;
    private View tvRightView;
    private View rlDeleteView;
    private View ivLeftView;

    public PlaceEditActivity_ViewBinding(PlaceEditActivity activity, View v) {
        this.target = activity;


        // findRequiredView throws IllegalStateException naming the field and method when the id is
        // absent, so a layout without edt_name fails here instead of leaving a null field;
        // castView then checks the type.
        View view = Utils.findRequiredView(v, R.id.edt_name, "field 'edt_name' and method 'onClick'");
        activity.edt_name = Utils.castView(view, R.id.edt_name, "field 'edt_name'", EditText.class);

        this.edtNameView = view;
        // The debouncing listener drops a click that arrives before it has re-enabled, so a quick
        // double tap reaches onClick once; every listener passes the tapped view, which is how
        // onClick tells the sources apart.
        edtNameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });

        activity.edt_key = Utils.findRequiredViewAsType(v, R.id.edt_key, "field 'edt_key'", EditText.class);

        view = Utils.findRequiredView(v, R.id.ck_showpwd, "field 'ck_showpwd' and method 'onClick'");
        activity.ck_showpwd = Utils.castView(view, R.id.ck_showpwd, "field 'ck_showpwd'", AppCompatCheckBox.class);

        this.ckShowpwdView = view;
        ckShowpwdView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });

        activity.tv_t_title = Utils.findRequiredViewAsType(v, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);

        view = Utils.findRequiredView(v, R.id.tv_right, "field 'tv_right' and method 'onClick'");
        activity.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);


        this.tvRightView = view;
        tvRightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });

        activity.tv_key_value = Utils.findRequiredViewAsType(v, R.id.tv_key_value, "field 'tv_key_value'", TextView.class);

        view = Utils.findRequiredView(v, R.id.rl_delete, "field 'rl_delete' and method 'onClick'");
        activity.rl_delete = Utils.castView(view, R.id.rl_delete, "field 'rl_delete'", RelativeLayout.class);


        this.rlDeleteView = view;
        rlDeleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });

        activity.rl_share = Utils.findRequiredViewAsType(v, R.id.rl_share, "field 'rl_share'", RelativeLayout.class);

        activity.iv_qrcode = Utils.findRequiredViewAsType(v, R.id.iv_qrcode, "field 'iv_qrcode'", ImageView.class);

        // iv_left is wanted only for its click, so no activity field is written and the view is
        // referenced only by ivLeftView.
        view = Utils.findRequiredView(v, R.id.iv_left, "method 'onClick'");
        this.ivLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });



    }

    @Override
    public void unbind() {
        PlaceEditActivity activity = this.target;
        // A second unbind finds target null and throws instead of clearing twice.
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // The nine fields filled by the constructor are all nulled, so the activity keeps no
            // view of the torn-down layout.
            activity.edt_name = null;
            activity.edt_key = null;
            activity.ck_showpwd = null;
            activity.tv_t_title = null;
            activity.tv_right = null;
            activity.tv_key_value = null;
            activity.rl_delete = null;
            activity.rl_share = null;
            activity.iv_qrcode = null;

            // Removing each listener drops the anonymous class that captured the activity, so
            // these views no longer keep it reachable.
            this.edtNameView.setOnClickListener(null);
            this.edtNameView = null;

            this.ckShowpwdView.setOnClickListener(null);
            this.ckShowpwdView = null;

            this.tvRightView.setOnClickListener(null);
            this.tvRightView = null;

            this.rlDeleteView.setOnClickListener(null);
            this.rlDeleteView = null;

            this.ivLeftView.setOnClickListener(null);
            this.ivLeftView = null;

        }
    }
}
