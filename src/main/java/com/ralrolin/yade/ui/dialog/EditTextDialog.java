/*
 * Shows a prompt and a text field prefilled from the constructor values, and publishes the trimmed
 * text on the RxBus when Save is tapped. onCreateView inflates the layout, binds the views with
 * ButterKnife and fills them. onClick handles Save and Cancel. onDetachedFromWindow releases the
 * bindings.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;

public class EditTextDialog extends lib.ui.dialog.widget.base.BaseDialog<EditTextDialog> {

  public int extraValue = 0;
  public int extraType = 0;
  public int extraIndex = 0;
  protected Unbinder unbinder;
  @BindView(R.id.tv_tip)
  TextView tv_tip;
  @BindView(R.id.edt_name)
  EditText edt_name;
  private String tip;
  private String value;

  public EditTextDialog(Context context, String tip, String value) {
    super(context);
    this.tip = tip;
    this.value = value;
  }

  @Override
  public View onCreateView() {
    widthScale(0.8f);
    View inflate = View.inflate(context, R.layout.dialog_setvalue, null);
    // White background with rounded corners of 8 dp, converted to pixels for the drawable.
    inflate.setBackgroundDrawable(lib.ui.dialog.utils.DrawableUtils.roundedDrawable(Color.WHITE, dpToPx(8.0f)));
    unbinder = ButterKnife.bind(this, inflate);
    tv_tip.setText(tip);
    edt_name.setText(value);
    // Sets the input to plain text whatever input type the layout declares.
    edt_name.setInputType(InputType.TYPE_CLASS_TEXT);
    return inflate;
  }

  @Override
  public void setUiBeforeShow() {
  }

  @OnClick({R.id.tv_save, R.id.tv_cancel})
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_save:
        String content = edt_name.getText().toString().trim();
        // Receivers match on the tag; the event carries the trimmed text and the number 1. An
        // empty or whitespace-only field sends an empty string.
        RxBus.INSTANCE.send(new BaseEvent("TAG_SET_VALUE", content, 1));
        // falls through to dismiss
      case R.id.tv_cancel:
        dismiss();
        break;
    }
  }

  @Override
  public void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // unbinder is still null if onCreateView never ran, so there is nothing to release.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  public void show() {
    super.show();
  }
}
