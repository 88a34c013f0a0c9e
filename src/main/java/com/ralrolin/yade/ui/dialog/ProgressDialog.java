/*
 * Shows a circular progress bar with a percentage text and a message. Callers create and show the
 * dialog, then push updates through setProgress and setMessage. The setters check the view fields
 * for null because those fields are set only between binding in onCreateView and unbind on detach.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralrolin.yade.R;

public class ProgressDialog extends lib.ui.dialog.widget.base.BaseDialog<ProgressDialog> {

  @BindView(R.id.circular_progress_bar)
  ProgressBar circular_progress_bar;
  @BindView(R.id.tv_progress)
  TextView tv_progress;
  @BindView(R.id.tv_progress_msg)
  TextView tv_progress_msg;
  protected Unbinder unbinder;

  public ProgressDialog(Context context) {
    super(context);
  }

  @Override
  public View onCreateView() {
    View inflate = View.inflate(context, R.layout.dialog_progress, null);
    widthScale(0.88f);
    inflate.setBackgroundDrawable(lib.ui.dialog.utils.DrawableUtils.roundedDrawable(Color.WHITE, dpToPx(8.0f)));
    unbinder = ButterKnife.bind(this, inflate);
    return inflate;
  }

  @Override
  public void setUiBeforeShow() {

  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  /**
   * 设置进度条出度
   */
  public void setProgress(int progress) {
    // Only the top is clamped. A value of 150 shows 100 and "100%", while a negative value goes to
    // the bar and the text unchanged.
    if (progress > 100) progress = 100;
    if (circular_progress_bar != null) circular_progress_bar.setProgress(progress);
    if (tv_progress != null) tv_progress.setText(String.valueOf(progress) + "%");
  }

  /**
   * @param msg 进度的描述消息
   */
  public void setMessage(String msg) {
    // Before the view exists or after detach, the message is dropped rather than kept for later.
    if (tv_progress_msg != null) tv_progress_msg.setText(msg);
  }

  @Override
  public void show() {
    super.show();
  }
}
