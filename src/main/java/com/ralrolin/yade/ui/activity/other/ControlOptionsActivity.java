/*
 * Lets the user set two timings, each held as a whole number of tenths of a second. The turn
 * on/off time is bounded by DeviceController.retryCount and waitSeconds, and the key dim time by
 * timeoutSeconds and maxValue. Either value changes by dragging its seek bar or by the plus and
 * minus buttons. Both paths end in that value's update method, which refreshes the label, saves
 * the value to shared preferences and sends it to the device. time1 and time2 hold the current
 * values: onCreate loads them from storage, and every change writes them back so the buttons step
 * from wherever the bar was left.
 */
package com.ralrolin.yade.ui.activity.other;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.DeviceController;
import com.ralrolin.yade.R;
import com.ralrolin.yade.common.AppEngine;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.view.yadeSeekbar;

/**
 * 控制设置
 */
public class ControlOptionsActivity extends BaseActivity {

    @BindView(R.id.seek_bar)
    yadeSeekbar seek_bar;
    @BindView(R.id.seek_bar2)
    yadeSeekbar seek_bar2;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.tv_time2)
    TextView tv_time2;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_left)
    TextView tv_left;

    /**
     * Preference keys under which time1 and time2 are saved and read back in onCreate; changing
     * them leaves earlier saved values unread.
     */
    String timeKey1 = "STR_CONTROL_OPTION_TIME1";
    String timeKey2 = "STR_CONTROL_OPTION_TIME2";
    /**
     * Current values in tenths of a second. Seek bar progress is derived from them, except when a
     * drag ends and the value is derived from the bar.
     */
    int time1 = 0;
    int time2 = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_control_options;
    }


    String logTag = "jdoe";

    /**
     * The label shows t divided by ten, so 25 becomes "2.5s"; the value is then saved under
     * timeKey2 and passed to DeviceController.sendSpeedCommand. seek_bar2 is not moved here, so
     * callers sync the bar themselves.
     */
    void updateKeyDimTime(int t)
    {
        tv_time2.setText((double) t/10.0 + "s");

        Log.d(logTag, "setSeekBarProgress p=" + seek_bar2.getProgress() + "t=" +  t);

        AppEngine.sharedPreferencesUtil.putInt(timeKey2, t, true);

        DeviceController.sendSpeedCommand(t);

    }

    /**
     * Same steps for the turn on/off value: it is saved under timeKey1 and sent through
     * sendModeCommand with 0 as the first argument.
     */
    void updateTurnOnOffTime(int t)
    {
        tv_time.setText((double) t/10.0 + "s");

        Log.d(logTag, "setSeekBarProgress p=" + seek_bar.getProgress() + "t=" +  t);

        AppEngine.sharedPreferencesUtil.putInt(timeKey1, t, true);

        DeviceController.sendModeCommand(0, t);
    }

    /**
     * Maps t from the range minValue to maxValue onto progress 0 to 100, truncating toward zero.
     * With minValue 5, maxValue 50 and t 20, (20 - 5) * 100 / 45 is 33.3, so the progress is 33.
     * The inverse in the drag listeners divides by 100, so both sides use the same 0 to 100 scale.
     */
    void syncSeekBarProgress(yadeSeekbar seekbar, int t, int maxValue, int minValue)
    {
        double value =  ((double)(t-minValue))*100/(maxValue - minValue);
        int p = (int) value;
        Log.d(logTag, "setSeekBarProgress p=" + p + "t=" +  t);
        seekbar.setProgress(p);
    }


    @Override
    @OnClick({R.id.iv_min, R.id.iv_min2, R.id.iv_plus, R.id.iv_plus2})
    public void onClick(View v) {
        switch (v.getId()) {

            // Plus and minus move time1 by one tenth of a second. The guards keep it within
            // [retryCount, waitSeconds], and the bar is synced before the new value is stored and
            // sent.
            case R.id.iv_plus:
                if(time1 < DeviceController.waitSeconds)
                {
                    time1++;

                    syncSeekBarProgress(seek_bar, time1, DeviceController.waitSeconds, DeviceController.retryCount);

                    updateTurnOnOffTime(time1);
                }
                break;
            case R.id.iv_min:
                if(time1 > DeviceController.retryCount)
                {
                    time1--;

                    syncSeekBarProgress(seek_bar, time1, DeviceController.waitSeconds, DeviceController.retryCount);

                    updateTurnOnOffTime(time1);
                }
                break;

            // Same pattern for time2, kept between timeoutSeconds below and maxValue above, with
            // the bar synced before the value is stored and sent.
            case R.id.iv_plus2:
                if(time2 < DeviceController.maxValue)
                {
                    time2++;

                    syncSeekBarProgress(seek_bar2, time2, DeviceController.maxValue, DeviceController.timeoutSeconds);

                    updateKeyDimTime(time2);
                }
                break;
            case R.id.iv_min2:
                if(time2 > DeviceController.timeoutSeconds)
                {
                    time2--;

                    syncSeekBarProgress(seek_bar2, time2, DeviceController.maxValue, DeviceController.timeoutSeconds);

                    updateKeyDimTime(time2);
                }
                break;

            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
                super.onClick(v);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The right title-bar action is hidden, since every change is sent at once and there is
        // nothing to confirm.
        tv_right.setVisibility(View.GONE);
        tv_t_title.setText(getString(R.string.txt_control_options));

        //读取本地存储的数据
        time1 = AppEngine.sharedPreferencesUtil.getInt(timeKey1, DeviceController.retryCount);
        // As with time1, when nothing is stored time2 falls back to its lower bound, which syncs
        // to progress 0.
        time2 = AppEngine.sharedPreferencesUtil.getInt(timeKey2, DeviceController.timeoutSeconds);


        // Labels are set directly rather than through the update methods, so opening the screen
        // neither saves nor sends anything.
        tv_time.setText((double) time1/10.0 + "s");
        tv_time2.setText((double) time2/10.0 + "s");

        syncSeekBarProgress(seek_bar, time1, DeviceController.waitSeconds, DeviceController.retryCount);
        // Only onStopTrackingTouch acts, so a drag sends one command on release instead of one per
        // progress step.
        seek_bar.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress() ;
                // Inverse of syncSeekBarProgress: progress 0 gives retryCount and 100 gives
                // waitSeconds. With a range of 5 to 50, progress 33 gives (int)(0.33 * 45) + 5 =
                // 14 + 5 = 19.
                int t = (int) ((double) progress / 100.0 * (double) (DeviceController.waitSeconds - DeviceController.retryCount)) + DeviceController.retryCount;
                Log.d(logTag, "saveTurnOnOffTime p=" + seekBar.getProgress() + "t=" +  t);

                // Recording the dragged value makes the plus and minus buttons step from the bar's
                // new position.
                time1 = t;  //记录
                updateTurnOnOffTime(t);
            }
        });

        syncSeekBarProgress(seek_bar2, time2, DeviceController.maxValue, DeviceController.timeoutSeconds);
        seek_bar2.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                int progress = seekBar.getProgress() ;
                // Same inverse mapping over timeoutSeconds to maxValue, and time2 is recorded for
                // the same reason.
                int t = (int) ((double) progress / 100.0 * (double) (DeviceController.maxValue - DeviceController.timeoutSeconds)) + DeviceController.timeoutSeconds;

                Log.d(logTag, "saveKeyDimTime p=" + seekBar.getProgress() + "t=" +  t);

                time2 = t;
                updateKeyDimTime(t);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
