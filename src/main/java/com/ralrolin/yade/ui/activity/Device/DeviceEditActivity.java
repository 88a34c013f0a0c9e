/*
 * Edits one mesh device chosen by the "did" intent extra. onCreate loads the device through
 * DeviceDao and fills the name, MAC and switch views. It then shows the brightness, color and fan
 * sections that match the device's capabilities and type. Taps reach onClick and seek bar moves
 * reach applyBrightness or the fan listener; each path changes device6, calls update() on it and
 * sends the change through CsrMeshApiWrapper. Fan changes go out on a worker thread in saveDevice
 * behind a loading dialog, and a bus subscription copies reported state for the same CSR device id
 * back into device6, the one object every method reads and writes.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import lib.base.ui.listener.OnItemClickListener;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.PlaceAdapter;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.ui.view.yadeSeekbar;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ThreadPools;
import com.ralrolin.yade.utils.ToastUtil;

import rx.functions.Action1;

public class DeviceEditActivity extends BaseDeviceActivity implements OnItemClickListener {
    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_seekbar)
    TextView tv_seekbar;
    @BindView(R.id.tv_progress)
    TextView tv_progress;
    @BindView(R.id.tv_mac)
    TextView tv_mac;
    @BindView(R.id.ll_seekbar)
    LinearLayout ll_seekbar;
    @BindView(R.id.iv_switch)
    ImageView iv_switch;
    @BindView(R.id.seek_bar)
    yadeSeekbar seek_bar;
    @BindView(R.id.tv_color_change)
    TextView tv_color_change;
    @BindView(R.id.tv_color_reset)
    TextView tv_color_reset;
    @BindView(R.id.ll_color)
    LinearLayout ll_color;
    @BindView(R.id.ll_fan)
    LinearLayout ll_fan;
    @BindView(R.id.iv_fan_switch)
    ImageView iv_fan_switch;
    @BindView(R.id.sb_fan)
    SeekBar sb_fan;
    @BindView(R.id.rl_switch)
    RelativeLayout rl_switch;
    @BindView(R.id.iv_fan_lamp_switch)
    ImageView iv_fan_lamp_switch;

    private PlaceAdapter adapter;
    Handler handler6 = new Handler();
    /**
     * Set only in onCreate; it stays null when DeviceDao returns no device, and the guard in
     * onClick then blocks every action except the left/back ids.
     */
    Device device6 = null;
    /**
     * True only while setFanState runs on the pool thread in saveDevice.
     */
    boolean saving = false;
    private long lastTimeStamp;

    @Override
    public void onItemClick(View view, int position) {
        adapter.setSelectedPosition(position);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_single_device;
    }

    @OnClick({R.id.tv_right, R.id.iv_switch, R.id.tv_color_reset, R.id.tv_color_change, R.id.iv_fan_switch, R.id.iv_left, R.id.rl_fan_lamp_switch})
    @Override
    public void onClick(View view) {
        // Past this guard device6 is known to be non-null, so the cases below use it without
        // further checks.
        if (device6 == null && view.getId() != R.id.iv_left && view.getId() != R.id.rl_left && view.getId() != R.id.tv_left)
            return;
        switch (view.getId()) {
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                String edit_name = edt_name.getText().toString().trim();
                // The trimmed name must not be empty: an empty name shows a toast and keeps the
                // screen open, otherwise the name is stored with update(), announced on RxBus
                // under "event_bus_tag_edit_device" with the device as payload, and the activity
                // finishes.
                if (edit_name.equals("")) {
                    showToastRes(R.string.tip_edit_name);
                    return;
                } else {
                    //更新名字
                    device6.setName(edit_name);
                    device6.update();
                    RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device6));
                }
                finish();
                break;
            case R.id.rl_fan_lamp_switch:
                // Lamp toggle of the fan panel: flips bOnOff and redraws its icon, then saveDevice
                // pushes the device through setFanState.
                device6.setBOnOff(!device6.isBOnOff());
                iv_fan_lamp_switch.setImageResource(device6.isBOnOff() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
                device6.update();
                saveDevice();
                break;
            case R.id.iv_fan_switch:
                // Fan toggle: the speed bar is disabled while the fan is off, so a speed can only
                // be picked with the fan running, and the stored fan_speed is kept.
                device6.setFanbOnOff(!device6.isFanbOnOff());
                iv_fan_switch.setImageResource(device6.isFanbOnOff() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
                if (!device6.isFanbOnOff()) {
                    sb_fan.setEnabled(false);
                } else {
                    sb_fan.setEnabled(true);
                }
                device6.update();
                saveDevice();
                break;
            case R.id.iv_switch:
                long cur = System.currentTimeMillis();
                long m = cur - device6.getTime_stamp();
                // Throttle per device: the time of the last accepted tap is kept on the device in
                // time_stamp. A tap less than AppConstants.delayMedium ms later is rejected with a
                // toast before anything is sent, and only accepted taps move the stamp forward.
                if (m < AppConstants.delayMedium) {
                    ToastUtil.showText(this, getString(R.string.txt_click_too_fast));
                    LogUtils.debug("meshdebug", "txt_click_too_fast :" + device6.getCsrDeviceId());
                    return;
                }
                device6.setTime_stamp(cur);

                // The new state is computed before switchDeviceState is called, and bOnOff changes only
                // after it. So switchDeviceState receives the device still holding its current state.
                boolean curStatus = !device6.isBOnOff();
                CsrMeshApiWrapper.getInstance().switchDeviceState(device6, true);
                iv_switch.setImageResource(curStatus ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
                device6.setBOnOff(curStatus);
                device6.update();
                break;
            case R.id.tv_color_change:
            case R.id.tv_color_reset: {
                // Both color buttons send the Integer held in their tag, which onCreate sets to
                // initialStatus for reset and activeStatus for change, and only for color-change
                // devices.
                CsrMeshApiWrapper.getInstance().setColorTemperature(device6, (Integer) view.getTag());
                break;
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_right.setText(getString(R.string.save));

        // A missing extra gives -1. When no device is found, the title keeps the generic edit text
        // and, of the setup below, only the bus subscription runs.
        int did = getIntent().getIntExtra("did", -1);
        device6 = DeviceDao.INSTANCE.getDevice(did);
        tv_t_title.setText(getString(R.string.title_editdevice));
        if (device6 != null) {
            tv_t_title.setText(device6.getName());
            edt_name.setText(device6.getName());
            tv_mac.setText(device6.get_mac_address());
            refreshSwitchState();

            if (device6.is_enabled_set_level_device()) {
                ll_seekbar.setVisibility(View.VISIBLE);
                tv_seekbar.setVisibility(View.VISIBLE);
                int val = device6.getBright();
                // A switched-off device shows 0 on the bar and label whatever brightness it
                // stores; for example, bright 70 with bOnOff false displays 0%.
                if (!device6.isBOnOff())
                    val = 0;
                seek_bar.setProgress(val);
                tv_progress.setText(val + "%");
                // During a drag each progress change is applied with applyToGroup false; on
                // release the final value is applied once more with applyToGroup true.
                seek_bar.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        applyBrightness(progress, false);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        applyBrightness(seekBar.getProgress(), true);
                    }
                });
            } else {
                ll_seekbar.setVisibility(View.GONE);
                tv_seekbar.setVisibility(View.GONE);
            }


            if (device6.is_colorchange_device()) {
                ll_color.setVisibility(View.VISIBLE);
                tv_color_reset.setTag(CsrMeshApiWrapper.getInstance().initialStatus);
                tv_color_change.setTag(CsrMeshApiWrapper.getInstance().activeStatus);
            } else
                ll_color.setVisibility(View.GONE);

            // type 8: fan device with a lamp
            if (device6.getType() == 8) {
                // For type 8 the single on/off row is hidden and the fan panel is shown instead.
                rl_switch.setVisibility(View.GONE);
                ll_fan.setVisibility(View.VISIBLE);
                refreshFanState();
                sb_fan.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // snap the seek bar position to a fan speed step
                        int progress = seekBar.getProgress();
                        // For example, 80 becomes 100, 60 becomes 50 and 10 becomes 0. The snapped
                        // value goes into fan_speed and out through saveDevice, but the bar itself
                        // is not moved to it here.
                        if (progress >= 75) {
                            progress = 100;
                        } else if (progress < 75 && progress >= 50) {
                            progress = 50;
                        } else if (progress < 50 && progress >= 25) {
                            progress = 50;
                        } else {
                            progress = 0;
                        }

                        LogUtils.debug("meshdebug", "progress=" + progress + "sb progress=" + seekBar.getProgress());

                        device6.setFan_speed(progress);
                        device6.update();
                        saveDevice();
                    }
                });
            } else {
                ll_fan.setVisibility(View.GONE);
            }
        }

        // This runs even with no device; the handler checks device6 for null before comparing ids.
        subscribeToBus();
        lastTimeStamp = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shared by both seek bar callbacks. It stores progress as brightness, shows it as a
     * percentage and derives on/off from it, so 0 switches the device off and 35 switches it on.
     * It redraws the switch icon, calls update(), and sends the level for the CSR device id with
     * applyToGroup passed through.
     */
    void applyBrightness(int progress, boolean applyToGroup) {
        LogUtils.debug("meshdebug", "onProgressChanged progress=" + progress);

        device6.setBright(progress);
        tv_progress.setText(device6.getBright() + "%");
        device6.setBOnOff(device6.getBright() == 0 ? false : true);
        refreshSwitchState();
        device6.update();
        CsrMeshApiWrapper.getInstance().setLevel(device6.getCsrDeviceId(), device6.getBright(), applyToGroup);
    }

    void subscribeToBus() {
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof BaseEvent) {
                            BaseEvent baseEvent = (BaseEvent) event;
                            // Only power-level events for the same CSR device id are applied. Type
                            // 8 devices take lamp on/off, fan speed and fan on/off; other devices
                            // take on/off and brightness, and their brightness views are left
                            // untouched while seek_bar.isTimerRunning() returns true.
                            if (baseEvent.getKey().equals("TAG_UPDATE_DEVICE_POWERLEVEL")) {
                                Device device = (Device) baseEvent.getObj();
                                if (device6 != null) {
                                    if (device6.getCsrDeviceId() == device.getCsrDeviceId()) {
                                        if (device6.getType() == 8) {
                                            device6.setBOnOff(device.isBOnOff());
                                            device6.setFan_speed(device.getFan_speed());
                                            device6.setFanbOnOff(device.isFanbOnOff());
                                            refreshFanState();
                                        } else {
                                            device6.setBOnOff(device.isBOnOff());
                                            device6.setBright(device.getBright());
                                            if (seek_bar.isTimerRunning() == false)
                                                refreshBrightnessText();
                                            refreshSwitchState();
                                        }

                                    }
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Also called from applyBrightness, so dragging the bar to 0 shows the switch as off.
     */
    void refreshSwitchState() {
        iv_switch.setImageResource(device6.isBOnOff() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
    }

    /**
     * Called from UI handlers, since it shows the dialog through the fragment manager. device6
     * must already hold the new values, because setFanState reads it on a pool thread; the dialog
     * is then dismissed back on the UI thread.
     */
    void saveDevice() {
        getDialogHelper().showLoading(getSupportFragmentManager());

        ThreadPools.executeOnCachedPool(new Runnable() {
            @Override
            public void run() {
                saving = true;
                CsrMeshApiWrapper.getInstance().setFanState(device6);
                saving = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getDialogHelper().dismissLoading();
                    }
                });
            }
        });
    }

    /**
     * With the fan off, the speed bar is disabled and keeps its last position; with it on, the bar
     * is enabled and moved to fan_speed.
     */
    void refreshFanState() {
        iv_fan_lamp_switch.setImageResource(device6.isBOnOff() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
        iv_fan_switch.setImageResource(device6.isFanbOnOff() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
        if (!device6.isFanbOnOff()) {
            sb_fan.setEnabled(false);
        } else {
            sb_fan.setEnabled(true);
            sb_fan.setProgress(device6.getFan_speed());
        }
    }

    /**
     * Does nothing for devices without level control; a device that is off shows 0 regardless of
     * its stored brightness.
     */
    void refreshBrightnessText() {
        if (device6.is_enabled_set_level_device()) {
            if (device6.isBOnOff()) {
                seek_bar.setProgress(device6.getBright());

                tv_progress.setText(device6.getBright() + "%");
            } else {
                seek_bar.setProgress(0);

                tv_progress.setText("0%");
            }
        }
    }
}
