/*
 * Shows and controls one mesh power socket, looked up from the "did" intent extra. The screen
 * offers name editing, an on/off switch, a brightness seek bar, a live power readout and an
 * adjustable power-error limit with its own toggle. onCreate fills the views from the stored
 * Device. loadDeviceData then queries power and the limit off the main thread. About 4 seconds
 * after it finishes, a timer starts that re-reads power every 10 seconds while the device is on.
 * Background jobs set the busy flag before they start, clear it on the main thread, and write the
 * shared device and lastPower1 fields that the UI reads.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.PowerSocketApi;
import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.activity.other.SocketTotalEActivity;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.ui.view.yadeSeekbar;
import com.ralrolin.yade.utils.HexUtil;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ThreadPools;

import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class SR350Activity extends BaseDeviceActivity {
    String logTag = "solotiger";
    @BindView(R.id.edt_name)
    android.widget.EditText edt_name;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_mac)
    TextView tv_mac;
    @BindView(R.id.iv_switch1)
    ImageView iv_switch1;
    @BindView(R.id.tv_power1)
    TextView tv_power1;
    @BindView(R.id.seek_bar)
    yadeSeekbar seek_bar;
    @BindView(R.id.tv_progress)
    TextView tv_progress;

    @BindView(R.id.iv_power_error)
    ImageView iv_power_error;
    @BindView(R.id.tv_power_error_value)
    TextView tv_power_error_value;


    @BindView(R.id.iv_switch_powerchange)
    ImageView iv_switch_powerchange;

    Handler handler = new Handler();
    Device device = null;

    /**
     * Bounds for the power-error limit stepped by the minus and plus buttons; a button stops when
     * the shown value equals its bound, so the limit moves one step at a time between 2 and 20.
     */
    int minPowerValue = 2;
    int maxPowerValue = 20;

    boolean nameChanged = false;

    /**
     * Latest power reading in watts, written by loadDeviceData and by the polling timer thread and
     * read on the main thread; -1 means the read failed, and the display is then left unchanged.
     */
    double lastPower1 = 0;


    double[] powerValues = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sr350;
    }


    @OnClick({R.id.iv_switch1, R.id.iv_left, R.id.tv_right, R.id.rl_powerday1, R.id.rl_switch_powerchange, R.id.iv_power_min, R.id.iv_power_plus, R.id.rl_clear_data})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs for every click first; tv_right has no case below, so only the base
        // class acts on it.
        switch (v.getId()) {

            case R.id.rl_switch_powerchange: {
                // Toggling the limit first copies the value on screen into the device, so the
                // command carries that value together with the new enabled state; an empty text
                // does nothing.
                if (!checkNotBusy()) {
                    return;
                }
                String value = tv_power_error_value.getText().toString();
                if (HexUtil.isEmpty(value)) {
                    return;
                }
                device.cur_power_pvalue_value1 = Integer.parseInt(value);
                device.enable_power_error1 = !device.enable_power_error1;
                iv_switch_powerchange.setImageResource(device.enable_power_error1 ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
                sendChannelCommand(1);
                break;
            }
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left: { //返回
                finish();
                break;
            }


            case R.id.rl_powerday1: {  //每日用电量
                Intent intent = new Intent(this, SocketTotalEActivity.class);
                intent.putExtra("did", device.getCsrDeviceId());
                intent.putExtra("channel", 1);
                IntentUtil.startActivitySafely(SR350Activity.this, intent);
                break;
            }


            case R.id.iv_switch1: {
                setChannelOnOff(1, !device.isBOnOff());
                break;
            }


            case R.id.iv_power_min: {
                if (!checkNotBusy()) {
                    return;
                }
                String value_str = tv_power_error_value.getText().toString();
                if (HexUtil.isEmpty(value_str)) {
                    return;
                }
                int value = Integer.parseInt(value_str);
                // Example: text "5" becomes 4, is stored in cur_power_pvalue_value1 and sent for
                // channel 1; at "2" the press is only logged and nothing is sent.
                if (value == minPowerValue) {
                    LogUtils.warn(logTag, "已经是最小值了");
                    return;
                }
                value--;
                device.cur_power_pvalue_value1 = value;
                tv_power_error_value.setText("" + value);

                sendChannelCommand(1);

                break;
            }

            case R.id.iv_power_plus: {

                if (!checkNotBusy()) {
                    return;
                }
                String value_str = tv_power_error_value.getText().toString();
                if (HexUtil.isEmpty(value_str)) {
                    return;
                }

                int value = Integer.parseInt(value_str);
                // Mirror of the minus case: "7" becomes 8 and is sent, while at "20" the press is
                // only logged.
                if (value == maxPowerValue) {
                    LogUtils.warn(logTag, "已经是最大值了");
                    return;
                }
                value++;
                tv_power_error_value.setText("" + value);
                device.cur_power_pvalue_value1 = value;
                sendChannelCommand(1);
                break;
            }

            case R.id.rl_clear_data: {

                if (!checkNotBusy()) {
                    return;
                }
                // clearData checks busy again itself and reports the outcome with a toast.
                clearData();
            }
            break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rightText.setVisibility(View.GONE);

        // A missing extra gives -1; if no device is found for the id, all view setup and loading
        // are skipped, but the event bus registration and the brightness observer below still run.
        int deviceId = getIntent().getIntExtra("did", -1);
        device = DeviceDao.INSTANCE.getDevice(deviceId);
        if (null != device) {

            tv_t_title.setText(device.getName());
            edt_name.setText(device.getName());


            edt_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }


                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    device.setName(s.toString());
                    tv_t_title.setText(device.getName());
                    device.update();

                    nameChanged = true;
                }
            });

            tv_mac.setText(device.get_mac_address());

            tv_power1.setText("0W");

            // The seek bar shows 0% while the device is off, whatever brightness is stored.
            int p = device.getBright();
            if (!device.isBOnOff()) {
                p = 0;
            }
            seek_bar.setProgress(p);
            tv_progress.setText(p + "%");

            seek_bar.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // During a drag the level is applied with sendCommand false; only the release
                    // in onStopTrackingTouch passes true.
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

            // The error icon starts hidden; only an EB49 reply from this device with state 01 or
            // 03 in onEvent shows it.
            iv_power_error.setVisibility(View.GONE);

            loadDeviceData();
        }
        App.mainBridge.register(this);
        observePowerUpdates();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // destroyed stops both the pending start runnable and a timer task that is already
        // running; removeCallbacks drops the start if the 4 s delay has not yet passed.
        destroyed = true;
        if (null != _timer) {
            _timer.cancel();
        }
        handler.removeCallbacks(_timerRunnable);
        App.mainBridge.unregister(this);
    }

    /**
     * Only channel 1 exists on this screen; other indexes are ignored.
     */
    public void refreshPowerText(final int index) {
        if (index == 1) {
            tv_power1.setText(device.getPower1() + "W");
        }
    }

    void clearData() {
        if (!checkNotBusy()) {
            return;
        }
        // busy stays true until the result is posted back to the main thread, where the toast text
        // is chosen from the call's boolean result.
        busy = true;
        ThreadPools.executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                final boolean success = PowerSocketApi.getInstance().isSocketOn(device);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;

                        if (success) {
                            showToastRes(R.string.txt_socket_clear_data_success);
                        } else {
                            showToastRes(R.string.txt_socket_clear_data_failure);
                        }
                    }
                });
            }
        });

    }

    @Subscribe
    public void onEvent(final MeshResponseEvent response) {
        // Replies without a data bundle are dropped; TIMEOUT and ERROR are only logged with the
        // source device id and request id.
        if (response == null || response.data == null) {
            return;
        }
        switch (response.type) {
            case TIMEOUT: {
                int deviceIdSrc = response.data.getInt("DeviceIdSrc");
                int internalReqId = response.data.getInt("INTERNALREQUESTID");
                LogUtils.warn(logTag, "TIMEOUT = " + String.valueOf(deviceIdSrc) + "__" + String.valueOf(internalReqId));
            }
            break;

            case ERROR: {
                int deviceIdSrc = response.data.getInt("DeviceIdSrc");
                int internalReqId = response.data.getInt("INTERNALREQUESTID");
                LogUtils.warn(logTag, "ERROR = " + String.valueOf(deviceIdSrc) + "__" + String.valueOf(internalReqId));
            }
            break;

            case DATA_RECEIVE_BLOCK: {
                int deviceIdSrc = response.data.getInt("DeviceIdSrc");
                int internalReqId = response.data.getInt("INTERNALREQUESTID");

                byte[] data = response.data.getByteArray("DatagramOctets");
                String data_hex = CsrMeshApiWrapper.getInstance().bytesToHex(data);

                // EB49 frames: the third byte selects the reported state
                if (null != device && deviceIdSrc == device.getCsrDeviceId() && data_hex.substring(0, 4).equals("EB49")) {
                    String[] command_str_array = CsrMeshApiWrapper.getInstance().splitHexPairs(data_hex);
                    // State 01 or 03 shows the error icon, and 02 changes nothing on screen; for
                    // hex "EB4903..." the pairs are EB, 49, 03, so the icon appears. Nothing in
                    // onEvent hides it again.
                    if ("01".equals(command_str_array[2])) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                iv_power_error.setVisibility(View.VISIBLE);
                            }
                        });

                    } else if ("02".equals(command_str_array[2])) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                    } else if ("03".equals(command_str_array[2])) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                iv_power_error.setVisibility(View.VISIBLE);
                            }
                        });

                    }
                }
                // Every block reply is logged, whether or not it matched this device.
                LogUtils.warn(logTag, "DATA_RECEIVE_BLOCK = " + String.valueOf(deviceIdSrc) + "_" + String.valueOf(data_hex) + "_" + String.valueOf(internalReqId));


            }

            break;

            default: {

            }
        }

    }

    void updateSwitchImage() {
        iv_switch1.setImageResource(device.isBOnOff() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
    }

    /**
     * Progress is taken as percent brightness, with 0 marking the device off and any other value
     * on. For example, 35 stores bright 35, sets the device on and redraws the switch before
     * saving and setting the mesh level.
     */
    void applyBrightness(int progress, boolean sendCommand) {
        LogUtils.warn("solotiger", "onProgressChanged progress=" + progress);
        device.setBright(progress);

        tv_progress.setText(device.getBright() + "%");
        device.setBOnOff(device.getBright() == 0 ? false : true);

        updateSwitchImage();

        device.update();
        CsrMeshApiWrapper.getInstance().setLevel(device.getCsrDeviceId(), device.getBright(), sendCommand);
    }

    void setChannelOnOff(final int channel, final boolean on) {
        if (!checkNotBusy()) {
            return;
        }
        busy = true;
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> s) {
                // Runs on an io thread. After the refresh, power is read only when switching on
                // and recorded as 0 when switching off, then saved. The switch image below is
                // drawn from the on/off state the device holds after these calls, not from the on
                // argument.
                CsrMeshApiWrapper.getInstance().refreshDevice(device);

                double power = 0;
                if (on) {
                    power = PowerSocketApi.getInstance().getPower(device, channel);
                }
                device.setchannel_power(channel, power);
                device.update();


                // onNext passes null, so the Boolean received on the main thread carries no value
                // and is ignored.
                s.onNext(null);
                s.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aVoid) {
                busy = false;

                updateSwitchImage();
                refreshPowerText(channel);
            }
        });
    }


    /**
     * Calls setPowerErrorLimit on a single background thread with the device whose limit fields
     * the click handlers have just set; busy stays true until the handler post clears it on the
     * main thread.
     */
    void sendChannelCommand(final int channel) {

        if (!checkNotBusy()) {
            return;
        }


        busy = true;
        ThreadPools.executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                PowerSocketApi.getInstance().setPowerErrorLimit(device, channel);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                    }
                });
            }
        });

    }


    void refreshBrightnessView() {
        // Only level-capable devices get their seek bar redrawn; a device that is off shows 0%.
        if (device.is_enabled_set_level_device()) {
            if (device.isBOnOff()) {
                seek_bar.setProgress(device.getBright());
                tv_progress.setText(device.getBright() + "%");
            } else {
                seek_bar.setProgress(0);
                tv_progress.setText("0%");
            }
        }
    }

    boolean destroyed = false;

    Timer _timer = null;
    /**
     * Delayed start for polling, posted by loadDeviceData; skipped if the activity was destroyed
     * while waiting.
     */
    Runnable _timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (!destroyed) {
                startPowerPolling();
            }
        }
    };


    void loadDeviceData() {


        getDialogHelper().showLoading(getSupportFragmentManager());

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> s) {

                // The device field is replaced by the queried object before the limit query, so
                // all later code works on the returned instance.
                device = PowerSocketApi.getInstance().queryPower(device, 1);

                PowerSocketApi.getInstance().queryPowerErrorLimit(device, 1);

                lastPower1 = device.getPower1();

                LogUtils.warn(logTag, "load_data ok");
                s.onNext(null);
                s.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aVoid) {

                getDialogHelper().dismissLoading();

                LogUtils.warn(logTag, "load_data ok 2");
                updateSwitchImage();

                // -1 marks a failed read; the stored power and its text then stay as they were.
                if (lastPower1 != -1) {
                    tv_power1.setText(lastPower1 + "W");
                    device.setPower1(lastPower1);
                }

                device.update();

                tv_power_error_value.setText("" + device.cur_power_pvalue_value1);
                iv_switch_powerchange.setImageResource(device.enable_power_error1 ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
                // 10 * 400 is a 4000 ms delay before startPowerPolling first runs.
                handler.postDelayed(_timerRunnable, 10 * 400);
                LogUtils.warn(logTag, "load_data ok 3");
            }
        });

    }


    void startPowerPolling() {
        // The null check keeps repeated calls from creating a second timer; the task runs at once
        // and then every 10 * 1000 = 10000 ms on the timer's own thread.
        if (null == _timer) {
            _timer = new Timer();

            _timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (destroyed) {
                        _timer.cancel();
                        return;
                    }

                    // Polling is skipped while isUpdating() is true and while the device is off,
                    // so the readout keeps its last value.
                    if (isUpdating()) {
                        return;
                    }

                    if (device.isBOnOff()) {
                        lastPower1 = PowerSocketApi.getInstance().getPower(device, 1);
                        if (lastPower1 != -1) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // The -1 check is repeated because lastPower1 is shared and
                                    // may be overwritten before the posted runnable runs on the
                                    // main thread.
                                    if (lastPower1 != -1) {
                                        tv_power1.setText(lastPower1 + "W");
                                        device.setPower1(lastPower1);
                                    }
                                }
                            });
                        }

                        LogUtils.warn("socket", "_timer.schedule: getpower1");
                    }

                }
            }, 0, 10 * 1000);
        }
    }

    void observePowerUpdates() {
        // Listens for TAG_UPDATE_DEVICE_POWERLEVEL events about this device's mesh id for as long
        // as the lifecycle binding keeps the subscription. The on/off state and brightness are
        // copied in, and the switch is always redrawn. The seek bar is left alone while it reports
        // its timer running.
        RxBus.INSTANCE.toObserverable().compose(RxTransformers.bindActivityLifecycle(this)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (o instanceof BaseEvent) {
                    BaseEvent ev = (BaseEvent) o;
                    if (ev.getKey().equals("TAG_UPDATE_DEVICE_POWERLEVEL")) {
                        Device dest = (Device) ev.getObj();
                        if (null != device && device.getCsrDeviceId() == dest.getCsrDeviceId()) {
                            device.setBOnOff(dest.isBOnOff());
                            device.setBright(dest.getBright());
                            if (!seek_bar.isTimerRunning()) {
                                refreshBrightnessView();
                            }
                            updateSwitchImage();
                        }
                    }
                }
            }
        });
    }
}
