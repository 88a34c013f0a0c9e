/*
 * Butter Knife binding for DDSB2Activity. The constructor fills the activity's five view fields
 * and attaches debouncing listeners that forward to onClick for the five ids the activity handles.
 * Those ids are the toggle area, save, and three back controls. unbind reverses this once, and a
 * second call throws.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseDeviceActivity_ViewBinding;

public class DDSB2Activity_ViewBinding extends BaseDeviceActivity_ViewBinding {
    private DDSB2Activity target;
    /**
     * The five views with listeners are kept here so unbind can detach them; none of them has an
     * activity field.
     */
    private View llClickView;
    private View tvRightView;
    private View ivLeftView;
    private View tvLeftView;
    private View rlLeftView;

    public DDSB2Activity_ViewBinding(final DDSB2Activity target, View source) {
        super(target, source);
        this.target = target;
        // Required lookups throw if an id is missing or the view has the wrong class, so layout
        // mismatches fail while binding.
        target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
        target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
        target.tv_mac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tv_mac'", TextView.class);
        target.iv_switch = Utils.findRequiredViewAsType(source, R.id.iv_switch, "field 'iv_switch'", ImageView.class);
        // ll_long_click is bound as a field only. Its touch handling is attached by the activity
        // itself, and it is not one of the click ids.
        target.mLl = Utils.findRequiredViewAsType(source, R.id.ll_long_click, "field 'mLl'", LinearLayout.class);
        // ll_click is the toggle area; its taps reach the rate-limited on/off branch of onClick.
        View view = Utils.findRequiredView(source, R.id.ll_click, "method 'onClick'");
        this.llClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p_click) {
                target.onClick(p_click);
            }
        });
        // tv_right triggers save. iv_left, tv_left and rl_left below all reach the branch that
        // finishes the activity.
        View view2 = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
        this.tvRightView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p_click) {
                target.onClick(p_click);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
        this.ivLeftView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p_click) {
                target.onClick(p_click);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
        this.tvLeftView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p_click) {
                target.onClick(p_click);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.rl_left, "method 'onClick'");
        this.rlLeftView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p_click) {
                target.onClick(p_click);
            }
        });
    }

    @Override
    public void unbind() {
        DDSB2Activity target = this.target;
        // The check runs before any state changes, so a repeated unbind throws without touching
        // the activity.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.tv_t_title = null;
        target.edt_name = null;
        target.tv_mac = null;
        target.iv_switch = null;
        target.mLl = null;
        // Each listener is removed before its view reference is dropped, so those views stop
        // calling into the activity.
        this.llClickView.setOnClickListener(null);
        this.llClickView = null;
        this.tvRightView.setOnClickListener(null);
        this.tvRightView = null;
        this.ivLeftView.setOnClickListener(null);
        this.ivLeftView = null;
        this.tvLeftView.setOnClickListener(null);
        this.tvLeftView = null;
        this.rlLeftView.setOnClickListener(null);
        this.rlLeftView = null;
        // The base binding is released last, after this class's own fields and listeners are
        // cleared.
        super.unbind();
    }
}
