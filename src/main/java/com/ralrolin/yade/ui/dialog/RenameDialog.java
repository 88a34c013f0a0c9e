/*
 * Lets the user rename the Scene passed to the constructor. Save trims the input. An empty result
 * shows a toast and keeps the dialog open; otherwise the name is set on the scene, scene.update()
 * is called, and a refresh event goes out on the RxBus. Cancel only dismisses.
 */
package com.ralrolin.yade.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.calterex.csrmeshdemo2.App;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class RenameDialog extends lib.ui.dialog.widget.base.BaseDialog<RenameDialog> {

  public int maxLength = 4;
  public String defaultName = "";

  public List<Integer> selectedIds = new ArrayList<>();
  @BindView(R.id.tv_cancel)
  TextView tv_cancel;
  @BindView(R.id.tv_save)
  TextView tv_save;
  @BindView(R.id.edt_name)
  EditText edt_name;
  protected Unbinder unbinder;
  /**
   * This must be non-null when Save is tapped with text, or setName throws.
   */
  Scene scene;

  public RenameDialog(Context context, Scene scene) {
    super(context);
    this.scene = scene;
  }

  @Override
  public View onCreateView() {
    widthScale(0.8f);
    View inflate = View.inflate(context, R.layout.dialog_rename, null);
    inflate.setBackgroundDrawable(lib.ui.dialog.utils.DrawableUtils.roundedDrawable(Color.WHITE, dpToPx(8.0f)));
    unbinder = ButterKnife.bind(this, inflate);
    return inflate;
  }

  @Override
  public void setUiBeforeShow() {
  }

  @OnClick({ R.id.tv_cancel, R.id.tv_save })
  public void onClick(View view) {

    switch (view.getId()) {
      case R.id.tv_save:
        String content = edt_name.getText().toString().trim();
        // Whitespace-only input counts as empty because of the trim above.
        if (content.isEmpty()) {
          ToastUtil.showText(App.getInstance(), context.getString(R.string.tip_edit_scene_name));
          // Returning here skips dismiss, so the user can correct the name.
          return;
        } else {
          scene.setName(content);
          // The name is set before update and the event is sent after it, so receivers that reload
          // scenes see the new name.
          scene.update();
          RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_refresh_scene"));
        }
        break;
      case R.id.tv_cancel:
        break;
      default:
        // Other ids neither save nor dismiss.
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

  @Override
  public void show() {
    super.show();
  }
}
