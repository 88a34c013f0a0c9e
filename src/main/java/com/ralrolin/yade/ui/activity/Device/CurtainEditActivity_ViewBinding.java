/*
 * Binds the views of this curtain edit screen to a CurtainEditActivity, including separate open
 * and close control groups, and sends their taps to its onClick. The base binding runs first, and
 * then each required view is found by id and assigned to the activity's field. Tappable views get
 * a debouncing listener, and their references are held here for removal. unbind checks at its
 * start that it has not already run, then clears the fields and listeners and finally releases the
 * base binding.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseDeviceActivity_ViewBinding;
import com.ralrolin.yade.ui.view.yadeSeekbar;

public class CurtainEditActivity_ViewBinding extends BaseDeviceActivity_ViewBinding {
    /**
     * The activity being bound. It is set in the constructor and nulled by unbind, so a second
     * unbind can be detected.
     */
    private CurtainEditActivity target;
    /**
     * Eight views hold click listeners. They are kept apart from the activity's fields so unbind
     * can detach each listener, including the back arrow's, which has no field.
     */
    private View tvRightView;
    private View rlClosePauseView;
    private View rlOpenPauseView;
    private View rlOpenStartView;
    private View rlCloseStartView;
    private View rlOpenStopView;
    private View rlCloseStopView;
    private View ivLeftView;

    public CurtainEditActivity_ViewBinding(final CurtainEditActivity target, View source) {
        // The shared base views are bound before this screen's own views are looked up.
        super(target, source);
        this.target = target;
        // A missing id or a wrong view class makes these required lookups throw at once, so layout
        // changes surface at bind time rather than as nulls later.
        target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
        // One lookup feeds both the typed field and the listener, so both refer to the same view
        // instance.
        View view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
        target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
        this.tvRightView = view;
        // The debouncing listener ignores a tap arriving before the previous one has been handled.
        // All tappable views here share onClick, which tells them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p_click) {
                target.onClick(p_click);
            }
        });
        // rl_open and rl_close are bound as fields only, with no listeners; the activity can show
        // or hide them, but taps on the open and close groups arrive through their start, pause
        // and stop children.
        target.rl_open = Utils.findRequiredViewAsType(source, R.id.rl_open, "field 'rl_open'", RelativeLayout.class);
        target.rl_close = Utils.findRequiredViewAsType(source, R.id.rl_close, "field 'rl_close'", LinearLayout.class);
        View view2 = Utils.findRequiredView(source, R.id.rl_close_pause, "field 'rl_close_pause' and method 'onClick'");
        target.rl_close_pause = Utils.castView(view2, R.id.rl_close_pause, "field 'rl_close_pause'", RelativeLayout.class);
        this.rlClosePauseView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p_click) {
                target.onClick(p_click);
            }
        });
        // The open group gets its own pause, start and stop views with listeners, alongside the
        // close group's three.
        View view3 = Utils.findRequiredView(source, R.id.rl_open_pause, "field 'rl_open_pause' and method 'onClick'");
        target.rl_open_pause = Utils.castView(view3, R.id.rl_open_pause, "field 'rl_open_pause'", RelativeLayout.class);
        this.rlOpenPauseView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p_click) {
                target.onClick(p_click);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.rl_open_start, "field 'rl_open_start' and method 'onClick'");
        target.rl_open_start = Utils.castView(view4, R.id.rl_open_start, "field 'rl_open_start'", RelativeLayout.class);
        this.rlOpenStartView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p_click) {
                target.onClick(p_click);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.rl_close_start, "field 'rl_close_start' and method 'onClick'");
        target.rl_close_start = Utils.castView(view5, R.id.rl_close_start, "field 'rl_close_start'", RelativeLayout.class);
        this.rlCloseStartView = view5;
        view5.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p_click) {
                target.onClick(p_click);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.rl_open_stop, "field 'rl_open_stop' and method 'onClick'");
        target.rl_open_stop = Utils.castView(view6, R.id.rl_open_stop, "field 'rl_open_stop'", RelativeLayout.class);
        this.rlOpenStopView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p_click) {
                target.onClick(p_click);
            }
        });
        View view7 = Utils.findRequiredView(source, R.id.rl_close_stop, "field 'rl_close_stop' and method 'onClick'");
        target.rl_close_stop = Utils.castView(view7, R.id.rl_close_stop, "field 'rl_close_stop'", RelativeLayout.class);
        this.rlCloseStopView = view7;
        view7.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p_click) {
                target.onClick(p_click);
            }
        });
        // The calibration frames, name field, address text and seek bar are fields only, with no
        // listeners attached here.
        target.rl_calibrate = Utils.findRequiredViewAsType(source, R.id.rl_calibrate, "field 'rl_calibrate'", FrameLayout.class);
        target.fl_calibrate_right = Utils.findRequiredViewAsType(source, R.id.fl_calibrate_right, "field 'fl_calibrate_right'", FrameLayout.class);
        target.fl_calibrate_left = Utils.findRequiredViewAsType(source, R.id.fl_calibrate_left, "field 'fl_calibrate_left'", FrameLayout.class);
        target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
        target.tv_mac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'tv_mac'", TextView.class);
        target.seekbar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekbar'", yadeSeekbar.class);
        // ll_seek_bar is bound as a plain View, with no class check.
        target.ll_seek_bar = Utils.findRequiredView(source, R.id.ll_seek_bar, "field 'll_seek_bar'");
        // The back arrow is bound for its click only, with no activity field.
        View view8 = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
        this.ivLeftView = view8;
        view8.setOnClickListener(new DebouncingOnClickListener(){
            @Override
            public void doClick(View p_click) {
                target.onClick(p_click);
            }
        });
    }

    @Override
    public void unbind() {
        CurtainEditActivity target = this.target;
        // The guard runs before anything is changed, so a double unbind throws without touching
        // any state.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling target first marks the bindings as cleared for any later call.
        this.target = null;
        target.tv_t_title = null;
        target.tv_right = null;
        target.rl_open = null;
        target.rl_close = null;
        target.rl_close_pause = null;
        target.rl_open_pause = null;
        target.rl_open_start = null;
        target.rl_close_start = null;
        target.rl_open_stop = null;
        target.rl_close_stop = null;
        target.rl_calibrate = null;
        target.fl_calibrate_right = null;
        target.fl_calibrate_left = null;
        target.edt_name = null;
        target.tv_mac = null;
        target.seekbar = null;
        target.ll_seek_bar = null;
        // Each listener is removed before its view reference is dropped, so those views stop
        // calling into the activity.
        this.tvRightView.setOnClickListener(null);
        this.tvRightView = null;
        this.rlClosePauseView.setOnClickListener(null);
        this.rlClosePauseView = null;
        this.rlOpenPauseView.setOnClickListener(null);
        this.rlOpenPauseView = null;
        this.rlOpenStartView.setOnClickListener(null);
        this.rlOpenStartView = null;
        this.rlCloseStartView.setOnClickListener(null);
        this.rlCloseStartView = null;
        this.rlOpenStopView.setOnClickListener(null);
        this.rlOpenStopView = null;
        this.rlCloseStopView.setOnClickListener(null);
        this.rlCloseStopView = null;
        this.ivLeftView.setOnClickListener(null);
        this.ivLeftView = null;
        // The base binding is released last, after this class's own fields and listeners.
        super.unbind();
    }
}
