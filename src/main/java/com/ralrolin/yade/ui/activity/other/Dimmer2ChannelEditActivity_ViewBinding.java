/*
 * Connects the dimmer edit layout to the activity's fields and routes six views' clicks into the
 * activity's `onClick`. The constructor first lets the base binding bind its own views. It then
 * looks up each required view and, for clickable ones, keeps the view so that `unbind` can remove
 * its listener. `unbind` clears this class's fields and listeners before calling the base unbind,
 * and it can run only once.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseDeviceActivity_ViewBinding;
import com.ralrolin.yade.ui.view.yadeSeekbar;

public class Dimmer2ChannelEditActivity_ViewBinding extends BaseDeviceActivity_ViewBinding {
    /**
     * Holds the bound activity until `unbind`. It is set to null there and then acts as the guard
     * against a second unbind.
     */
    private Dimmer2ChannelEditActivity target19;

    /**
     * These keep the clickable views so their listeners can be detached in `unbind`, even after
     * the activity's fields are nulled.
     */
    private View rightView;
    private View switchView;
    private View switch2View;
    private View select1View;
    private View select2View;
    private View leftView;

    /**
     * Each required lookup throws if the id is missing from the layout or the view has the wrong
     * type. A layout change that drops or retypes one of these views fails here, when the screen
     * is created.
     */
    public Dimmer2ChannelEditActivity_ViewBinding(final Dimmer2ChannelEditActivity target19, View view) {
        super(target19, view);
        this.target19 = target19;

        target19.edt_name = Utils.findRequiredViewAsType(view, R.id.edt_name, "field 'edt_name'",
                EditText.class);
        target19.tv_t_title = Utils.findRequiredViewAsType(view, R.id.tv_t_title, "field 'tv_t_title'",
                TextView.class);
        // The same view object serves as both the `tv_right` field and a click source, so it is
        // looked up once and then cast.
        View view1 = Utils.findRequiredView(view, R.id.tv_right, "field 'tv_right' and method 'onClick'");
        target19.tv_right = Utils.castView(view1, R.id.tv_right, "field 'tv_right'",
                TextView.class);
        this.rightView = view1;
        // ButterKnife's debouncing listener drops a click that arrives before the previous click
        // has been dispatched. It then forwards the click to the activity's single `onClick`,
        // which branches on the view id.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view6) {
                target19.onClick(view6);
            }
        });
        target19.tv_mac = Utils.findRequiredViewAsType(view, R.id.tv_mac, "field 'tv_mac'",
                TextView.class);
        target19.tv_progress = Utils.findRequiredViewAsType(view, R.id.tv_progress, "field 'tv_progress'",
                TextView.class);
        target19.tv_progress2 = Utils.findRequiredViewAsType(view, R.id.tv_progress2, "field 'tv_progress2'",
                TextView.class);
        View view2 = Utils.findRequiredView(view, R.id.iv_switch, "field 'iv_switch' and method 'onClick'");
        target19.iv_switch = Utils.castView(view2, R.id.iv_switch, "field 'iv_switch'",
                ImageView.class);
        this.switchView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view6) {
                target19.onClick(view6);
            }
        });
        target19.seek_bar = Utils.findRequiredViewAsType(view, R.id.seek_bar, "field 'seek_bar'",
                yadeSeekbar.class);
        View view3 = Utils.findRequiredView(view, R.id.iv_switch2, "field 'iv_switch2' and method 'onClick'");
        target19.iv_switch2 = Utils.castView(view3, R.id.iv_switch2, "field 'iv_switch2'",
                ImageView.class);
        this.switch2View = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view6) {
                target19.onClick(view6);
            }
        });
        target19.seek_bar2 = Utils.findRequiredViewAsType(view, R.id.seek_bar2, "field 'seek_bar2'",
                yadeSeekbar.class);
        View view4 = Utils.findRequiredView(view, R.id.iv_select1, "field 'iv_select1' and method 'onClick'");
        target19.iv_select1 = Utils.castView(view4, R.id.iv_select1, "field 'iv_select1'",
                ImageView.class);
        this.select1View = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view6) {
                target19.onClick(view6);
            }
        });
        View view5 = Utils.findRequiredView(view, R.id.iv_select2, "field 'iv_select2' and method 'onClick'");
        target19.iv_select2 = Utils.castView(view5, R.id.iv_select2, "field 'iv_select2'",
                ImageView.class);
        this.select2View = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view6) {
                target19.onClick(view6);
            }
        });
        // The seek-bar rows are bound as plain Views, since the activity only changes their
        // visibility.
        target19.ll_seekbar = Utils.findRequiredView(view, R.id.ll_seekbar, "field 'll_seekbar'");
        target19.ll_seekbar2 = Utils.findRequiredView(view, R.id.ll_seekbar2, "field 'll_seekbar2'");
        // `iv_left` is bound for clicks only and has no field. `rl_left` and `tv_left`, also
        // handled in `onClick`, get no listener here.
        View view6 = Utils.findRequiredView(view, R.id.iv_left, "method 'onClick'");
        this.leftView = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view6) {
                target19.onClick(view6);
            }
        });
    }

    /**
     * Throws on a second call, because `target19` is already null by then.
     */
    @Override
    public void unbind() {
        Dimmer2ChannelEditActivity ourTarget = this.target19;
        if (ourTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target19 = null;

        ourTarget.edt_name = null;
        ourTarget.tv_t_title = null;
        ourTarget.tv_right = null;
        ourTarget.tv_mac = null;
        ourTarget.tv_progress = null;
        ourTarget.tv_progress2 = null;
        ourTarget.iv_switch = null;
        ourTarget.seek_bar = null;
        ourTarget.iv_switch2 = null;
        ourTarget.seek_bar2 = null;
        ourTarget.iv_select1 = null;
        ourTarget.iv_select2 = null;
        ourTarget.ll_seekbar = null;
        ourTarget.ll_seekbar2 = null;

        // Removing each listener drops the anonymous class's reference to the activity, so a stray
        // click after unbind cannot reach it.
        this.rightView.setOnClickListener(null);
        this.rightView = null;
        this.switchView.setOnClickListener(null);
        this.switchView = null;
        this.switch2View.setOnClickListener(null);
        this.switch2View = null;
        this.select1View.setOnClickListener(null);
        this.select1View = null;
        this.select2View.setOnClickListener(null);
        this.select2View = null;
        this.leftView.setOnClickListener(null);
        this.leftView = null;

        // The base binding is cleared last, mirroring the constructor, which bound it first.
        super.unbind();
    }
}
