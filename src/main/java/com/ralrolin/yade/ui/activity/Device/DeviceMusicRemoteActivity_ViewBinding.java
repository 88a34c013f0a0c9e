/*
 * Binds the music activity's views by id, routes their clicks to its onClick, and undoes both in
 * unbind. Each clickable view gets a DebouncingOnClickListener that passes the view to
 * activity.onClick. Those views are also kept in fields so that unbind can detach their listeners.
 * unbind clears the activity's view fields and the listeners, then lets the base binding clear its
 * own.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseDeviceActivity_ViewBinding;
import com.ralrolin.yade.ui.view.yadeSeekbar;

public class DeviceMusicRemoteActivity_ViewBinding extends BaseDeviceActivity_ViewBinding {
    /**
     * Set to null by unbind, so a second unbind finds it null and throws.
     */
    private DeviceMusicRemoteActivity target;

    /**
     * Held only so that unbind can remove their listeners; four of them (left, prev, next, play)
     * have no matching activity field.
     */
    private View rightView;
    private View channelModeView;
    private View channelView;
    private View voiceView;
    private View muteView;
    private View leftView;
    private View prevView;
    private View nextView;
    private View playView;

    /**
     * Every lookup is required, so a layout without one of these ids fails during binding, and the
     * description string names the field or method in that error.
     */
    public DeviceMusicRemoteActivity_ViewBinding(final DeviceMusicRemoteActivity activity, View source) {
        super(activity, source);

        this.target = activity;

        activity.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
        // Looks the view up once and uses it both as the activity field and as the listener
        // target.
        rightView = Utils.findRequiredView(source, R.id.tv_right, "field 'tv_right' and method 'onClick'");
        activity.tv_right = Utils.castView(rightView, R.id.tv_right, "field 'tv_right'", TextView.class);
        // Debouncing drops a rapid repeat click, so onClick runs once for it.
        rightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });
        activity.tv_music_name = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tv_music_name'", TextView.class);
        channelModeView = Utils.findRequiredView(source, R.id.btn_channel_mode, "field 'btn_channel_mode' and method 'onClick'");
        activity.btn_channel_mode = Utils.castView(channelModeView, R.id.btn_channel_mode, "field 'btn_channel_mode'", Button.class);
        channelModeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });
        channelView = Utils.findRequiredView(source, R.id.btn_channel, "field 'btn_channel' and method 'onClick'");
        activity.btn_channel = Utils.castView(channelView, R.id.btn_channel, "field 'btn_channel'", Button.class);
        channelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });
        voiceView = Utils.findRequiredView(source, R.id.btn_voice, "field 'btn_voice' and method 'onClick'");
        activity.btn_voice = Utils.castView(voiceView, R.id.btn_voice, "field 'btn_voice'", Button.class);
        voiceView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });
        activity.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
        activity.iv_music = Utils.findRequiredViewAsType(source, R.id.iv_music, "field 'iv_music'", ImageView.class);
        activity.seek_bar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seek_bar'", yadeSeekbar.class);
        muteView = Utils.findRequiredView(source, R.id.iv_mute, "field 'iv_mute' and method 'onClick'");
        activity.iv_mute = Utils.castView(muteView, R.id.iv_mute, "field 'iv_mute'", ImageView.class);
        muteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });

        // These views are bound only for clicks, so the description names just the method.
        leftView = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
        leftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });
        prevView = Utils.findRequiredView(source, R.id.rl_prev, "method 'onClick'");
        prevView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });
        nextView = Utils.findRequiredView(source, R.id.rl_next, "method 'onClick'");
        nextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });
        playView = Utils.findRequiredView(source, R.id.rl_play, "method 'onClick'");
        playView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        DeviceMusicRemoteActivity activity = this.target;
        // Guards against a second unbind after the target has been released.
        if (activity == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        activity.tv_t_title = null;
        activity.tv_right = null;
        activity.tv_music_name = null;
        activity.btn_channel_mode = null;
        activity.btn_channel = null;
        activity.btn_voice = null;
        activity.iv_play = null;
        activity.iv_music = null;
        activity.seek_bar = null;
        activity.iv_mute = null;
        // Listeners are removed so that the views no longer hold references to the activity.
        rightView.setOnClickListener(null);
        rightView = null;
        channelModeView.setOnClickListener(null);
        channelModeView = null;
        channelView.setOnClickListener(null);
        channelView = null;
        voiceView.setOnClickListener(null);
        voiceView = null;
        muteView.setOnClickListener(null);
        muteView = null;
        leftView.setOnClickListener(null);
        leftView = null;
        prevView.setOnClickListener(null);
        prevView = null;
        nextView.setOnClickListener(null);
        nextView = null;
        playView.setOnClickListener(null);
        playView = null;

        // The base binding is cleared last, after this class has released its own fields.
        super.unbind();
    }
}
