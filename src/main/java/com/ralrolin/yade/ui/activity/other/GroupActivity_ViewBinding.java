/*
 * Connects GroupActivity's fields to views in the given layout, and sends clicks from six views to
 * its onClick. The constructor looks up each required view by id and casts it to the field's type.
 * It then attaches a debouncing listener that passes the clicked view on; iv_left and tv_left get
 * listeners but no field. unbind clears the fields and listeners and works only once, because
 * target is nulled first and a second call throws.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.fragment.yadeRecyclerView;

public class GroupActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    private GroupActivity target;

    /**
     * Each clickable view is kept here so unbind can remove its listener even after the target's
     * fields are cleared.
     */
    private View viewIvBedroom;
    private View viewIvBedroomEdit;
    private View viewRlLeft;
    private View viewTvRight;
    private View viewIvLeft;
    private View viewTvLeft;

    public GroupActivity_ViewBinding(final GroupActivity target, View source) {
        this.target = target;

        View view;
        // The lookup throws if the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.mGridRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mGridRecyclerView'", yadeRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.iv_bedroom, "field 'iv_bedroom' and method 'onClick'");
        target.iv_bedroom = Utils.castView(view, R.id.iv_bedroom, "field 'iv_bedroom'", ImageView.class);
        viewIvBedroom = view;
        // DebouncingOnClickListener ignores rapid repeated clicks, so onClick runs once per tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_bedroom_edit, "field 'iv_bedroom_edit' and method 'onClick'");
        target.iv_bedroom_edit = Utils.castView(view, R.id.iv_bedroom_edit, "field 'iv_bedroom_edit'", ImageView.class);
        viewIvBedroomEdit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_left, "field 'rl_left' and method 'onClick'");
        target.rl_left = Utils.castView(view, R.id.rl_left, "field 'rl_left'", RelativeLayout.class);
        viewRlLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
        target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'", TextView.class);
        viewTvRight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ed_title = Utils.findRequiredViewAsType(source, R.id.ed_title, "field 'ed_title'", EditText.class);
        // No field receives this view, but the lookup is still required, so the layout must
        // contain iv_left and tv_left.
        view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
        viewIvLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_left, "method 'onClick'");
        viewTvLeft = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // target is copied and cleared before any other work, so the bindings count as released
        // even while the rest runs.
        GroupActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mGridRecyclerView = null;
        target.iv_bedroom = null;
        target.iv_bedroom_edit = null;
        target.rl_left = null;
        target.tv_right = null;
        target.ed_title = null;

        // Listeners are detached so the views no longer call into the activity.
        viewIvBedroom.setOnClickListener(null);
        viewIvBedroom = null;
        viewIvBedroomEdit.setOnClickListener(null);
        viewIvBedroomEdit = null;
        viewRlLeft.setOnClickListener(null);
        viewRlLeft = null;
        viewTvRight.setOnClickListener(null);
        viewTvRight = null;
        viewIvLeft.setOnClickListener(null);
        viewIvLeft = null;
        viewTvLeft.setOnClickListener(null);
        viewTvLeft = null;
    }
}
