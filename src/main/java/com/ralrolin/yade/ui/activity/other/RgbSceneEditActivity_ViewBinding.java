/*
 * Connects RgbSceneEditActivity's fields and click handler to the views of its layout. The
 * constructor looks up each id in the source view, checks its type, assigns it into the activity,
 * and gives the nine clickable views a DebouncingOnClickListener that forwards to target.onClick.
 * References to those clickable views are kept so unbind can later remove their listeners and
 * clear the activity's fields. The constructor must run once before use, and unbind may run only
 * once after it.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.view.yadeSeekbar;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the activity and each clicked view until unbind, which needs them to detach listeners.
 */
public class RgbSceneEditActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind. A null value marks the bindings as already cleared.
     */
    private RgbSceneEditActivity target;
    /**
     * Raw references to the clickable views. They stay valid after the activity's own fields are
     * nulled, so their listeners can still be removed.
     */
    private View viewImg1;
    private View viewImg2;
    private View viewImg3;
    private View viewImg4;
    private View viewImg5;
    private View viewImg6;
    private View viewDraweeImg;
    private View viewIvLeft;
    private View viewTvRestore;

    /**
     * findRequiredViewAsType throws if the id is missing from source or the view has the wrong
     * class. The quoted string names the field in that error.
     */
    public RgbSceneEditActivity_ViewBinding(RgbSceneEditActivity target, View source) {
        this.target = target;
        target.edt_name = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edt_name'", EditText.class);
        target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
        target.tv_right = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'tv_right'", TextView.class);
        target.tv_seekbar = Utils.findRequiredViewAsType(source, R.id.tv_seekbar, "field 'tv_seekbar'", TextView.class);
        target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
        target.seek_bar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seek_bar'", yadeSeekbar.class);
        target.tv_color = Utils.findRequiredViewAsType(source, R.id.tv_color, "field 'tv_color'", TextView.class);
        target.sb_color = Utils.findRequiredViewAsType(source, R.id.sb_color, "field 'sb_color'", yadeSeekbar.class);
        target.tv_color_sta = Utils.findRequiredViewAsType(source, R.id.tv_color_sta, "field 'tv_color_sta'", TextView.class);
        target.sb_color_sta = Utils.findRequiredViewAsType(source, R.id.sb_color_sta, "field 'sb_color_sta'", yadeSeekbar.class);
        target.tv_speed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tv_speed'", TextView.class);
        target.sb_speed = Utils.findRequiredViewAsType(source, R.id.sb_speed, "field 'sb_speed'", yadeSeekbar.class);
        target.ll_color = Utils.findRequiredViewAsType(source, R.id.ll_color, "field 'll_color'", LinearLayout.class);
        target.ll_setting = Utils.findRequiredViewAsType(source, R.id.ll_setting, "field 'll_setting'", LinearLayout.class);
        target.ll_speed = Utils.findRequiredViewAsType(source, R.id.ll_speed, "field 'll_speed'", LinearLayout.class);
        // Clickable views are looked up once as a plain View and then cast. The same instance
        // serves both the field and the listener, and the description names both uses.
        View view1 = Utils.findRequiredView(source, R.id.img1, "field 'img1' and method 'onClick'");
        target.img1 = Utils.castView(view1, R.id.img1, "field 'img1'", CircleImageView.class);
        viewImg1 = view1;
        // The debouncing listener drops a click that arrives before an earlier debounced click has
        // finished being handled, so a quick double tap reaches onClick once.
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.img2, "field 'img2' and method 'onClick'");
        target.img2 = Utils.castView(view2, R.id.img2, "field 'img2'", CircleImageView.class);
        viewImg2 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View view3 = Utils.findRequiredView(source, R.id.img3, "field 'img3' and method 'onClick'");
        target.img3 = Utils.castView(view3, R.id.img3, "field 'img3'", CircleImageView.class);
        viewImg3 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.img4, "field 'img4' and method 'onClick'");
        target.img4 = Utils.castView(view4, R.id.img4, "field 'img4'", CircleImageView.class);
        viewImg4 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View view5 = Utils.findRequiredView(source, R.id.img5, "field 'img5' and method 'onClick'");
        target.img5 = Utils.castView(view5, R.id.img5, "field 'img5'", CircleImageView.class);
        viewImg5 = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        View view6 = Utils.findRequiredView(source, R.id.img6, "field 'img6' and method 'onClick'");
        target.img6 = Utils.castView(view6, R.id.img6, "field 'img6'", CircleImageView.class);
        viewImg6 = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // drawee_img is the last view that gets both a field and a listener. iv_left and
        // tv_restore below get only a listener, kept in viewIvLeft and viewTvRestore for unbind.
        View view7 = Utils.findRequiredView(source, R.id.drawee_img, "field 'drawee_img' and method 'onClick'");
        target.drawee_img = Utils.castView(view7, R.id.drawee_img, "field 'drawee_img'", SimpleDraweeView.class);
        viewDraweeImg = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        (viewIvLeft = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        (viewTvRestore = Utils.findRequiredView(source, R.id.tv_restore, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    /**
     * A second call throws IllegalStateException, because target is already null.
     */
    @Override
    public void unbind() {
        RgbSceneEditActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first marks the binding as released before the fields are emptied.
        this.target = null;
        // Nulls all 22 bound fields in the activity, so it no longer holds the views after
        // unbinding.
        target.edt_name = null;
        target.tv_t_title = null;
        target.tv_right = null;
        target.tv_seekbar = null;
        target.tv_progress = null;
        target.seek_bar = null;
        target.tv_color = null;
        target.sb_color = null;
        target.tv_color_sta = null;
        target.sb_color_sta = null;
        target.tv_speed = null;
        target.sb_speed = null;
        target.ll_color = null;
        target.ll_setting = null;
        target.ll_speed = null;
        target.img1 = null;
        target.img2 = null;
        target.img3 = null;
        target.img4 = null;
        target.img5 = null;
        target.img6 = null;
        target.drawee_img = null;
        // Removes each of the nine click listeners through the saved references, then drops those
        // references too.
        viewImg1.setOnClickListener(null);
        viewImg1 = null;
        viewImg2.setOnClickListener(null);
        viewImg2 = null;
        viewImg3.setOnClickListener(null);
        viewImg3 = null;
        viewImg4.setOnClickListener(null);
        viewImg4 = null;
        viewImg5.setOnClickListener(null);
        viewImg5 = null;
        viewImg6.setOnClickListener(null);
        viewImg6 = null;
        viewDraweeImg.setOnClickListener(null);
        viewDraweeImg = null;
        viewIvLeft.setOnClickListener(null);
        viewIvLeft = null;
        viewTvRestore.setOnClickListener(null);
        viewTvRestore = null;
    }
}
