/*
 * Connects DeviceSonosActivity to its layout. The constructor stores six required views in the
 * activity's fields and gives three of the views debouncing click listeners that forward to
 * onClick. unbind clears the fields, detaches and drops the listeners, and throws if it is called
 * again. There is no base binding, so the activity's inherited views are not bound here.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class DeviceSonosActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null marks the bindings as cleared.
     */
    private DeviceSonosActivity target;

    private View ivLeftView;
    private View tvRightView;
    private View tvNetworkView;

    public DeviceSonosActivity_ViewBinding(final DeviceSonosActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
        target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
        // These two are bound as plain Views, so no type check is made.
        target.iv_remotebg = Utils.findRequiredView(source, R.id.iv_remotebg, "field 'iv_remotebg'");
        target.iv_remote_msg1 = Utils.findRequiredView(source, R.id.iv_remote_msg1, "field 'iv_remote_msg1'");
        target.mName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mName'", EditText.class);
        target.mMac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'mMac'", TextView.class);
        View view;
        
        // Only iv_left, tv_right and tv_network get click listeners here; the activity's other
        // close cases receive no clicks from this binding.
        view = Utils.findRequiredView(source, R.id.iv_left,"method 'onClick'");
        ivLeftView=view;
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

        view = Utils.findRequiredView(source, R.id.tv_network,"method 'onClick'");
        tvNetworkView=view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // A local copy lets the field be nulled before the rest is cleared, so a second call fails
        // at the check.
        DeviceSonosActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.tv_t_title = null;
        target.iv_remotebg = null;
        target.iv_remote_msg1 = null;
        target.mName = null;
        target.mMac = null;

        // The listeners are removed before the references are dropped, so the views no longer
        // point back at the activity.
        ivLeftView.setOnClickListener(null);
        ivLeftView=null;

        tvRightView.setOnClickListener(null);
        tvRightView=null;

        tvNetworkView.setOnClickListener(null);
        tvNetworkView=null;
    }
}
