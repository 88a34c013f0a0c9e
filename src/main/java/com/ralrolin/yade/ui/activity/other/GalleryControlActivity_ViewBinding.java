/*
 * Binds the activity's view fields. The constructor looks up each required view by id and routes
 * tv_right clicks through a debouncing listener to the activity's onClick; unbind nulls every
 * field and detaches that listener.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.view.gesturesview.GesturesView;

import me.relex.photodraweeview.PhotoDraweeView;

public class GalleryControlActivity_ViewBinding implements Unbinder {
    private GalleryControlActivity target;

    /**
     * Kept so unbind can remove the click listener from the same view.
     */
    private View sourceView;

    public GalleryControlActivity_ViewBinding(GalleryControlActivity target, View source) {
        this.target = target;

        // A missing view, or one of the wrong type, makes ButterKnife throw here; no field is left
        // silently null.
        target.photoDraweeView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'photoDraweeView'", PhotoDraweeView.class);
        target.dvg_dragViewGroup = Utils.findRequiredViewAsType(source, R.id.dvg_dragViewGroup, "field 'dvg_dragViewGroup'", GesturesView.class);
        target.fl_main = Utils.findRequiredViewAsType(source, R.id.fl_main, "field 'fl_main'", FrameLayout.class);
        target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
        target.iv_left = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'iv_left'", ImageView.class);
        target.tv_left = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tv_left'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
        target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
        sourceView = view;
        // The debouncing listener drops repeated clicks that arrive before the first one has been
        // handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClick(clickedView);
            }
        });
        target.rl_left = Utils.findRequiredViewAsType(source, R.id.rl_left, "field 'rl_left'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        GalleryControlActivity target = this.target;
        // target is cleared on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.photoDraweeView = null;
        target.dvg_dragViewGroup = null;
        target.fl_main = null;
        target.tv_t_title = null;
        target.iv_left = null;
        target.tv_left = null;
        target.tv_right = null;
        target.rl_left = null;

        // Removing the listener stops the view from keeping a reference to the activity after
        // unbinding.
        sourceView.setOnClickListener(null);
        sourceView = null;
    }
}
