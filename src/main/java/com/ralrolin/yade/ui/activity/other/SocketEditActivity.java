/*
 * Screen for one mesh power socket, with one or two channels, that shows and edits the socket's
 * name, on/off switches, children mode, over-power limits and live power readings. onCreate loads
 * the Device by the "did" intent extra and builds the UI. loadDeviceState then queries the socket
 * on an IO thread and, once that finishes, schedules a repeating timer that polls channel power
 * every ten seconds. Commands run off the main thread under the inherited busy flag, and their
 * results are posted back through mainHandler. Mesh datagrams arrive through onEvent on
 * App.mainBridge, and RxBus carries state changes in and edited devices back out.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.utils.HexUtil;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ThreadPools;
import com.ralrolin.yade.utils.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

/**
 * Uses busy, checkNotBusy, rightText, showToastRes, getDialogHelper and isUpdating from its
 * superclasses; busy is set before each background command and cleared on the main thread
 * afterwards.
 */
public class SocketEditActivity extends BaseDeviceActivity {

    /**
     * 名称
     */
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    /**
     * 设备名称
     */
    @BindView(R.id.edt_name)
    EditText edt_name;
    /**
     * mac地址
     */
    @BindView(R.id.tv_mac)
    TextView tv_mac;
    /**
     * Holds all second-channel controls; it is hidden in onCreate and shown only when the device
     * reports itself as a two-channel socket.
     */
    @BindView(R.id.ll_socket2)
    View ll_socket2;


    /**
     * 开关1：
     */
    @BindView(R.id.iv_switch1)
    ImageView iv_switch1;
    /**
     * 儿童模式.
     */
    @BindView(R.id.iv_switch_mode1)
    ImageView iv_switch_mode1;

    /**
     * Toggle icon for channel 1's over-power limit; its image mirrors device.enable_power_error1.
     */
    @BindView(R.id.iv_switch_powerchange)
    ImageView iv_switch_powerchange;
    /**
     * Shows channel 1's limit value; the plus, minus and toggle handlers parse this text, so it is
     * the value sent to the socket.
     */
    @BindView(R.id.tv_power_error_value)
    TextView tv_power_error_value;
    /**
     * 减小.
     */
    @BindView(R.id.iv_power_min)
    ImageView iv_power_min;
    /**
     * 增加.
     */
    @BindView(R.id.iv_power_plus)
    ImageView iv_power_plus;

    /**
     * Warning icon for channel 1; hidden in onCreate and made visible only by an EB49 datagram
     * whose third byte is 01 or 03.
     */
    @BindView(R.id.iv_power_error)
    ImageView iv_power_error;
    /**
     * 开关2.
     */
    @BindView(R.id.iv_switch2)
    ImageView iv_switch2;

    /**
     * 儿童模式2.
     */
    @BindView(R.id.iv_switch_mode2)
    ImageView iv_switch_mode2;

    /**
     * Toggle icon for channel 2's over-power limit, mirroring device.enable_power_error2.
     */
    @BindView(R.id.iv_switch_powerchange2)
    ImageView iv_switch_powerchange2;
    /**
     * Channel 2's limit value, read back by the channel 2 plus, minus and toggle handlers.
     */
    @BindView(R.id.tv_power_error_value2)
    TextView tv_power_error_value2;
    /**
     * 减小2.
     */
    @BindView(R.id.iv_power_min2)
    ImageView iv_power_min2;
    /**
     * 增大2.
     */
    @BindView(R.id.iv_power_plus2)
    ImageView iv_power_plus2;

    /**
     * Warning icon for channel 2, shown by an EB49 datagram whose third byte is 02 or 03.
     */
    @BindView(R.id.iv_power_error2)
    ImageView iv_power_error2;

    /**
     * 功率数据.
     */
    @BindView(R.id.tv_power1)
    TextView tv_power1;
    /**
     * Channel 2 power reading, written as the number followed by "W".
     */
    @BindView(R.id.tv_power2)
    TextView tv_power2;

    String TAG4 = "solotiger";
    /**
     * Created while the activity is being constructed, so runnables posted to it from worker, Rx
     * or Timer threads run on the main thread.
     */
    Handler mainHandler = new Handler();

    /**
     * Stays null when no device matches the "did" extra; onCreate then skips all device setup, and
     * the RxBus and mesh handlers check for null.
     */
    Device device = null;
    /**
     * The plus and minus buttons keep the limit between minPowerValue and maxPowerValue, so it
     * runs from 2 to 20.
     */
    int minPowerValue = 2;
    int maxPowerValue = 20;

    /**
     * Set by the name watcher so that onDestroy broadcasts the edited device only if the name
     * changed.
     */
    boolean nameEdited = false;
    /**
     * True for two-channel sockets; it decides whether two channels are queried, and which API
     * setChannelOn uses.
     */
    boolean isTwoChannel = false;

    /**
     * Last power readings, written by the loader and the poll timer off the main thread; -1 means
     * the query gave no value, and the UI skips it.
     */
    double power1Value = 0;
    double power2Value = 0;

    double[] powerSamples1 = null;
    double[] powerSamples2 = null;

    /**
     * Set in onDestroy; the delayed poll runnable and the timer task both check it so that polling
     * stops after the screen is gone.
     */
    boolean destroyed = false;
    /**
     * Created once by startPowerPolling; the null check there keeps a second timer from being
     * started.
     */
    Timer powerTimer = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_socket;
    }


    /**
     * Listens on RxBus until the activity's lifecycle ends, which compose with
     * bindActivityLifecycle arranges.
     */
    void subscribeDeviceEvents() {
        RxBus.INSTANCE
                .toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        if (obj instanceof BaseEvent) {
                            BaseEvent event = (BaseEvent) obj;
                            // A power-level update carries a Device; only its on/off flags are
                            // copied into the local device, matched by CSR device id.
                            if (event.getKey().equals("TAG_UPDATE_DEVICE_POWERLEVEL")) {
                                Device dev = (Device) event.getObj();
                                if (device != null) {
                                    if (device.getCsrDeviceId() == dev.getCsrDeviceId()) {
                                        // Two-channel sockets copy and refresh both channels;
                                        // single-channel sockets refresh only channel 1.
                                        if (isTwoChannel) {
                                            device.setchannel_onoff(1, dev.isChannelOnOff(1));
                                            device.setchannel_onoff(2, dev.isChannelOnOff(2));

                                            refreshSwitchIcon(1);
                                            refreshSwitchIcon(2);

                                        } else {
                                            device.setchannel_onoff(1, dev.isChannelOnOff(1));

                                            refreshSwitchIcon(1);
                                        }

                                    }
                                }
                            } else if (event.getKey().equals("TAG_SCENE_EDIT_DEVICE")) {
                                // The save button stays hidden from onCreate until a scene-edit
                                // event arrives; tapping it then broadcasts the device and closes
                                // the screen.
                                rightText.setText(R.string.save);
                                rightText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    @Override
    @OnClick({R.id.iv_switch1, R.id.iv_switch2, R.id.iv_switch_mode1, R.id.iv_switch_mode2, R.id.iv_power_plus, R.id.iv_power_min, R.id.iv_power_plus2, R.id.iv_power_min2, R.id.iv_left, R.id.tv_right, R.id.rl_powerday1, R.id.rl_powerday2, R.id.rl_switch_powerchange, R.id.rl_switch_powerchange2, R.id.rl_clear_data})
    public void onClick(View v) {
        // Lets the base class handle the click first; the switch below handles only the ids this
        // screen binds.
        super.onClick(v);
        switch (v.getId()) {
            // clearSocketData checks busy again and sets it, so two taps in a row cannot both
            // start the work.
            case R.id.rl_clear_data:
                if (checkNotBusy()) {
                    clearSocketData();
                }
                break;
            // Both energy-history rows open SocketTotalEActivity with the same device id and a
            // channel number of 1 or 2.
            case R.id.rl_powerday1: {
                Intent intent = new Intent(this, SocketTotalEActivity.class);
                intent.putExtra("did", device.getCsrDeviceId());
                intent.putExtra("channel", 1);
                IntentUtil.startActivitySafely(this, intent);
            }
            break;
            case R.id.rl_powerday2: {
                Intent intent = new Intent(this, SocketTotalEActivity.class);
                intent.putExtra("did", device.getCsrDeviceId());
                intent.putExtra("channel", 2);
                IntentUtil.startActivitySafely(this, intent);
            }
            break;
            case R.id.iv_switch1:
                // A channel in children mode cannot be switched; the user must turn children mode
                // off first.
                if (device.isChildren_mode1()) {
                    ToastUtil.showText(this, getString(R.string.txt_close_children_mode));
                    return;
                }
                // Asks for the opposite of the current channel 1 state, so each tap toggles it.
                setChannelOn(1, !device.isChannelOnOff(1));
                break;
            case R.id.iv_switch2:
                if (device.isChildren_mode2()) {
                    ToastUtil.showText(this, getString(R.string.txt_close_children_mode));
                    return;
                }
                setChannelOn(2, !device.isChanel2_onoff());
                break;
            case R.id.iv_switch_mode1:
                // Children mode can only be changed while the channel is off, the reverse of the
                // switch check above.
                if (device.isChannelOnOff(1)) {
                    ToastUtil.showText(this, getString(R.string.txt_close_socket));
                    return;
                }
                setChildrenMode(1, !device.isChildren_mode1());
                break;
            case R.id.iv_switch_mode2:
                if (device.isChanel2_onoff()) {
                    ToastUtil.showText(this, getString(R.string.txt_close_socket));
                    return;
                }
                setChildrenMode(2, !device.isChildren_mode2());
                break;

            // Copies the displayed limit into the device before flipping the enable flag, so the
            // command sends the current value with the new state; nothing happens while the value
            // text is empty.
            case R.id.rl_switch_powerchange:
                if (checkNotBusy()) {
                    String sv = tv_power_error_value.getText().toString();
                    if (!HexUtil.isEmpty(sv)) {
                        device.cur_power_pvalue_value1 = Integer.parseInt(sv);
                        device.enable_power_error1 = !device.enable_power_error1;
                        iv_switch_powerchange.setImageResource(device.enable_power_error1 ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);

                        syncPowerError(1);
                    }
                }
                break;
            // Minus button: it parses the displayed limit, and if that already equals
            // minPowerValue it only logs and sends nothing.
            case R.id.iv_power_min: {
                if (checkNotBusy()) {
                    String sv = tv_power_error_value.getText().toString();
                    if (!HexUtil.isEmpty(sv)) {
                        int value = Integer.parseInt(sv);
                        if (value == minPowerValue) {
                            LogUtils.warn(TAG4, "已经是最小值了");
                            return;
                        }
                        // Example: the display shows 5, so 4 is stored, shown and sent to the
                        // socket through syncPowerError(1).
                        value--;
                        device.cur_power_pvalue_value1 = value;
                        tv_power_error_value.setText("" + value);

                        syncPowerError(1);
                    }
                }
            }
            break;
            // Plus button: the mirror of minus; at 20 (maxPowerValue) it logs and returns,
            // otherwise 19 becomes 20 and is sent.
            case R.id.iv_power_plus:
                if (checkNotBusy()) {
                    String sv = tv_power_error_value.getText().toString();
                    if (!HexUtil.isEmpty(sv)) {
                        int value = Integer.parseInt(sv);
                        if (value == maxPowerValue) {
                            LogUtils.warn(TAG4, "已经是最大值了");
                            return;
                        }
                        value++;
                        tv_power_error_value.setText("" + value);
                        device.cur_power_pvalue_value1 = value;
                        syncPowerError(1);
                    }
                }
                break;
            // Same as the channel 1 minus button, but it uses channel 2's value field and
            // device.cur_power_pvalue_value2.
            case R.id.iv_power_min2:
                if (checkNotBusy()) {
                    String sv = tv_power_error_value2.getText().toString();
                    if (!HexUtil.isEmpty(sv)) {
                        int value = Integer.parseInt(sv);
                        if (value == minPowerValue) {
                            LogUtils.warn(TAG4, "已经是最小值了");
                            return;
                        }
                        value--;
                        device.cur_power_pvalue_value2 = value;
                        tv_power_error_value2.setText("" + value);

                        syncPowerError(2);
                    }
                }
                break;
            // Same as the channel 1 plus button, for channel 2.
            case R.id.iv_power_plus2:
                if (checkNotBusy()) {
                    String sv = tv_power_error_value2.getText().toString();
                    if (!HexUtil.isEmpty(sv)) {
                        int value = Integer.parseInt(sv);
                        if (value == maxPowerValue) {
                            LogUtils.warn(TAG4, "已经是最大值了");
                            return;
                        }
                        value++;
                        tv_power_error_value2.setText("" + value);
                        device.cur_power_pvalue_value2 = value;
                        syncPowerError(2);
                    }
                }
                break;
            case R.id.iv_left:
            case R.id.tv_left:
            case R.id.rl_left:
                finish();
                break;
            // Saving sends the edited device on RxBus so that other screens can refresh, then
            // closes this screen.
            case R.id.tv_right:
                //通知刷新界面
                RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device));

                finish();
                break;
            // Channel 2 version of the over-power toggle: it stores the displayed value, flips
            // enable_power_error2, updates the icon, then syncs.
            case R.id.rl_switch_powerchange2:
                if (checkNotBusy()) {
                    String sv = tv_power_error_value2.getText().toString();
                    if (!HexUtil.isEmpty(sv)) {
                        device.cur_power_pvalue_value2 = Integer.parseInt(sv);
                        device.enable_power_error2 = !device.enable_power_error2;
                        iv_switch_powerchange2.setImageResource(device.enable_power_error2 ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);

                        syncPowerError(2);
                    }
                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The save button stays hidden until a scene-edit event arrives through
        // subscribeDeviceEvents.
        rightText.setVisibility(View.GONE);

        Intent intent = getIntent();
        // -1 is the default when the extra is missing; it is passed to DeviceDao like any other
        // id.
        int did = intent.getIntExtra("did", -1);
        ll_socket2.setVisibility(View.GONE);

        device = DeviceDao.INSTANCE.getDevice(did);
        if (device != null) {

            isTwoChannel = false;
            // The second-channel panel is shown only for two-channel sockets; it stays hidden
            // otherwise.
            if (device.is_2lu_socket()) {
                isTwoChannel = true;
                ll_socket2.setVisibility(View.VISIBLE);
            }
            tv_t_title.setText(device.getName());
            edt_name.setText(device.getName());
            // Every text change renames the device, calls update() on it and refreshes the title,
            // so edits take effect without pressing save.
            edt_name.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    device.setName(editable.toString());
                    device.update();
                    tv_t_title.setText(device.getName());
                    nameEdited = true;
                }
            });
            tv_mac.setText(device.get_mac_address());

            tv_power1.setText("0W");
            tv_power2.setText("0W");

            // Both warning icons start hidden; only an EB49 datagram in onEvent can show them.
            iv_power_error.setVisibility(View.GONE);
            iv_power_error2.setVisibility(View.GONE);

            // Runs only when the device was found; it also starts power polling once the query
            // finishes.
            loadDeviceState();
        }


        // Registers on App.mainBridge so that onEvent receives MeshResponseEvent; onDestroy
        // unregisters.
        App.mainBridge.register(this);

        // Called even when device is null; the handler checks for null before using it.
        subscribeDeviceEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before the timer is cancelled, so a timer task already running sees it
        // on its next run and cancels itself.
        destroyed = true;
        if (powerTimer != null) {
            powerTimer.cancel();
        }
        // Drops a pending delayed start if the screen closes within the 4-second delay after
        // loading.
        mainHandler.removeCallbacks(powerPollTask);


        // Broadcasts only when the name changed; the save button sends the same event on its own.
        if (nameEdited) {
            //通知刷新界面
            RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device));
        }
        App.mainBridge.unregister(this);
    }


    /**
     * Receives mesh responses from App.mainBridge; UI changes are posted to mainHandler instead of
     * touching views directly here.
     */
    @Subscribe
    public void onEvent(MeshResponseEvent meshResponseEvent) {

        if (meshResponseEvent == null) {
            return;
        }

        Bundle d = meshResponseEvent.data;
        if (d == null) {
            return;
        }

        String mse = "";
        // Only DATA_RECEIVE_BLOCK, ERROR and TIMEOUT are logged; any other type returns without
        // logging.
        switch (meshResponseEvent.type) {
            case DATA_RECEIVE_BLOCK:
                int devid = d.getInt("DeviceIdSrc");
                int internalRequestID = d.getInt("INTERNALREQUESTID");
                byte[] bs = d.getByteArray("DatagramOctets");
                CsrMeshApiWrapper api = CsrMeshApiWrapper.getInstance();
                // The datagram octets are turned into a hex string; its first four characters are
                // compared with "EB49" below.
                String s = api.bytesToHex(bs);

                String k = s.substring(0, 4);
                // Reacts only to EB49 datagrams from this screen's device, matched by device id.
                if (k.equals("EB49") && device != null && devid == device.getCsrDeviceId()) {
                    api = CsrMeshApiWrapper.getInstance();
                    // arr holds the hex string split into two-character byte pairs, so arr[2] is
                    // the third byte.
                    String[] arr = api.splitHexPairs(s);
                    // 01 shows channel 1's warning, 02 shows channel 2's, and 03 shows both; other
                    // values change nothing, and icons that are already shown stay visible.
                    if ("01".equals(arr[2])) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                iv_power_error.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if ("02".equals(arr[2])) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                iv_power_error2.setVisibility(View.VISIBLE);
                            }
                        });
                    } else if ("03".equals(arr[2])) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                iv_power_error2.setVisibility(View.VISIBLE);
                                iv_power_error.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }

                // Every DATA_RECEIVE_BLOCK, matching or not, is logged with its source device, hex
                // payload and request id.
                mse = "DATA_RECEIVE_BLOCK = " + String.valueOf(devid) + "_" + s + "_" + String.valueOf(internalRequestID);

                break;
            case ERROR:
                devid = d.getInt("DeviceIdSrc");
                internalRequestID = d.getInt("INTERNALREQUESTID");
                mse = "ERROR = " + String.valueOf(devid) + "__" + String.valueOf(internalRequestID);
                break;
            case TIMEOUT:
                devid = d.getInt("DeviceIdSrc");
                internalRequestID = d.getInt("INTERNALREQUESTID");
                mse = "TIMEOUT = " + String.valueOf(devid) + "__" + String.valueOf(internalRequestID);
                break;
            default:
                return;
        }
        LogUtils.warn(TAG4, mse);
    }

    /**
     * Runs its socket call on the single background thread and shows a success or failure toast
     * from the boolean it returns.
     */
    void clearSocketData() {
        if (!checkNotBusy()) {
            return;
        }
        busy = true;

        ThreadPools.executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                // Blocking call on the worker thread; its result is captured as final so the
                // main-thread runnable can read it.
                final boolean b = PowerSocketApi.getInstance().isSocketOn(device);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // busy is cleared on the main thread before the toast, so the other
                        // guarded actions can run again.
                        busy = false;
                        if (b) {
                            showToastRes(R.string.txt_socket_clear_data_success);
                        } else {
                            showToastRes(R.string.txt_socket_clear_data_failure);
                        }
                    }
                });
            }
        });
    }


    /**
     * Toggles one channel. It goes through CsrMeshApiWrapper.switchById for single-channel sockets
     * and through PowerSocketApi.setChannelSwitch for two-channel ones, then updates the local
     * device state.
     */
    void setChannelOn(final int channel, final boolean bOnChannelOn) {
        // busy is set here and cleared on the main thread after the command and the save have
        // run on the single background thread.
        busy = true;
        ThreadPools.executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                if (!isTwoChannel) {
                    CsrMeshApiWrapper.getInstance().switchById(device.getCsrDeviceId(), !bOnChannelOn, true);
                } else {
                    PowerSocketApi.getInstance().setChannelSwitch(device, channel, bOnChannelOn);
                }
                device.setchannel_onoff(channel, bOnChannelOn);
                // Switching on reads the channel's current power from the socket; switching off
                // stores 0 and skips the query.
                device.setchannel_power(channel, bOnChannelOn ? PowerSocketApi.getInstance().getPower(device, channel) : 0);
                device.update();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        busy = false;
                    }
                });
            }
        });
    }

    /**
     * Stores the new children-mode flag locally and calls update() before sending the command,
     * then refreshes the icon on the main thread.
     */
    void setChildrenMode(final int channel, final boolean open) {
        if (!checkNotBusy()) {
            return;
        }
        busy = true;

        rx.Observable.create(new rx.Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                // The flag is written first because PowerSocketApi.setChildrenMode takes only the
                // device and the channel, so it must read the new mode from the device.
                device.setchannel_childmode(channel, open);
                device.update();
                PowerSocketApi.getInstance().setChildrenMode(device, channel);
                // Emits null because the subscriber ignores the value and uses onNext only as a
                // signal that the command has finished.
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        })
                .compose(RxTransformers.applyIoToMainSchedulers())
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Clears busy and redraws just this channel's children-mode icon from the
                        // stored flag.
                        busy = false;
                        refreshChildrenModeIcon(channel);
                    }
                });

    }

    /**
     * Shows a loading dialog, queries children mode, power and over-power limits on an IO thread,
     * then fills the UI on the main thread and schedules polling.
     */
    void loadDeviceState() {
        getDialogHelper().showLoading(getSupportFragmentManager());
        rx.Observable.create(new rx.Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {

                // Query selector passed to queryPower and queryPowerErrorLimit: 1 for a
                // single-channel socket and 3 for a two-channel one.
                int q = 1;
                if (isTwoChannel) {
                    q = 3;
                    PowerSocketApi.getInstance().queryChildrenMode(device);
                    // queryPower returns the Device to use from then on, so the field is
                    // reassigned and later reads use the result.
                    device = PowerSocketApi.getInstance().queryPower(device, 3);
                    power1Value = device.getPower1();
                    power2Value = device.getPower2();
                } else {
                    PowerSocketApi.getInstance().queryChildrenMode(device);
                    device = PowerSocketApi.getInstance().queryPower(device, 1);
                    power1Value = device.getPower1();
                }
                PowerSocketApi.getInstance().queryPowerErrorLimit(device, q);
                LogUtils.warn(TAG4, "load_data ok");
                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers())
                .subscribe(new rx.functions.Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        getDialogHelper().dismissLoading();
                        LogUtils.warn(TAG4, "load_data ok 2");
                        // Two-channel sockets fill both channels' switch, children-mode, power and
                        // limit widgets; the else branch fills channel 1 only.
                        if (isTwoChannel) {
                            iv_switch1.setImageResource(device.isChannelOnOff(1) ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
                            iv_switch2.setImageResource(device.isChanel2_onoff() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);

                            iv_switch_mode1.setImageResource(device.isChildren_mode1() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
                            iv_switch_mode2.setImageResource(device.isChildren_mode2() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
                            // A power value of -1 means the query gave no reading, so the label
                            // keeps its "0W" and the device is not changed.
                            if (power1Value != -1) {
                                tv_power1.setText(power1Value + "W");
                                device.setPower1(power1Value);
                            }
                            if (power2Value != -1) {
                                tv_power2.setText(power2Value + "W");
                                device.setPower2(power2Value);
                            }
                            // Calls update() once after both power values are stored on the
                            // device.
                            device.update();

                            // The limit text comes from the device after queryPowerErrorLimit has
                            // run, and the plus, minus and toggle handlers later parse it.
                            tv_power_error_value.setText("" + device.cur_power_pvalue_value1);
                            tv_power_error_value2.setText("" + device.cur_power_pvalue_value2);

                            iv_switch_powerchange.setImageResource(device.enable_power_error1 ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
                            iv_switch_powerchange2.setImageResource(device.enable_power_error2 ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);

                        } else {
                            // Single-channel sockets take their switch state from isBOnOff rather
                            // than isChannelOnOff.
                            iv_switch1.setImageResource(device.isBOnOff() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
                            iv_switch_mode1.setImageResource(device.isChildren_mode1() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
                            if (power1Value != -1) {
                                tv_power1.setText(power1Value + "W");
                                device.setPower1(power1Value);
                            }
                            device.update();

                            tv_power_error_value.setText("" + device.cur_power_pvalue_value1);

                            iv_switch_powerchange.setImageResource(device.enable_power_error1 ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
                        }
                        // Polling starts 4 seconds after the first load and then repeats through
                        // the timer in startPowerPolling.
                        mainHandler.postDelayed(powerPollTask, 4000);
                        LogUtils.warn(TAG4, "load_data ok 3");
                    }
                });
    }

    /**
     * Sends the device's stored limit and enable flag for one channel on the single background
     * thread; callers write those fields first.
     */
    void syncPowerError(final int channel) {
        if (!checkNotBusy()) {
            return;
        }
        busy = true;

        ThreadPools.executeOnSingleThread(new Runnable() {
            @Override
            public void run() {
                PowerSocketApi.getInstance().setPowerErrorLimit(device, channel);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared on the main thread once setPowerErrorLimit has returned.
                        busy = false;
                    }
                });
            }
        });

    }

    /**
     * Posted with a delay by loadDeviceState; the destroyed check stops polling from starting once
     * the screen has closed.
     */
    Runnable powerPollTask = new Runnable() {
        @Override
        public void run() {
            if (!destroyed) {
                startPowerPolling();
            }
        }
    };

    /**
     * Starts a Timer that runs right away and then every 10 seconds, reading power for each
     * channel that is on.
     */
    void startPowerPolling() {
        if (powerTimer == null) {
            powerTimer = new Timer();
            powerTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread; it cancels the timer when the screen has
                    // been destroyed.
                    if (destroyed) {
                        powerTimer.cancel();
                        return;
                    }
                    // When isUpdating() reports true, this tick is skipped and the next one is 10
                    // seconds later.
                    if (isUpdating()) {//发现是在顾问数据返回中，则主动掉过
                        return;
                    }
                    //此处进行功率轮询
                    if (device.isChannelOnOff(1)) {
                        // Channel 1 is polled only while it is on; when it is off, the label keeps
                        // whatever refreshSwitchIcon or setChannelOn left.
                        power1Value = PowerSocketApi.getInstance().getPower(device, 1);
                        if (power1Value != -1) {
                            // The runnable rechecks -1 because a later tick may overwrite
                            // power1Value before the main thread runs it.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (power1Value != -1) {
                                        tv_power1.setText(power1Value + "W");
                                        device.setPower1(power1Value);
                                    }
                                }
                            });
                        }
                        LogUtils.warn("socket", "_timer.schedule: getpower1");
                    }
                    // Channel 2 is polled only on two-channel sockets while that channel is on.
                    if (device.is_2lu_socket() && device.isChanel2_onoff()) {
                        power2Value = PowerSocketApi.getInstance().getPower(device, 2);
                        if (power2Value != -1) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (power2Value != -1) {
                                        tv_power2.setText(power2Value + "W");
                                        device.setPower2(power2Value);
                                    }
                                }
                            });
                        }
                        LogUtils.warn("socket", "_timer.schedule: getpower2");
                    }
                }
            }, 0, 1000 * 10);
        }
    }


    /**
     * Redraws one children-mode icon from the device's stored flag; any channel other than 1 is
     * treated as channel 2.
     */
    public void refreshChildrenModeIcon(int channel) {
        if (channel == 1) {
            iv_switch_mode1.setImageResource(device.isChildren_mode1() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
        } else {
            iv_switch_mode2.setImageResource(device.isChildren_mode2() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
        }
    }


    /**
     * Redraws a switch icon. When the channel is off it also resets that channel's power to 0 and
     * calls update(); when it is on it returns early and leaves the power value alone.
     */
    public void refreshSwitchIcon(int id) {
        if (id == 1) {
            iv_switch1.setImageResource(device.isChannelOnOff(1) ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
            if (device.isChannelOnOff(1)) {
                return;
            }
            tv_power1.setText("0W");
            device.setPower1(0);
        } else {
            iv_switch2.setImageResource(device.isChannelOnOff(2) ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
            if (device.isChanel2_onoff()) {
                return;
            }
            tv_power2.setText("0W");
            device.setPower2(0);
        }
        // Reached only when the channel is off, so update() runs only after its power was set to
        // zero.
        device.update();
    }
}
