/*
 * Connects DeviceSI08BActivity to its layout. The constructor runs the base binding first, then
 * looks up each required view by id and stores the typed view in the activity's field. Clicks on
 * the six listed views reach the activity's onClick through debouncing listeners. unbind reverses
 * this: it clears the fields, detaches and drops the listeners, and finishes with the base unbind.
 * A second call throws.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseDeviceActivity_ViewBinding;

public class DeviceSI08BActivity_ViewBinding extends BaseDeviceActivity_ViewBinding {
    /**
     * Holds the activity until unbind; null marks the bindings as already cleared.
     */
    private DeviceSI08BActivity target;

    /**
     * The clicked views are kept only so that unbind can detach their listeners.
     */
    private View ivSwitchView;
    private View rlSetView;
    private View tvRightView;
    private View ivLeftView;
    private View tvLeftView;
    private View rlLeftView;

    public DeviceSI08BActivity_ViewBinding(final DeviceSI08BActivity target, View source) {
        // The base binding handles the fields and clicks declared on BaseDeviceActivity before
        // this class binds its own.
        super(target,source);
        this.target = target;

        // The required lookups fail with an exception naming the field when the view is missing
        // from the layout or has the wrong type.
        target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'mName'", EditText.class);
        target.mMac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'mMac'", TextView.class);
        // One lookup serves both the field and the click listener, so the description names both
        // for the error message.
        View view = Utils.findRequiredView(source, R.id.iv_switch, "field 'iv_switch' and method 'onClick'");
        target.iv_switch = Utils.castView(view, R.id.iv_switch, "field 'iv_switch'", ImageView.class);
        ivSwitchView = view;
        // DebouncingOnClickListener drops rapid repeat clicks before forwarding the view to
        // onClick, which tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // rl_set and the views after it only get click listeners; the activity has no field for
        // them.
        view = Utils.findRequiredView(source, R.id.rl_set,"method 'onClick'");
        rlSetView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right,"method 'onClick'");
        tvRightView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_left,"method 'onClick'");
        ivLeftView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_left,"method 'onClick'");
        tvLeftView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_left,"method 'onClick'");
        rlLeftView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy lets the field be nulled first, so a second unbind hits the exception.
        DeviceSI08BActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the fields drops the activity's references to the views.
        target.tv_t_title = null;
        target.mName = null;
        target.mMac = null;
        target.iv_switch = null;

        // Each listener is removed before its view reference is dropped, so the view no longer
        // points back at the activity.
        ivSwitchView.setOnClickListener(null);
        ivSwitchView = null;

        rlSetView.setOnClickListener(null);
        rlSetView = null;

        tvRightView.setOnClickListener(null);
        tvRightView = null;

        ivLeftView.setOnClickListener(null);
        ivLeftView = null;

        tvLeftView.setOnClickListener(null);
        tvLeftView = null;

        rlLeftView.setOnClickListener(null);
        rlLeftView = null;

        // The base unbind runs last and clears the fields bound by the base class.
        super.unbind();
    }
}
