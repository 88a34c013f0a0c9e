/*
 * Shows the settings screen, whose rows each open a separate activity. Every row click arrives at
 * onClick, which maps the clicked view's id to an activity class and starts it through
 * IntentUtil.startActivitySafely with the fragment's context. getLayoutId supplies the layout
 * resource to BaseVisibleFragment, and SettingFragment_ViewBinding wires the row views and clicks
 * listed in the annotations.
 */
package com.ralrolin.yade.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrolin.yade.R;
import com.ralrolin.yade.ui.activity.other.AboutActivity;
import com.ralrolin.yade.ui.activity.other.FWUpgradeActivity;
import com.ralrolin.yade.ui.activity.other.FeedbackActivity;
import com.ralrolin.yade.ui.activity.other.HelpActivity;
import com.ralrolin.yade.ui.activity.other.LightSensorListActivity;
import com.ralrolin.yade.ui.activity.other.MoreActivity;
import com.ralrolin.yade.ui.activity.other.PlaceManagerActivity;
import com.ralrolin.yade.ui.activity.other.RemoteManagerActivity;
import com.ralrolin.yade.ui.activity.other.SetLanguageActivity;
import com.ralrolin.yade.ui.activity.other.TimerManagerActivity;
import com.ralrolin.yade.ui.activity.other.UserStatementActivity;
import com.ralrolin.yade.ui.base.BaseVisibleFragment;
import com.ralrolin.yade.utils.IntentUtil;

public class SettingFragment extends BaseVisibleFragment {
  /**
   * Only this row is kept as a field; the other rows are needed just for their clicks.
   */
  @BindView(R.id.rl_place)
  RelativeLayout rl_place;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_setting;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  /**
   * Every id listed here needs a matching case below. An id missing from the switch falls to
   * default, and its click is silently ignored.
   */
  @OnClick({R.id.rl_place, R.id.rl_timer, R.id.rl_remote, R.id.rl_about, R.id.rl_help,
      R.id.rl_fwupgrade, R.id.rl_feedback, R.id.rl_privacy, R.id.rl_lan, R.id.rl_light, R.id.rl_more})
  public void onClick(View view) {
    Intent intent = null;
    switch (view.getId()) {
      case R.id.rl_place://位置管理
        intent = new Intent(getContext(), PlaceManagerActivity.class);
        break;
      case R.id.rl_timer://定时器管理
        intent = new Intent(getContext(), TimerManagerActivity.class);
        break;
      case R.id.rl_remote://遥控器管理
        intent = new Intent(getContext(), RemoteManagerActivity.class);
        break;
      case R.id.rl_about://关于我们
        intent = new Intent(getContext(), AboutActivity.class);
        break;
      case R.id.rl_help://常见问题
        intent = new Intent(getContext(), HelpActivity.class);
        break;
      case R.id.rl_fwupgrade://固件升级
        intent = new Intent(getContext(), FWUpgradeActivity.class);
        break;
      case R.id.rl_feedback://反馈
        intent = new Intent(getContext(), FeedbackActivity.class);
        break;
      case R.id.rl_privacy://用户声明
        intent = new Intent(getContext(), UserStatementActivity.class);
        break;
      case R.id.rl_lan://多语言
        intent = new Intent(getContext(), SetLanguageActivity.class);
        break;
      case R.id.rl_light://光敏设置
        intent = new Intent(getContext(), LightSensorListActivity.class);
        break;
      case R.id.rl_more://更多
        intent = new Intent(getContext(), MoreActivity.class);
        break;
      // Returning here means a null intent never reaches startActivitySafely.
      default:
        return;
    }
    IntentUtil.startActivitySafely(getContext(), intent);
  }
}
