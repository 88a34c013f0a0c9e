/*
 * Binds DeviceTR6BEMActivity's views with ButterKnife: it finds the required views in the layout,
 * assigns them to the activity's fields and makes tv_right and iv_left call the activity's onClick
 * through debouncing listeners. unbind reverses this, clearing the fields and listeners, and then
 * calls the parent's unbind.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseDeviceActivity_ViewBinding;

public class DeviceTR6BEMActivity_ViewBinding extends BaseDeviceActivity_ViewBinding {
    /**
     * Null after unbind, which is how a second unbind is detected.
     */
    private DeviceTR6BEMActivity target14;

    /**
     * Kept so unbind can detach their click listeners.
     */
    private View rightView;
    private View leftView;

    public DeviceTR6BEMActivity_ViewBinding(final DeviceTR6BEMActivity target, View source) {
        super(target, source);

        this.target14 = target;

        target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
        target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
        // tv_right is both a field and a click source, so it is looked up once and then cast.
        View view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
        target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
        this.rightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick(source);
            }
        });
        target.tv_mac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tv_mac'", TextView.class);
        target.rl_trbn = Utils.findRequiredViewAsType(source, R.id.rl_trbn, "field 'rl_trbn'", RelativeLayout.class);

        // iv_left is found only for its click listener; no field holds it.
        view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
        this.leftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source) {
                target.onClick(source);
            }
        });
    }

    @Override
    public void unbind() {
        DeviceTR6BEMActivity target = this.target14;
        // A second call throws instead of clearing the fields again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target14 = null;
        target.edt_name = null;
        target.tv_t_title = null;
        target.tv_right = null;
        target.tv_mac = null;
        target.rl_trbn = null;
        this.rightView.setOnClickListener(null);
        this.rightView = null;
        this.leftView.setOnClickListener(null);
        this.leftView = null;

        super.unbind();
    }
}
