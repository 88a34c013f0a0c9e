/*
 * Binds the feedback page's title, right action and left text to fields. It also routes clicks
 * from the right action, the back icon and the submit button to the activity's `onClick` through
 * debouncing listeners. `unbind` clears the three fields and the three listeners and refuses to
 * run twice.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    private View rightView;
    private View leftView;
    private View commitView;

    public FeedbackActivity_ViewBinding(final FeedbackActivity target1, View view) {
        this.target = target1;

        target1.tv_t_title = Utils.findRequiredViewAsType(view, R.id.tv_t_title,"field 'tv_t_title'",
                TextView.class);
        View view1 = Utils.findRequiredView(view, R.id.tv_right, "field 'tv_right' and method 'onClick'");
        target1.tv_right = Utils.castView(view1,R.id.tv_right,  "field 'tv_right'",
                TextView.class);
        this.rightView = view1;
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view6) {
                target1.onClick(view6);
            }
        });

        // `tv_left` is bound only as a field here, so taps on it reach no handler even though
        // `onClick` lists its id.
        target1.tv_left = Utils.findRequiredViewAsType(view, R.id.tv_left, "field 'tv_left'",
                TextView.class);

        // The back icon has no field; the view is kept only so its listener can be removed in
        // `unbind`.
        View view3 = Utils.findRequiredView(view, R.id.iv_left, "method 'onClick'");
        this.leftView = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view6) {
                target1.onClick(view6);
            }
        });

        // The submit button is also click-only. Its `onClick` branch shows the toast and falls
        // through to `finish()`.
        View view4 = Utils.findRequiredView(view, R.id.btn_commit, "method 'onClick'");
        this.commitView = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view6) {
                target1.onClick(view6);
            }
        });

    }

    /**
     * There is no base binding to clear, because this class implements `Unbinder` directly.
     * Clearing the fields and listeners is therefore the whole teardown.
     */
    @Override
    public void unbind() {
        FeedbackActivity ourTarget = target;
        if (ourTarget == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        ourTarget.tv_t_title = null;
        ourTarget.tv_right = null;
        ourTarget.tv_left = null;

        rightView.setOnClickListener(null);
        rightView = null;

        leftView.setOnClickListener(null);
        leftView = null;

        commitView.setOnClickListener(null);
        commitView = null;

    }
}
