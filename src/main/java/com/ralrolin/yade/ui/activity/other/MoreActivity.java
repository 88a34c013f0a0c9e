/*
 * Settings sub-screen with two rows: tapping the nearby-equipment row opens
 * NearbyEquipmentActivity, and tapping the control-options row opens ControlOptionsActivity.
 * onCreate sets the title, hides the right header text, and labels the left header text with the
 * settings string.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.utils.IntentUtil;

public class MoreActivity extends BaseActivity {

  @BindView(R.id.tv_left) TextView tv_left;
  @BindView(R.id.tv_right) TextView tv_right;
  @BindView(R.id.tv_t_title) TextView tv_t_title;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_more;
  }

  @Override
  @OnClick({R.id.rl_nearby_equipment, R.id.rl_control_options})
  public void onClick(View v) {
    // BaseActivity handles every click first; the switch then acts only on the two row ids and
    // ignores the rest.
    super.onClick(v);
    Intent intent;
    switch (v.getId()) {
      case R.id.rl_nearby_equipment:
        intent = new Intent(this, NearbyEquipmentActivity.class);
        IntentUtil.startActivitySafely(this, intent);
        break;
      case R.id.rl_control_options:
        intent = new Intent(this, ControlOptionsActivity.class);
        IntentUtil.startActivitySafely(this, intent);
        break;
      default:
        break;
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    tv_t_title.setText(getString(R.string.fragment_setting_txtmore));
    tv_right.setVisibility(View.GONE);
    tv_left.setText(getString(R.string.txt_setting));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
