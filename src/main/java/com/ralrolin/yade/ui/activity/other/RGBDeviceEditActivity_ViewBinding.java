/*
 * Binds the views of RGBDeviceEditActivity (the name field, sliders with their text labels,
 * palette images, favourites list and music row) into the activity's fields and routes clicks on
 * six views to its onClick. Every lookup runs in the constructor against an inflated root view and
 * fails at once on a missing id or a wrong type. unbind reverses both steps: it nulls all 29
 * fields set by the constructor, detaches the six listeners and refuses a second call.
 */
package com.ralrolin.yade.ui.activity.other;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.view.yadeSeekbar;

public class RGBDeviceEditActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; the null check there is what makes a repeated unbind throw.
     */
    private RGBDeviceEditActivity target;
    /**
     * One reference per clickable view, so each listener can be removed later.
     */
    private View ivSwitchView;
    private View tvDimmingView;
    private View tvFavoritesView;
    private View tvMusicView;
    private View ivMusicView;
    private View ivLeftView;

    /**
     * activity is final because each anonymous listener below captures it and calls onClick on it
     * long after the constructor returns.
     */
    public RGBDeviceEditActivity_ViewBinding(final RGBDeviceEditActivity activity, View v) {
        this.target = activity;


        // findRequiredViewAsType combines lookup and cast, throwing IllegalStateException with the
        // quoted description if rv_favorite is missing or is not a RecyclerView.
        activity.rv_favorite = Utils.findRequiredViewAsType(v, R.id.rv_favorite, "field 'rv_favorite'", RecyclerView.class);

        activity.ll_color_temp = Utils.findRequiredViewAsType(v, R.id.ll_color_temp, "field 'll_color_temp'", LinearLayout.class);

        activity.ll_color = Utils.findRequiredViewAsType(v, R.id.ll_color, "field 'll_color'", LinearLayout.class);

        activity.ll_color_sta = Utils.findRequiredViewAsType(v, R.id.ll_color_sta, "field 'll_color_sta'", LinearLayout.class);

        activity.fl_palette = Utils.findRequiredViewAsType(v, R.id.fl_palette, "field 'fl_palette'", FrameLayout.class);

        activity.edt_name = Utils.findRequiredViewAsType(v, R.id.edt_name, "field 'edt_name'", EditText.class);

        activity.tv_seekbar = Utils.findRequiredViewAsType(v, R.id.tv_seekbar, "field 'tv_seekbar'", TextView.class);

        activity.tv_progress = Utils.findRequiredViewAsType(v, R.id.tv_progress, "field 'tv_progress'", TextView.class);

        activity.tv_mac = Utils.findRequiredViewAsType(v, R.id.tv_mac, "field 'tv_mac'", TextView.class);

        activity.tv_music_name = Utils.findRequiredViewAsType(v, R.id.tv_music_name, "field 'tv_music_name'", TextView.class);

        // The view is fetched once and used twice: cast into iv_switch for the field and kept in
        // ivSwitchView for the listener.
        View view = Utils.findRequiredView(v, R.id.iv_switch, "field 'iv_switch' and method 'onClick'");
        activity.iv_switch = Utils.castView(view, R.id.iv_switch, "field 'iv_switch'", ImageView.class);

        this.ivSwitchView = view;
        // All six listeners call the same onClick with the tapped view, so the activity can
        // distinguish switch, tab and music taps only by that view; a repeat tap before the
        // debouncer re-enables is dropped.
        ivSwitchView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });

        // seek_bar and the three sb_ sliders are bound as yadeSeekbar, so the layout must use that
        // class at these ids or the cast fails when binding.
        activity.seek_bar = Utils.findRequiredViewAsType(v, R.id.seek_bar, "field 'seek_bar'", yadeSeekbar.class);

        activity.sb_color_temp = Utils.findRequiredViewAsType(v, R.id.sb_color_temp, "field 'sb_color_temp'", yadeSeekbar.class);

        activity.tv_color_temp = Utils.findRequiredViewAsType(v, R.id.tv_color_temp, "field 'tv_color_temp'", TextView.class);

        activity.sb_color = Utils.findRequiredViewAsType(v, R.id.sb_color, "field 'sb_color'", yadeSeekbar.class);

        activity.tv_color = Utils.findRequiredViewAsType(v, R.id.tv_color, "field 'tv_color'", TextView.class);

        activity.sb_color_sta = Utils.findRequiredViewAsType(v, R.id.sb_color_sta, "field 'sb_color_sta'", yadeSeekbar.class);

        activity.tv_color_sta = Utils.findRequiredViewAsType(v, R.id.tv_color_sta, "field 'tv_color_sta'", TextView.class);

        activity.ll_top_switch = Utils.findRequiredViewAsType(v, R.id.ll_top_switch, "field 'll_top_switch'", LinearLayout.class);

        activity.ll_dimming = Utils.findRequiredViewAsType(v, R.id.ll_dimming, "field 'll_dimming'", LinearLayout.class);

        activity.ll_favorite = Utils.findRequiredViewAsType(v, R.id.ll_favorite, "field 'll_favorite'", LinearLayout.class);

        activity.rl_music = Utils.findRequiredViewAsType(v, R.id.rl_music, "field 'rl_music'", RelativeLayout.class);

        // tv_dimming, tv_Favorites and tv_Music are each both a field and a click source, so each
        // goes through lookup, cast and listener rather than a single typed lookup.
        view = Utils.findRequiredView(v, R.id.tv_dimming, "field 'tv_dimming' and method 'onClick'");
        activity.tv_dimming = Utils.castView(view, R.id.tv_dimming, "field 'tv_dimming'", TextView.class);

        this.tvDimmingView = view;
        tvDimmingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });

        view = Utils.findRequiredView(v, R.id.tv_Favorites, "field 'tv_Favorites' and method 'onClick'");
        activity.tv_Favorites = Utils.castView(view, R.id.tv_Favorites, "field 'tv_Favorites'", TextView.class);

        this.tvFavoritesView = view;
        tvFavoritesView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });

        view = Utils.findRequiredView(v, R.id.tv_Music, "field 'tv_Music' and method 'onClick'");
        activity.tv_Music = Utils.castView(view, R.id.tv_Music, "field 'tv_Music'", TextView.class);

        this.tvMusicView = view;
        tvMusicView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });

        activity.tv_t_title = Utils.findRequiredViewAsType(v, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);

        activity.iv_palette = Utils.findRequiredViewAsType(v, R.id.iv_palette, "field 'iv_palette'", ImageView.class);

        activity.iv_circle = Utils.findRequiredViewAsType(v, R.id.iv_circle, "field 'iv_circle'", ImageView.class);

        view = Utils.findRequiredView(v, R.id.iv_music, "field 'iv_music' and method 'onClick'");
        activity.iv_music = Utils.castView(view, R.id.iv_music, "field 'iv_music'", ImageView.class);

        this.ivMusicView = view;
        ivMusicView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });

        // iv_left is bound for its click only; the description names just the method and no
        // activity field is set.
        view = Utils.findRequiredView(v, R.id.iv_left, "method 'onClick'");
        this.ivLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });


    }

    @Override
    public void unbind() {
        RGBDeviceEditActivity activity = this.target;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            // Every field the constructor assigned is nulled here, so the activity holds no view
            // of the old layout after unbinding.
            activity.rv_favorite = null;
            activity.ll_color_temp = null;
            activity.ll_color = null;
            activity.ll_color_sta = null;
            activity.fl_palette = null;
            activity.edt_name = null;
            activity.tv_seekbar = null;
            activity.tv_progress = null;
            activity.tv_mac = null;
            activity.tv_music_name = null;
            activity.iv_switch = null;
            activity.seek_bar = null;
            activity.sb_color_temp = null;
            activity.tv_color_temp = null;
            activity.sb_color = null;
            activity.tv_color = null;
            activity.sb_color_sta = null;
            activity.tv_color_sta = null;
            activity.ll_top_switch = null;
            activity.ll_dimming = null;
            activity.ll_favorite = null;
            activity.rl_music = null;
            activity.tv_dimming = null;
            activity.tv_Favorites = null;
            activity.tv_Music = null;
            activity.tv_t_title = null;
            activity.iv_palette = null;
            activity.iv_circle = null;
            activity.iv_music = null;

            // Detaching each listener releases the anonymous class that captured activity; the
            // references are then nulled so the binding itself holds no views.
            this.ivSwitchView.setOnClickListener(null);
            this.ivSwitchView = null;

            this.tvDimmingView.setOnClickListener(null);
            this.tvDimmingView = null;

            this.tvFavoritesView.setOnClickListener(null);
            this.tvFavoritesView = null;

            this.tvMusicView.setOnClickListener(null);
            this.tvMusicView = null;

            this.ivMusicView.setOnClickListener(null);
            this.ivMusicView = null;

            this.ivLeftView.setOnClickListener(null);
            this.ivLeftView = null;

        }
    }
}
