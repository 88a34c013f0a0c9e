/*
 * Connects SceneMusicRemoteActivity to its inflated layout. The constructor looks up each view by
 * id, stores the three text views in the activity's fields, and gives each clickable view a
 * debouncing listener that forwards the tap to the activity's onClick. Each view that has a
 * listener is also kept in a private field so unbind can detach it. unbind may run only once,
 * because it clears target first and throws when target is already null.
 */
package com.ralrolin.yade.ui.activity.other;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;

public class SceneMusicRemoteActivity_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; null afterwards marks the bindings as cleared.
     */
    private SceneMusicRemoteActivity target;

    /**
     * These view references exist only so unbind can remove their listeners; the activity never
     * reads them.
     */
    private View rightView;
    private View leftView;
    private View ivLeftView;
    private View rlLeftView;
    private View rlChannelView;
    private View rlSourceView;
    private View rlSelectStateView;
    private View rlCycleView;
    private View rlMuteView;
    private View rlPowerView;
    private View rlVoiceView;

    public SceneMusicRemoteActivity_ViewBinding(final SceneMusicRemoteActivity target, View source) {
        this.target = target;

        // A scratch variable reused for each looked-up view before it is cast, stored and wired.
        View view;
        // The title is bound as a field only, with no click listener; the lookup fails, using the
        // quoted description, if the id is missing from the layout.
        target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
        // tv_right is both a field and a click source, so the view is found once, then cast to
        // TextView, stored, and given a listener.
        view = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
        target.tv_right = Utils.castView(view, R.id.tv_right, "field 'tv_right'",
                TextView.class);
        rightView = view;
        // The debouncing listener ignores further clicks on any debounced view until its re-enable
        // runs on the main thread, so a rapid double tap reaches onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_left, "field 'tv_left' and method 'onClick'");
        target.tv_left = Utils.castView(view, R.id.tv_left, "field 'tv_left'",
                TextView.class);
        leftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views that only trigger onClick are kept in this binding and are not assigned to the
        // activity.
        view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
        ivLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_left, "method 'onClick'");
        rlLeftView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_channel, "method 'onClick'");
        rlChannelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_source, "method 'onClick'");
        rlSourceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_select_state, "method 'onClick'");
        rlSelectStateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_cycle, "method 'onClick'");
        rlCycleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_mute, "method 'onClick'");
        rlMuteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_power, "method 'onClick'");
        rlPowerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // rl_voice is the last of the eleven click sources; all of them forward the view to
        // onClick, which dispatches on the view's id.
        view = Utils.findRequiredView(source, R.id.rl_voice, "method 'onClick'");
        rlVoiceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        // Copied to a local so the activity's fields can still be cleared after this.target is set
        // to null.
        SceneMusicRemoteActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before anything else so that a repeated call hits the exception above.
        this.target = null;

        target.tv_t_title = null;
        target.tv_right = null;
        target.tv_left = null;
        // Each listener is removed before its reference is dropped, so the view no longer holds
        // the activity through the anonymous listener class.
        rightView.setOnClickListener(null);
        rightView = null;
        leftView.setOnClickListener(null);
        leftView = null;
        ivLeftView.setOnClickListener(null);
        ivLeftView = null;
        rlLeftView.setOnClickListener(null);
        rlLeftView = null;
        rlChannelView.setOnClickListener(null);
        rlChannelView = null;
        rlSourceView.setOnClickListener(null);
        rlSourceView = null;
        rlSelectStateView.setOnClickListener(null);
        rlSelectStateView = null;
        rlCycleView.setOnClickListener(null);
        rlCycleView = null;
        rlMuteView.setOnClickListener(null);
        rlMuteView = null;
        rlPowerView.setOnClickListener(null);
        rlPowerView = null;
        rlVoiceView.setOnClickListener(null);
        rlVoiceView = null;
    }
}
