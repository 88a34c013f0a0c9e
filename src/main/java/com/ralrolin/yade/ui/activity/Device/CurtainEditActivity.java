/*
 * Edits one curtain device, loaded by the id in the launching intent. It lets the user rename the
 * device, set its level with a seek bar, send start, stop and pause commands, and run a
 * press-and-release calibration sequence. Calibration is driven by two fields, calibrating and
 * calibrateStep: the header button starts it, then presses on the start and stop buttons move the
 * step from 0 to 3. Each step sends a mode to CurtainCalibrationChecker through CalibrateHelper's
 * background thread. Edits are saved at once with device3.update(), power-level events from RxBus
 * move the seek bar, and onDestroy broadcasts the edited device and stops the helper thread.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.CurtainCalibrationChecker;
import com.calterex.csrmeshdemo2.CurtainController;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.ui.dialog.DialogFactory;
import com.ralrolin.yade.ui.view.yadeSeekbar;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;

import rx.functions.Action1;

public class CurtainEditActivity extends BaseDeviceActivity {

    @BindView(R.id.edt_name) EditText edt_name;
    @BindView(R.id.tv_mac) TextView tv_mac;
    @BindView(R.id.tv_right) TextView tv_right;
    @BindView(R.id.tv_t_title) TextView tv_t_title;

    @BindView(R.id.ll_seek_bar) View ll_seek_bar;
    @BindView(R.id.seekbar) yadeSeekbar seekbar;

    @BindView(R.id.rl_close) LinearLayout rl_close;
    @BindView(R.id.rl_open) RelativeLayout rl_open;
    @BindView(R.id.rl_calibrate) FrameLayout rl_calibrate;

    @BindView(R.id.fl_calibrate_left) FrameLayout fl_calibrate_left;
    @BindView(R.id.fl_calibrate_right) FrameLayout fl_calibrate_right;

    @BindView(R.id.rl_open_start) RelativeLayout rl_open_start;
    @BindView(R.id.rl_open_stop) RelativeLayout rl_open_stop;
    @BindView(R.id.rl_open_pause) RelativeLayout rl_open_pause;

    @BindView(R.id.rl_close_start) RelativeLayout rl_close_start;
    @BindView(R.id.rl_close_stop) RelativeLayout rl_close_stop;
    @BindView(R.id.rl_close_pause) RelativeLayout rl_close_pause;

    Handler handler4 = new Handler();
    /**
     * Loaded in onCreate and dereferenced by every click, touch and text handler below.
     */
    Device device3 = null;

    /**
     * True from the header-button click until handleBack leaves calibration. While true, start,
     * stop and pause clicks send nothing, and the touch listeners drive the calibration steps
     * instead.
     */
    boolean calibrating = false;
    CalibrateHelper calibrateHelper = new CalibrateHelper();
    boolean nameChanged = false;
    /**
     * Calibration progress: 0 before the first start press, 1 after it, 2 after the stop press,
     * and 3 after the second start press. handleBack treats any value below 3 as an unfinished
     * calibration.
     */
    int calibrateStep = 0;

    View.OnTouchListener downTouchListener = null;
    View.OnTouchListener upTouchListener = null;
    /**
     * Each flag is set only when the matching ACTION_DOWN actually advanced a step. This way only
     * that press's release sends the follow-up mode, and a rejected press is ignored on release.
     */
    boolean openTouchHeld = false;
    boolean stopTouchHeld = false;

    @Override protected int getLayoutId() {
        return R.layout.activity_edit_curtain;
    }

    @Override @OnClick public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
                handleBack();
                break;
            case R.id.rl_open_pause:
            case R.id.rl_close_pause:
                // Pause sends MODE_ZERO only when the curtain is already calibrated and no
                // calibration is running. During calibration the click does nothing, and an
                // uncalibrated curtain only gets a tip toast.
                if (calibrating || device3.isCurtain_is_calibrated()) {
                    if (!calibrating) {
                        CurtainController.getInstance()
                            .setControl(device3, CurtainCalibrationChecker.MODE_ZERO);
                    }
                } else {
                    showToast(getString(R.string.curtain_calibrate_tip));
                }
                break;

            case R.id.rl_open_start:
            case R.id.rl_close_start:
                // Same gating as pause, but sends MODE_TWO and then saves the device.
                if (calibrating || device3.isCurtain_is_calibrated()) {
                    if (!calibrating) {
                        CurtainController.getInstance()
                            .setControl(device3, CurtainCalibrationChecker.MODE_TWO);
                        device3.update();
                    }
                } else {
                    showToast(getString(R.string.curtain_calibrate_tip));
                }
                break;

            case R.id.rl_open_stop:
            case R.id.rl_close_stop:
                if (calibrating || device3.isCurtain_is_calibrated()) {
                    if (!calibrating) {
                        CurtainController.getInstance()
                            .setControl(device3, CurtainCalibrationChecker.MODE_ONE);
                        device3.update();
                    }
                } else {
                    showToast(getString(R.string.curtain_calibrate_tip));
                }
                break;

            // Enters calibration: the step is reset to 0, only the left calibration panel is
            // shown, and the seek bar and this button are hidden so they cannot be used
            // mid-sequence. Mode 11 is then queued.
            case R.id.tv_right:
                calibrateStep = 0;
                rl_calibrate.setVisibility(View.VISIBLE);
                fl_calibrate_left.setVisibility(View.VISIBLE);
                fl_calibrate_right.setVisibility(View.GONE);
                ll_seek_bar.setVisibility(View.GONE);
                tv_right.setVisibility(View.GONE);
                calibrating = true;
                calibrateHelper.sendCommand(device3, 11);
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -1 is the fallback when the intent carries no "did" extra.
        int did = getIntent().getIntExtra("did", -1);
        device3 = DeviceDao.INSTANCE.getDevice(did);

        tv_right.setText(getString(R.string.edit_curtain_calibrate));
        tv_t_title.setText(device3.getName());
        edt_name.setText(device3.getName());
        edt_name.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Every keystroke saves the new name and copies it into the title bar, so no separate
            // save step exists.
            @Override public void afterTextChanged(Editable s) {
                device3.setName(s.toString());
                device3.update();
                tv_t_title.setText(device3.getName());
                nameChanged = true;
            }
        });

        tv_mac.setText(device3.get_mac_address());

        // A curtain_type of 1 shows the open panel; any other value shows the close panel. Both
        // panels' start, stop and pause buttons share the same click and touch handlers.
        if (device3.getCurtain_type() == 1) {
            rl_open.setVisibility(View.VISIBLE);
            rl_close.setVisibility(View.GONE);
        } else {
            rl_open.setVisibility(View.GONE);
            rl_close.setVisibility(View.VISIBLE);
        }

        rl_calibrate.setVisibility(View.GONE);
        ll_seek_bar.setVisibility(View.VISIBLE);
        seekbar.setProgress(device3.getBright());
        // Every progress change sends an unforced level, and releasing the thumb sends the final
        // value forced. For example, dragging from 30 to 40 sends 31 through 40 unforced, then 40
        // again forced.
        seekbar.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
                applyBrightness(progress, false);
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                applyBrightness(seekBar.getProgress(), true);
            }
        });

        observeDeviceUpdates();
        bindTouchListeners();
    }

    /**
     * The looper quit is posted on the helper's own handler 500 ms later. Any command already
     * queued by sendCommand therefore has an earlier due time and still runs before the thread
     * stops.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device3));
        final Handler helperHandler = calibrateHelper.handler;
        helperHandler.postDelayed(new Runnable() {
            @Override public void run() {
                helperHandler.getLooper().quit();
            }
        }, 500);
    }

    /**
     * Stores the progress as the device's bright value, saves it, then sends that stored value to
     * the mesh device. The forced flag is passed through unchanged.
     */
    void applyBrightness(int progress, boolean forced) {
        LogUtils.warn("solotiger", "onProgressChanged progress=" + progress);
        device3.setBright(progress);
        device3.update();
        CsrMeshApiWrapper.getInstance().setLevel(device3.getCsrDeviceId(), device3.getBright(),
            forced);
    }

    /**
     * Outside calibration this closes the screen. At step 3 it just restores the normal controls.
     * Below step 3 it asks for confirmation first; the runnable given to the dialog marks the
     * curtain uncalibrated, saves it, queues mode 0 and restores the controls.
     */
    void handleBack() {
        if (calibrating) {
            if (calibrateStep < 3) {
                DialogFactory.createConfirmDialog(CurtainEditActivity.this, "", getString(R.string.curtain_calibrate_notcompleted), new Runnable() {
                    @Override public void run() {
                        device3.setCurtain_is_calibrated(false);
                        device3.update();
                        calibrateHelper.sendCommand(device3, 0);
                        rl_calibrate.setVisibility(View.GONE);
                        tv_right.setVisibility(View.VISIBLE);
                        ll_seek_bar.setVisibility(View.VISIBLE);
                        calibrating = false;
                    }
                }).show();
            } else {
                rl_calibrate.setVisibility(View.GONE);
                tv_right.setVisibility(View.VISIBLE);
                ll_seek_bar.setVisibility(View.VISIBLE);
                calibrating = false;
            }
        } else {
            finish();
        }
    }

    void bindTouchListeners() {

        // Handles presses on the start buttons during calibration. A press at step 0 moves to step
        // 1 and queues mode 12; its release switches to the right panel and queues mode 13. A
        // press at step 2 moves to step 3 and queues mode 16; its release queues mode 17 and marks
        // the curtain calibrated. A press at step 1 or 3 only shows a tip and returns early.
        downTouchListener = new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                if (calibrating) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            logCalibrateStep("ACTION_DOWN 1 ");
                            if (calibrateStep == 0) {
                                calibrateStep++;
                                logCalibrateStep("ACTION_DOWN 2");
                                calibrateHelper.sendCommand(device3, 12);
                                logCalibrateStep("ACTION_DOWN 3");
                            } else if (calibrateStep == 2) {
                                calibrateStep++;
                                calibrateHelper.sendCommand(device3, 16);
                            } else {
                                showToast(getString(R.string.curtain_tipxxx));
                                return false;
                            }
                            openTouchHeld = true;
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            logCalibrateStep("up");
                            if (openTouchHeld) {
                                if (calibrateStep == 1) {
                                    fl_calibrate_left.setVisibility(View.GONE);
                                    fl_calibrate_right.setVisibility(View.VISIBLE);
                                    calibrateHelper.sendCommand(device3, 13);
                                } else if (calibrateStep == 3) {
                                    calibrateHelper.sendCommand(device3, 17);
                                    showToast(getString(R.string.curtain_calibrate_completed));
                                    device3.setCurtain_is_calibrated(true);
                                    device3.update();
                                    fl_calibrate_left.setVisibility(View.GONE);
                                    fl_calibrate_right.setVisibility(View.GONE);

                                    // Runs on the UI thread's looper. The calibrating check skips
                                    // handleBack if the user already left calibration within the
                                    // one second, and handleBack then closes the panel without a
                                    // dialog because the step is 3.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override public void run() {
                                            if (calibrating) {
                                                handleBack();
                                            }
                                        }
                                    }, 1000);
                                }
                                openTouchHeld = false;
                            }
                            break;
                    }
                }
                // Returning false leaves the event to the view's own handling, so the click still
                // reaches onClick, which ignores it while calibrating.
                return false;
            }
        };

        // Handles presses on the stop buttons during calibration. Only a press at step 1 is
        // accepted: it moves to step 2 and queues mode 14. Its release queues mode 15 and shows
        // the left panel again for the final start press. A press at any other step only shows a
        // tip.
        upTouchListener = new View.OnTouchListener() {
            @Override public boolean onTouch(View view, MotionEvent event) {
                if (calibrating) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            if (calibrateStep == 1) {
                                calibrateStep++;
                                calibrateHelper.sendCommand(device3, 14);
                                stopTouchHeld = true;
                            } else {
                                showToast(getString(R.string.curtain_tipxxx));
                            }
                            LogUtils.warn("curtain", "rl_open_start.stop_touchListener.ACTION_DOWN");
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            if (stopTouchHeld) {
                                fl_calibrate_left.setVisibility(View.VISIBLE);
                                fl_calibrate_right.setVisibility(View.GONE);
                                stopTouchHeld = false;
                                calibrateHelper.sendCommand(device3, 15);
                            }
                            LogUtils.warn("curtain", "rl_open_start.stop_touchListener.ACTION_UP");
                            break;
                    }
                }

                return false;
            }
        };

        // Both panels get the same listeners, so the calibration sequence is identical whichever
        // panel curtain_type made visible.
        rl_open_start.setOnTouchListener(downTouchListener);
        rl_close_start.setOnTouchListener(downTouchListener);
        rl_open_stop.setOnTouchListener(upTouchListener);
        rl_close_stop.setOnTouchListener(upTouchListener);
    }

    void logCalibrateStep(String s) {
        LogUtils.warn("xcurtianx", s);
    }

    /**
     * Listens to the RxBus stream, bound to this activity's lifecycle. Only
     * TAG_UPDATE_DEVICE_POWERLEVEL events whose device has the same CsrDeviceId are applied. Their
     * bright and on/off values are copied into device3, and the seek bar is moved to match.
     */
    void observeDeviceUpdates() {
        RxBus.INSTANCE.toObserverable()
            .compose(RxTransformers.<Object>bindActivityLifecycle(this))
            .subscribe(new Action1<Object>() {
                @Override public void call(Object event) {
                    if (event instanceof BaseEvent) {
                        BaseEvent event1 = (BaseEvent) event;
                        if (event1.getKey().equals("TAG_UPDATE_DEVICE_POWERLEVEL")) {
                            Device dev = (Device) event1.getObj();
                            if (device3 != null && dev.getCsrDeviceId() == device3.getCsrDeviceId()) {
                                device3.setBright(dev.getBright());
                                device3.setBOnOff(dev.isBOnOff());
                                seekbar.setProgress(device3.getBright());
                            }
                        }
                    }
                }
            });
    }

    /**
     * Sends calibration commands from a background thread, each after a short delay.
     */
    public class CalibrateHelper {

        /**
         * Bound to the looper of the thread started in the constructor; onDestroy quits that
         * looper.
         */
        Handler handler = null;

        public CalibrateHelper() {
            // Built during field initialisation, so each activity instance starts its own
            // background thread.
            HandlerThread thread = new HandlerThread("calibrate_helper", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            this.handler = new Handler(thread.getLooper());
        }

        /**
         * Every call posts the command with the same 500 ms delay. Commands therefore run in the
         * order they were sent, one at a time on the helper thread, off the UI thread.
         */
        public void sendCommand(Device device, int mode) {
            handler.postDelayed(new Runnable() {
                @Override public void run() {
                    CurtainCalibrationChecker.getInstance().calibrate(device, mode);
                }
            }, 500);
        }
    }
}
