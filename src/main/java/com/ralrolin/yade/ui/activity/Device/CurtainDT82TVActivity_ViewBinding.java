/*
 * Connects CurtainDT82TVActivity's annotated fields and click handler to the views in its layout,
 * in the form of ButterKnife's view bindings. The constructor first lets the base binding bind
 * inherited views, then looks up each id in the source view, casts it and stores it in the
 * activity; five views also get a listener that forwards clicks to the activity's onClick. Those
 * five views are kept in fields so unbind can detach their listeners, null every field it set and
 * then hand off to the base unbind.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseDeviceActivity_ViewBinding;
import com.ralrolin.yade.ui.view.yadeSeekbar;

public class CurtainDT82TVActivity_ViewBinding extends BaseDeviceActivity_ViewBinding {
    /**
     * The bound activity; it is null after unbind, which is how a second unbind is detected.
     */
    private CurtainDT82TVActivity target2;

    /**
     * Views that carry forwarding click listeners, kept only so unbind can remove those listeners.
     */
    private View tvRightView;
    private View rlClosePauseView;
    private View rlCloseStartView;
    private View rlCloseStopView;
    private View ivLeftView;

    public CurtainDT82TVActivity_ViewBinding(CurtainDT82TVActivity target, View source) {
        // The base binding runs first, so inherited fields are set before this class binds its
        // own.
        super(target, source);

        this.target2 = target;

        View view;
        target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
        // findRequiredView throws when the id is missing from the layout and puts the description
        // string in the message; castView does the same when the view has the wrong type.
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
        target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
        tvRightView = view;
        // The debouncing listener hands the click to doClick, which passes the view on so onClick
        // can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rl_close = Utils.findRequiredViewAsType(source, R.id.rl_close, "field 'rl_close'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.rl_close_pause, "field 'rl_close_pause' and method 'onClick'");
        target.rl_close_pause = Utils.castView(view, R.id.rl_close_pause, "field 'rl_close_pause'", RelativeLayout.class);
        rlClosePauseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_close_start, "field 'rl_close_start' and method 'onClick'");
        target.rl_close_start = Utils.castView(view, R.id.rl_close_start, "field 'rl_close_start'", RelativeLayout.class);
        rlCloseStartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_close_stop, "field 'rl_close_stop' and method 'onClick'");
        target.rl_close_stop = Utils.castView(view, R.id.rl_close_stop, "field 'rl_close_stop'", RelativeLayout.class);
        rlCloseStopView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
        target.tv_mac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tv_mac'", TextView.class);
        target.seekbar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekbar'", yadeSeekbar.class);
        target.ll_seek_bar = Utils.findRequiredView(source, R.id.ll_seek_bar, "field 'll_seek_bar'");
        target.iv_curtain = Utils.findRequiredView(source, R.id.iv_curtain, "field 'iv_curtain'");
        target.iv_close_start = Utils.findRequiredViewAsType(source, R.id.iv_close_start, "field 'iv_close_start'", ImageView.class);
        target.iv_close_stop = Utils.findRequiredViewAsType(source, R.id.iv_close_stop, "field 'iv_close_stop'", ImageView.class);
        // iv_left has no field in the activity; it is bound only so its clicks reach onClick,
        // where it closes the page.
        view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
        ivLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        CurtainDT82TVActivity target = this.target2;
        // Calling unbind a second time fails here instead of clearing an already cleared binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target2 = null;

        target.tv_t_title = null;
        target.tv_right = null;
        target.rl_close = null;
        target.rl_close_pause = null;
        target.rl_close_start = null;
        target.rl_close_stop = null;
        target.edt_name = null;
        target.tv_mac = null;
        target.seekbar = null;
        target.ll_seek_bar = null;
        target.iv_curtain = null;
        target.iv_close_start = null;
        target.iv_close_stop = null;

        // Removing the listeners drops the anonymous classes, which hold references to the
        // activity.
        tvRightView.setOnClickListener(null);
        this.tvRightView = null;
        rlClosePauseView.setOnClickListener(null);
        this.rlClosePauseView = null;
        rlCloseStartView.setOnClickListener(null);
        this.rlCloseStartView = null;
        rlCloseStopView.setOnClickListener(null);
        this.rlCloseStopView = null;
        ivLeftView.setOnClickListener(null);
        this.ivLeftView = null;

        // The base unbind runs last, after this class has released everything it bound.
        super.unbind();
    }
}
