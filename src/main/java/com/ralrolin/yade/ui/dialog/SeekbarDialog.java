/*
 * Shows a seek bar that starts at the public progress value and publishes the chosen value on the
 * RxBus when OK is tapped. The caller sets progress before the view is created, since onCreateView
 * reads it once. Cancel dismisses without sending.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.view.yadeSeekbar;

public class SeekbarDialog extends lib.ui.dialog.widget.base.BaseDialog<SeekbarDialog> {

  /**
   * Read only in onCreateView; later changes do not move an existing seek bar.
   */
  public int progress = 0;
  @BindView(R.id.seek_bar)
  yadeSeekbar seek_bar;
  Unbinder unbinder;

  public SeekbarDialog(Context context) {
    super(context);
  }

  @Override
  public View onCreateView() {
    widthScale(0.6f);
    View inflate = View.inflate(context, R.layout.dialog_seekbar, null);
    unbinder = ButterKnife.bind(this, inflate);
    inflate.setBackgroundDrawable(lib.ui.dialog.utils.DrawableUtils.roundedDrawable(Color.WHITE, dpToPx(8.0f)));

    seek_bar.setProgress(progress);
    return inflate;
  }

  @Override
  public void setUiBeforeShow() {
  }

  @OnClick({R.id.tv_cancel, R.id.tv_ok})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_ok:
        // Receivers match on the tag and get the bar's current value, for example 40 if the user
        // stopped there.
        RxBus.INSTANCE.send(new BaseEvent("TAG_SET_PROGRESS_DIALOG",
            seek_bar.getProgress()));
        break;
      case R.id.tv_cancel:
        break;
      default:
        // Other ids return before dismiss, so the dialog stays open.
        return;
    }
    dismiss();
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // unbinder is null if the view was never created.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  public void show() {
    super.show();
  }
}
