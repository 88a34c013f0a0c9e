/*
 * Connects DeviceEditActivity's fields to views in the inflated layout and routes clicks on the
 * save, switch, color, fan and back views to its onClick. The constructor looks up each id with
 * findRequiredView, which throws when the view is absent, and casts the view to the field's type.
 * Each clickable view is also kept in a private field so that unbind can later detach its
 * listener. unbind clears the activity's fields and listeners first and the base binding's after
 * them; calling it a second time throws IllegalStateException.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseDeviceActivity_ViewBinding;
import com.ralrolin.yade.ui.view.yadeSeekbar;

public class DeviceEditActivity_ViewBinding extends BaseDeviceActivity_ViewBinding {
    /**
     * Kept so unbind can reach the activity's fields; unbind nulls it, which also marks the
     * binding as cleared.
     */
    private DeviceEditActivity target6;

    /**
     * Each of these holds a view that received a click listener, only so unbind can remove that
     * listener.
     */
    private View rightView;
    private View switchView;
    private View colorChangeView;
    private View colorResetView;
    private View fanSwitchView;
    private View fanLampSwitchView;
    private View leftView;


    public DeviceEditActivity_ViewBinding(DeviceEditActivity target, View source) {
        super(target, source);
        target6 = target;

        target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
        target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);


        // The description string names both the field and onClick and appears only in the error
        // for a missing view. The found view is then cast separately, so one lookup serves both
        // the field and the listener.
        View view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
        target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
        rightView = view;
        // Every listener forwards to the same target.onClick, which picks the action by view id;
        // the debouncing base class filters rapid repeat clicks before doClick runs.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tv_seekbar = Utils.findRequiredViewAsType(source, R.id.tv_seekbar, "field 'tv_seekbar'", TextView.class);
        target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
        target.tv_mac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tv_mac'", TextView.class);
        target.ll_seekbar = Utils.findRequiredViewAsType(source, R.id.ll_seekbar, "field 'll_seekbar'", LinearLayout.class);

        view = Utils.findRequiredView(source, R.id.iv_switch, "field 'iv_switch' and method 'onClick'");
        target.iv_switch = Utils.castView(view, R.id.iv_switch, "field 'iv_switch'", ImageView.class);
        switchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.seek_bar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seek_bar'", yadeSeekbar.class);

        view = Utils.findRequiredView(source, R.id.tv_color_change, "field 'tv_color_change' and method 'onClick'");
        target.tv_color_change = Utils.castView(view, R.id.tv_color_change, "field 'tv_color_change'", TextView.class);
        colorChangeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });


        view = Utils.findRequiredView(source, R.id.tv_color_reset, "field 'tv_color_reset' and method 'onClick'");
        target.tv_color_reset = Utils.castView(view, R.id.tv_color_reset, "field 'tv_color_reset'", TextView.class);
        colorResetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ll_color = Utils.findRequiredViewAsType(source, R.id.ll_color, "field 'll_color'", LinearLayout.class);
        target.ll_fan = Utils.findRequiredViewAsType(source, R.id.ll_fan, "field 'll_fan'", LinearLayout.class);

        view = Utils.findRequiredView(source, R.id.iv_fan_switch, "field 'iv_fan_switch' and method 'onClick'");
        target.iv_fan_switch = Utils.castView(view, R.id.iv_fan_switch, "field 'iv_fan_switch'", ImageView.class);
        fanSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.sb_fan = Utils.findRequiredViewAsType(source, R.id.sb_fan, "field 'sb_fan'", SeekBar.class);
        target.rl_switch = Utils.findRequiredViewAsType(source, R.id.rl_switch, "field 'rl_switch'", RelativeLayout.class);
        target.iv_fan_lamp_switch = Utils.findRequiredViewAsType(source, R.id.iv_fan_lamp_switch, "field 'iv_fan_lamp_switch'", ImageView.class);


        // The back view and the fan-lamp container are bound only for their clicks and get no
        // activity field; the lamp icon itself is bound above as a plain view.
        view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
        leftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.rl_fan_lamp_switch, "method 'onClick'");
        fanLampSwitchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DeviceEditActivity target6 = this.target6;
        // Guards against a second unbind, because target6 is nulled just below.
        if (target6 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target6 = null;

        // Nulling the fields drops the activity's references to its views.
        target6.edt_name = null;
        target6.tv_t_title = null;
        target6.tv_right = null;

        target6.tv_seekbar = null;
        target6.tv_progress = null;
        target6.tv_mac = null;
        target6.ll_seekbar = null;
        target6.iv_switch = null;
        target6.seek_bar = null;
        target6.tv_color_change = null;
        target6.tv_color_reset = null;
        target6.ll_color = null;
        target6.ll_fan = null;
        target6.iv_fan_switch = null;
        target6.sb_fan = null;
        target6.rl_switch = null;
        target6.iv_fan_lamp_switch = null;


        // Detaching each listener removes the view's reference back to the activity through
        // target.onClick.
        rightView.setOnClickListener(null);
        rightView = null;

        switchView.setOnClickListener(null);
        switchView = null;

        colorChangeView.setOnClickListener(null);
        colorChangeView = null;

        colorResetView.setOnClickListener(null);
        colorResetView = null;

        fanSwitchView.setOnClickListener(null);
        fanSwitchView = null;

        leftView.setOnClickListener(null);
        leftView = null;

        fanLampSwitchView.setOnClickListener(null);
        fanLampSwitchView = null;

        // The base binding is cleared last, after this class's own fields and listeners.
        super.unbind();
    }
}
