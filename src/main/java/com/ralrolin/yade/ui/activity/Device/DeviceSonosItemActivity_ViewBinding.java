/*
 * Connects DeviceSonosItemActivity to its layout: the constructor looks up each view by id,
 * assigns the typed ones to the activity's fields and routes the click targets to the activity's
 * onClick. Click-only views are kept in private fields solely so unbind can detach their
 * listeners. unbind may be called once, after which the activity's view fields are null.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.view.yadeSeekbar;

public class DeviceSonosItemActivity_ViewBinding implements Unbinder {
  private DeviceSonosItemActivity target;

  private View viewBtnChannelMode;

  private View viewIvLeft;

  private View viewIvMute;

  private View viewRlNext;

  private View viewRlPrev;

  private View viewRlPlay;

  private View viewTvRight;

  /**
   * findRequiredView and findRequiredViewAsType throw IllegalStateException when the id is absent
   * from source, using the quoted description in the message; castView throws if the view has the
   * wrong type.
   */
  public DeviceSonosItemActivity_ViewBinding(final DeviceSonosItemActivity target, View source) {
    this.target = target;

    View view;
    target.tv_t_title = Utils.findRequiredViewAsType(source, R.id.tv_t_title, "field 'tv_t_title'", TextView.class);
    target.tv_music_name = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tv_music_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_channel_mode, "field 'btn_channel_mode' and method 'onClick'");
    target.btn_channel_mode = Utils.castView(view, R.id.btn_channel_mode, "field 'btn_channel_mode'", Button.class);
    viewBtnChannelMode = view;
    // DebouncingOnClickListener drops a click that arrives right after another debounced click,
    // then forwards the clicked view to onClick, whose id selects the branch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_play = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'iv_play'", ImageView.class);
    target.iv_music = Utils.findRequiredViewAsType(source, R.id.iv_music, "field 'iv_music'", ImageView.class);
    target.seek_bar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seek_bar'", yadeSeekbar.class);
    view = Utils.findRequiredView(source, R.id.iv_mute, "field 'iv_mute' and method 'onClick'");
    target.iv_mute = Utils.castView(view, R.id.iv_mute, "field 'iv_mute'", ImageView.class);
    viewIvMute = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views with only a click handler are not assigned to the activity; the private field holds
    // them for unbind.
    view = Utils.findRequiredView(source, R.id.iv_left, "method 'onClick'");
    viewIvLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onClick'");
    viewTvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_prev, "method 'onClick'");
    viewRlPrev = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_next, "method 'onClick'");
    viewRlNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_play, "method 'onClick'");
    viewRlPlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceSonosItemActivity target = this.target;
    // The target is cleared first, so a second unbind finds null and throws instead of touching
    // the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_t_title = null;
    target.tv_music_name = null;
    target.btn_channel_mode = null;
    target.iv_play = null;
    target.iv_music = null;
    target.seek_bar = null;
    target.iv_mute = null;

    // Removing the listeners drops their references to the activity held through the captured
    // target.
    viewBtnChannelMode.setOnClickListener(null);
    viewBtnChannelMode = null;
    viewIvMute.setOnClickListener(null);
    viewIvMute = null;
    viewIvLeft.setOnClickListener(null);
    viewIvLeft = null;
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
    viewRlPrev.setOnClickListener(null);
    viewRlPrev = null;
    viewRlNext.setOnClickListener(null);
    viewRlNext = null;
    viewRlPlay.setOnClickListener(null);
    viewRlPlay = null;
  }
}
