/*
 * Binds the views of this curtain edit screen to a CurtainEditActivity2 and sends their taps to
 * its onClick, then undoes that binding. The constructor runs after the base binding has bound its
 * shared views. It looks up each required view by id and stores it in the activity's field.
 * Tappable views are also kept here so their listeners can be removed later. unbind clears the
 * activity's fields and those listeners, and it may run only once because a second call finds
 * target null and throws.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseDeviceActivity_ViewBinding;
import com.ralrolin.yade.ui.view.yadeSeekbar;

public class CurtainEditActivity2_ViewBinding extends BaseDeviceActivity_ViewBinding
{
    /**
     * The activity being bound. It is set in the constructor and nulled by the first unbind, which
     * is how a repeated unbind is detected.
     */
    private CurtainEditActivity2 target;
    /**
     * Views with a click listener are also kept here, apart from the activity's fields, so unbind
     * can detach each listener. This covers ivLeftView too, which has no activity field.
     */
    private View tvRightView;
    private View rlClosePauseView;
    private View rlCloseStartView;
    private View rlCloseStopView;
    private View tvChannel1View;
    private View tvChannel2View;
    private View ivLeftView;
    
    public CurtainEditActivity2_ViewBinding(final CurtainEditActivity2 target, final View view) {
        // The base class binds its shared views first; the rest of this constructor only adds this
        // screen's own views.
        super(target, view);
        this.target = target;
        // Butter Knife's required lookups throw if the id is missing from the layout or the view
        // is not of the requested class. A layout change that drops or retypes one of these views
        // therefore fails here at bind time, not later as a null field.
        target.tv_t_title = Utils.findRequiredViewAsType(view, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
        // Each tappable view is looked up once and then cast, so the same instance is assigned to
        // the field and given the listener.
        final View view1 = Utils.findRequiredView(view, R.id.tv_right, "field 'tv_right' and method 'onClick'");
        target.tv_right = Utils.castView(view1, R.id.tv_right, "field 'tv_right'", TextView.class);
        this.tvRightView = view1;
        // Butter Knife's debouncing listener drops a tap that arrives before the previous one has
        // been handled. Every tappable view here forwards to the same onClick, which tells them
        // apart by view id.
        view1.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(final View view) {
                target.onClick(view);
            }
        });
        target.rl_close = Utils.findRequiredViewAsType(view, R.id.rl_close, "field 'rl_close'", LinearLayout.class);
        final View view2 = Utils.findRequiredView(view, R.id.rl_close_pause, "field 'rl_close_pause' and method 'onClick'");
        target.rl_close_pause = Utils.castView(view2, R.id.rl_close_pause, "field 'rl_close_pause'", RelativeLayout.class);
        this.rlClosePauseView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(final View view) {
                target.onClick(view);
            }
        });
        final View view3 = Utils.findRequiredView(view, R.id.rl_close_start, "field 'rl_close_start' and method 'onClick'");
        target.rl_close_start = Utils.castView(view3, R.id.rl_close_start, "field 'rl_close_start'", RelativeLayout.class);
        this.rlCloseStartView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(final View view) {
                target.onClick(view);
            }
        });
        final View view4 = Utils.findRequiredView(view, R.id.rl_close_stop, "field 'rl_close_stop' and method 'onClick'");
        target.rl_close_stop = Utils.castView(view4, R.id.rl_close_stop, "field 'rl_close_stop'", RelativeLayout.class);
        this.rlCloseStopView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(final View view) {
                target.onClick(view);
            }
        });
        target.rl_calibrate = Utils.findRequiredViewAsType(view, R.id.rl_calibrate, "field 'rl_calibrate'", FrameLayout.class);
        target.fl_calibrate_right = Utils.findRequiredViewAsType(view, R.id.fl_calibrate_right, "field 'fl_calibrate_right'", FrameLayout.class);
        target.fl_calibrate_left = Utils.findRequiredViewAsType(view, R.id.fl_calibrate_left, "field 'fl_calibrate_left'", FrameLayout.class);
        target.edt_name = Utils.findRequiredViewAsType(view, R.id.edt_name, "field 'edt_name'", EditText.class);
        target.tv_mac = Utils.findRequiredViewAsType(view, R.id.tv_mac, "field 'tv_mac'", TextView.class);
        target.seekbar = Utils.findRequiredViewAsType(view, R.id.seek_bar, "field 'seekbar'", yadeSeekbar.class);
        // ll_seek_bar and iv_curtain are bound as plain View with no class check, so any view type
        // in the layout is accepted.
        target.ll_seek_bar = Utils.findRequiredView(view, R.id.ll_seek_bar, "field 'll_seek_bar'");
        target.ll_channel = Utils.findRequiredViewAsType(view, R.id.ll_channel, "field 'll_channel'", LinearLayout.class);
        final View view5 = Utils.findRequiredView(view, R.id.tv_channel1, "field 'tv_channel1' and method 'onClick'");
        target.tv_channel1 = Utils.castView(view5, R.id.tv_channel1, "field 'tv_channel1'", TextView.class);
        this.tvChannel1View = view5;
        view5.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(final View view) {
                target.onClick(view);
            }
        });
        final View view6 = Utils.findRequiredView(view, R.id.tv_channel2, "field 'tv_channel2' and method 'onClick'");
        target.tv_channel2 = Utils.castView(view6, R.id.tv_channel2, "field 'tv_channel2'", TextView.class);
        this.tvChannel2View = view6;
        view6.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(final View view) {
                target.onClick(view);
            }
        });
        target.iv_curtain = Utils.findRequiredView(view, R.id.iv_curtain, "field 'iv_curtain'");
        target.iv_close_start = Utils.findRequiredViewAsType(view, R.id.iv_close_start, "field 'iv_close_start'", ImageView.class);
        target.iv_close_stop = Utils.findRequiredViewAsType(view, R.id.iv_close_stop, "field 'iv_close_stop'", ImageView.class);
        // The back arrow is bound for its click only; the activity keeps no field for it.
        final View view7 = Utils.findRequiredView(view, R.id.iv_left, "method 'onClick'");
        this.ivLeftView = view7;
        view7.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(final View view) {
                target.onClick(view);
            }
        });
    }
    
    @Override
    public void unbind() {
        // Copying to a local lets this.target be nulled first, marking the bindings cleared, while
        // the activity's fields are still reached through the local.
        final CurtainEditActivity2 target = this.target;
        if (target != null) {
            this.target = null;
            target.tv_t_title = null;
            target.tv_right = null;
            target.rl_close = null;
            target.rl_close_pause = null;
            target.rl_close_start = null;
            target.rl_close_stop = null;
            target.rl_calibrate = null;
            target.fl_calibrate_right = null;
            target.fl_calibrate_left = null;
            target.edt_name = null;
            target.tv_mac = null;
            target.seekbar = null;
            target.ll_seek_bar = null;
            target.ll_channel = null;
            target.tv_channel1 = null;
            target.tv_channel2 = null;
            target.iv_curtain = null;
            target.iv_close_start = null;
            target.iv_close_stop = null;
            // Each stored view's listener is removed before the reference is dropped, so those
            // views stop calling into the activity once unbound.
            this.tvRightView.setOnClickListener(null);
            this.tvRightView = null;
            this.rlClosePauseView.setOnClickListener(null);
            this.rlClosePauseView = null;
            this.rlCloseStartView.setOnClickListener(null);
            this.rlCloseStartView = null;
            this.rlCloseStopView.setOnClickListener(null);
            this.rlCloseStopView = null;
            this.tvChannel1View.setOnClickListener(null);
            this.tvChannel1View = null;
            this.tvChannel2View.setOnClickListener(null);
            this.tvChannel2View = null;
            this.ivLeftView.setOnClickListener(null);
            this.ivLeftView = null;
            // The base binding is released last, after this class has cleared its own fields and
            // listeners.
            super.unbind();
            return;
        }
        // Reached only on a second unbind, after the first call has nulled target.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
