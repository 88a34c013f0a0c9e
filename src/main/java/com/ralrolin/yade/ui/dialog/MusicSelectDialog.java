/*
 * A picker dialog: the caller sets items, pickedIndex, title and dialogId, then shows it.
 * onCreateView copies those fields into the bound views. OK publishes the picked index on the
 * RxBus together with dialogId, and both OK and Cancel dismiss.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.view.NumberPickerView;

public class MusicSelectDialog extends lib.ui.dialog.widget.base.BaseDialog<MusicSelectDialog> {

  @BindView(R.id.picker)
  NumberPickerView picker;
  @BindView(R.id.tv_title)
  TextView tv_title;
  /**
   * These public fields are read only in onCreateView, so later changes do not reach a dialog
   * whose view already exists.
   */
  public String[] items = null;
  public int pickedIndex = 0;
  public String title = "";
  public int dialogId = 0;
  Unbinder unbinder;

  public MusicSelectDialog(Context context) {
    super(context);
  }

  @Override
  public View onCreateView() {
    widthScale(0.75f);
    View inflate = View.inflate(context, R.layout.dialog_music_select, null);
    unbinder = ButterKnife.bind(this, inflate);
    inflate.setBackgroundDrawable(lib.ui.dialog.utils.DrawableUtils.roundedDrawable(Color.WHITE, dpToPx(8.0f)));
    tv_title.setText(title);
    if (items != null) {
      // With items left null the picker keeps whatever items its layout gives it.
      picker.setItems(items, false);
    }
    // An index of 0 is not applied, which leaves the picker at its own starting position.
    if (pickedIndex > 0) {
      picker.setPickedIndexRelativeToRaw(pickedIndex);
    }
    return inflate;
  }

  @Override
  public void setUiBeforeShow() {
  }

  @OnClick({R.id.tv_cancel, R.id.tv_ok})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_ok:
        sendSelectedIndex();
        break;
      case R.id.tv_cancel:
        break;
      // Any other id returns before dismiss, so the dialog stays open.
      default:
        return;
    }
    dismiss();
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  /**
   * For example, with dialogId 5 and raw item 2 picked, the event carries 2 and 5, so receivers
   * can tell apart answers from several music dialogs.
   */
  void sendSelectedIndex() {
    int pickedIndexRelativeToRaw = picker.getPickedIndexRelativeToRaw();
    RxBus.INSTANCE.send(new BaseEvent("TAG_MUSIC_DIALOG_SELECT_INDEX",
        pickedIndexRelativeToRaw, dialogId));
  }

  @Override
  public void show() {
    super.show();
  }
}
