/*
 * Edits two brightness values of a stored device through two sliders and writes each value back to
 * the database. onCreate loads the device from the did extra and registers a listener on each
 * slider. Both listeners funnel into applyProgress with channel number 1 or 2, and the back views
 * finish the screen.
 */
package com.ralrolin.yade.ui.activity.other;

import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.view.yadeSeekbar;
import com.ralrolin.yade.utils.LogUtils;

/**
 * Two sliders write brightness into the device of the "did" extra and save it on every change.
 */
public class SunlightInductionSetActivity extends BaseActivity {

  @BindView(R.id.yb_sen) yadeSeekbar mSenSbk;
  @BindView(R.id.yb_dev) yadeSeekbar mDevSbk;
  /**
   * The device is loaded once in onCreate, and every applyProgress call writes into this same
   * object and saves it.
   */
  private Device device;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_sunlight_induction_set;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    device = DeviceDao.INSTANCE.getDevice(getIntent().getIntExtra("did", -1));
    mSenSbk.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only programmatic progress changes are applied here. A user drag is applied once in
        // onStopTrackingTouch, so it saves one value instead of one per step.
        if (!fromUser) applyProgress(progress, 1);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        applyProgress(seekBar.getProgress(), 1);
      }
    });

    mDevSbk.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) applyProgress(progress, 2);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        applyProgress(seekBar.getProgress(), 2);
      }
    });
  }

  void applyProgress(int progress, int ch) {
    LogUtils.warn("debuglog", "onProgressChanged progress=" + progress);
    if (ch == 1) {
      device.setBright(progress);
    } else if (ch == 2) {
      device.setChanel2_bright(progress);
    }
    // The on/off flag for ch comes from getBright(). For example, ch 1 with progress 0 sets bright
    // to 0 and passes false, and any other value passes true. update then saves the device.
    device.setchannel_onoff(ch, device.getBright() == 0 ? false : true);
    device.update();
  }

  @Override
  @OnClick({R.id.iv_left, R.id.rl_left, R.id.tv_left})
  public void onClick(View v) {
    // All three back views close the screen; other ids fall through with no action.
    switch (v.getId()) {
      case R.id.iv_left:
      case R.id.rl_left:
      case R.id.tv_left:
        finish();
        break;
      default:
        break;
    }
  }
}
