/*
 * Edits one mesh device with up to three channels. onCreate loads it by the "did" extra and fills
 * a name field, a switch and brightness bar per channel, and, in channel-select mode, a tick box
 * per channel. Each switch tap or brightness change is written to the Device record, saved with
 * update() and sent through CsrMeshApiWrapper.setChannelDevice with that channel's command type.
 * Reports on RxBus under TAG_UPDATE_DEVICE_POWERLEVEL overwrite the device's on/off and brightness
 * fields and redraw the controls. Saving and closing post RxBus events that carry the device and,
 * in select mode, the chosen channels.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.DeviceController;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.ui.view.yadeSeekbar;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * The device field used throughout is inherited from BaseDeviceActivity and assigned in onCreate;
 * every handler below reads it, so onCreate must have found a device before any control is used.
 */
public class Dimmer3ChannelEditActivity extends BaseDeviceActivity {

    @BindView(R.id.tv_t_title)
    TextView tv_t_title;

    @BindView(R.id.edt_name)
    EditText edt_name;

    @BindView(R.id.tv_mac)
    TextView tv_mac;

    @BindView(R.id.seek_bar)
    yadeSeekbar seek_bar;

    @BindView(R.id.iv_switch)
    ImageView iv_switch;

    @BindView(R.id.tv_progress)
    TextView tv_progress;

    @BindView(R.id.seek_bar2)
    yadeSeekbar seek_bar2;

    @BindView(R.id.iv_switch2)
    ImageView iv_switch2;

    @BindView(R.id.tv_progress2)
    TextView tv_progress2;

    @BindView(R.id.seek_bar3)
    yadeSeekbar seek_bar3;

    @BindView(R.id.iv_switch3)
    ImageView iv_switch3;

    @BindView(R.id.tv_progress3)
    TextView tv_progress3;

    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(R.id.ll_2)
    View ll_2;

    @BindView(R.id.ll_3)
    View ll_3;

    @BindView(R.id.ll_seekbar)
    View ll_seekbar;

    @BindView(R.id.ll_seekbar2)
    View ll_seekbar2;

    @BindView(R.id.ll_seekbar3)
    View ll_seekbar3;

    @BindView(R.id.iv_select1)
    ImageView iv_select1;

    @BindView(R.id.iv_select2)
    ImageView iv_select2;

    @BindView(R.id.iv_select3)
    ImageView iv_select3;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_3dimmer;
    }

    /**
     * Tag for the warnings this screen logs; updateChannel3SwitchImage logs under its own separate
     * tag.
     */
    String logTag = "debugtag";

    /**
     * One handler for every bound tap, dispatched on the view id. The three header ids close the
     * screen without saving, the switch ids toggle a channel, the select ids flip a tick box, and
     * tv_right saves.
     */
    @Override
    @OnClick({R.id.rl_left, R.id.iv_left, R.id.tv_left,
            R.id.iv_select1, R.id.iv_select2, R.id.iv_select3,
            R.id.iv_switch, R.id.iv_switch2, R.id.iv_switch3,
            R.id.tv_right})
    public void onClick(View v) {
        boolean temp;
        switch (v.getId()) {
            case R.id.rl_left:
            case R.id.iv_left:
            case R.id.tv_left:
                finish();
                break;
            case R.id.iv_switch:
                // 忽略过快的重复点击
                long now = System.currentTimeMillis();
                // A tap is rejected unless at least delayLong has passed since the device's stored
                // time_stamp. With a stamp of 1000 and a tap at 1000 + delayLong - 1 the toast
                // shows and nothing changes; at exactly 1000 + delayLong the tap goes through. The
                // stamp is shared by all three switches, so a tap on one also blocks quick taps on
                // the others.
                if (now - device.getTime_stamp() < AppConstants.delayLong) {
                    ToastUtil.showText(this, getString(R.string.txt_click_too_fast));
                    LogUtils.warn(logTag, "txt_click_too_fast :" + device.getCsrDeviceId());
                    return;
                }
                // Set before the command goes out so the next power-level report for this device
                // only updates the model and does not redraw controls already drawn here.
                suppressUpdate = true;
                device.setTime_stamp(now);
                // The new state comes from the stored device flag, not from the image; the tag
                // only mirrors it and is read by the debug log in updateChannel3SwitchImage.
                temp = !device.isChanel1_onoff();
                iv_switch.setTag(temp);
                iv_switch.setImageResource(temp
                        ? R.drawable.btn_chooseopen
                        : R.drawable.btn_chooseclose);

                device.setChanel1_onoff(temp);
                // Saving before the bar refresh matters because refreshChannelSeekBar reads the
                // on/off flag just set. Brightness stays in the record while off, so switching
                // back on restores the bar to the old level.
                device.update();

                this.refreshChannelSeekBar(1);
                // MODE_ONOFF sends only the on/off state; brightness changes go through
                // sendChannelCommand with MODE_ONOFF_LEVEL instead.
                CsrMeshApiWrapper.getInstance().setChannelDevice(DeviceController.CMD_TYPE_1, CsrMeshApiWrapper.MODE_ONOFF, device);
                break;
            case R.id.iv_switch2:
                // 忽略过快的重复点击
                now = System.currentTimeMillis();
                if (now - device.getTime_stamp() < AppConstants.delayLong) {
                    ToastUtil.showText(this, getString(R.string.txt_click_too_fast));
                    LogUtils.warn(logTag, "txt_click_too_fast :" + device.getCsrDeviceId());
                    return;
                }

                suppressUpdate = true;
                device.setTime_stamp(now);

                temp = !device.isChanel2_onoff();
                iv_switch2.setTag(temp);
                iv_switch2.setImageResource(temp
                        ? R.drawable.btn_chooseopen
                        : R.drawable.btn_chooseclose);
                device.setChanel2_onoff(temp);
                device.update();

                this.refreshChannelSeekBar(2);
                CsrMeshApiWrapper.getInstance().setChannelDevice(DeviceController.CMD_TYPE_2, CsrMeshApiWrapper.MODE_ONOFF, device);
                break;

            case R.id.iv_switch3:
                // 忽略过快的重复点击
                now = System.currentTimeMillis();
                if (now - device.getTime_stamp() < AppConstants.delayLong) {
                    ToastUtil.showText(this, getString(R.string.txt_click_too_fast));
                    LogUtils.warn(logTag, "txt_click_too_fast :" + device.getCsrDeviceId());
                    return;
                }

                suppressUpdate = true;
                device.setTime_stamp(now);

                temp = !device.isChanel3_onoff();
                iv_switch3.setTag(temp);
                iv_switch3.setImageResource(temp
                        ? R.drawable.btn_chooseopen
                        : R.drawable.btn_chooseclose);
                device.setChanel3_onoff(temp);
                device.update();

                this.refreshChannelSeekBar(3);
                // Channel 3 is addressed with CMD_TYPE_4, the same type applyChannel3Progress
                // sends for it.
                CsrMeshApiWrapper.getInstance().setChannelDevice(DeviceController.CMD_TYPE_4, CsrMeshApiWrapper.MODE_ONOFF, device);
                break;

            case R.id.iv_select1:
                // The tag must already hold a Boolean. onCreate sets it only in channel-select
                // mode, which is also the only mode in which these tick boxes are shown.
                temp = !(boolean) iv_select1.getTag();
                iv_select1.setImageResource(temp ? R.drawable.selected : R.drawable.unselected);
                iv_select1.setTag(temp);
                break;

            case R.id.iv_select2:
                temp = !(boolean) iv_select2.getTag();
                iv_select2.setImageResource(temp ? R.drawable.selected : R.drawable.unselected);
                iv_select2.setTag(temp);
                break;
            case R.id.iv_select3:
                temp = !(boolean) iv_select3.getTag();
                iv_select3.setImageResource(temp ? R.drawable.selected : R.drawable.unselected);
                iv_select3.setTag(temp);
                break;
            case R.id.tv_right:
                // A name that is empty after trimming shows a hint and returns, so nothing is
                // saved, no events are sent and the screen stays open.
                String name = edt_name.getText().toString().trim();
                if (name.equals("")) {
                    showToastRes(R.string.tip_edit_name);
                    return;
                } else {
                    device.setName(name);
                    device.update();
                }

                // In select mode the ticks are packed in channel order into a list of flags,
                // leaving out channels whose row is hidden. For a two-channel device with only
                // channel 1 ticked the list is [true, false]. DeviceController.bitsToHex turns it
                // into the text stored on the device before the event is sent with channelMode.
                if (channelSelectMode) {
                    List<Boolean> bitList = new ArrayList<>();
                    bitList.add(isChannel1Selected());
                    if (ll_2.getVisibility() == View.VISIBLE)
                        bitList.add(isChannel2Selected());
                    if (ll_3.getVisibility() == View.VISIBLE)
                        bitList.add(isChannel3Selected());
                    device.str_choose_channel = DeviceController.bitsToHex(bitList);

                    RxBus.INSTANCE.send(new BaseEvent("TAG_DEVICE_SELECT_CHANNEL", device, channelMode, null));
                }
                // Sent after the optional selection event, carrying the device with its new name.
                RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device));

                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Select mode is on when the "xmode" extra is 1 or more; channelMode keeps that value and is
     * passed back with each selection event.
     */
    boolean channelSelectMode = false;
    int channelMode = 0;

    /**
     * Applies a channel 1 brightness from the bar: stores it, updates the label, derives on/off
     * from it, redraws the switch, saves and sends. Progress 40 gives "40%" with the channel on;
     * progress 0 gives "0%" with the channel off and the closed switch image. send_now does not
     * change what this method does.
     */
    void applyChannel1Progress(int progress, boolean send_now) {
        LogUtils.warn(logTag, "onProgressChanged progress=" + progress);
        device.setBright((int) progress);
        tv_progress.setText(device.getBright() + "%");
        if (device.getBright() == 0) {
            device.setchannel_onoff(1, false);
        } else {
            device.setchannel_onoff(1, true);
        }
        updateChannel1SwitchImage();
        device.update();
        sendChannelCommand(progress, DeviceController.CMD_TYPE_1);
    }

    /**
     * Same steps as applyChannel1Progress for channel 2, writing Chanel2_bright and sending
     * CMD_TYPE_2.
     */
    void applyChannel2Progress(int progress, boolean send_now) {
        LogUtils.warn(logTag, "onProgressChanged progress=" + progress);
        device.setChanel2_bright((int) progress);
        tv_progress2.setText(device.getChanel2_bright() + "%");
        if (device.getChanel2_bright() == 0) {
            device.setchannel_onoff(2, false);
        } else {
            device.setchannel_onoff(2, true);
        }
        updateChannel2SwitchImage();
        device.update();
        sendChannelCommand(progress, DeviceController.CMD_TYPE_2);
    }

    /**
     * Same steps for channel 3, writing Chanel3_bright and sending CMD_TYPE_4.
     */
    void applyChannel3Progress(int progress, boolean send_now) {
        LogUtils.warn(logTag, "onProgressChanged progress=" + progress);
        device.setChanel3_bright((int) progress);
        tv_progress3.setText(device.getChanel3_bright() + "%");
        if (device.getChanel3_bright() == 0) {
            device.setChanel3_onoff(false);
        } else {
            device.setChanel3_onoff(true);
        }
        updateChannel3SwitchImage();
        device.update();
        sendChannelCommand(progress, DeviceController.CMD_TYPE_4);
    }

    /**
     * These read the Boolean tags set in onCreate and flipped by the tick-box taps; the save path
     * and onDestroy call them only when channelSelectMode is true.
     */
    boolean isChannel1Selected() {
        return (boolean) iv_select1.getTag();
    }

    boolean isChannel2Selected() {
        return (boolean) iv_select2.getTag();
    }

    boolean isChannel3Selected() {
        return (boolean) iv_select3.getTag();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_right.setText(getString(R.string.save));

        // Missing extras read as 0: a did of 0 is passed to the lookup as is, a pid of 0 skips the
        // parent step, and an xmode of 0 leaves select mode off.
        int did = getIntent().getIntExtra("did", 0);
        int pid = getIntent().getIntExtra("pid", 0);
        channelMode = getIntent().getIntExtra("xmode", 0);
        if (channelMode >= 1) {
            channelSelectMode = true;
        }

        // If no device is found all view setup is skipped, but the RxBus subscription is still
        // made; its handler checks device for null.
        device = DeviceDao.INSTANCE.getDevice(did);
        if (device != null) {
            LogUtils.warn(logTag, device.get_flag());
            if (pid != 0) {
                // With a parent id the record is replaced by what ParentDeviceDao returns; the
                // flag logged before and after shows the change.
                device = ParentDeviceDao.INSTANCE.updateDevice(pid, device);
            }
            LogUtils.warn(logTag, device.get_flag());

            // Tick boxes appear only in select mode; outside it their tags stay unset.
            iv_select1.setVisibility(channelSelectMode ? View.VISIBLE : View.GONE);
            iv_select2.setVisibility(channelSelectMode ? View.VISIBLE : View.GONE);
            iv_select3.setVisibility(channelSelectMode ? View.VISIBLE : View.GONE);

            if (channelSelectMode) {
                // Each channel counts as selected unless the caller passes false for it.
                boolean channel1 = getIntent().getBooleanExtra("b_channel1", true);
                boolean channel2 = getIntent().getBooleanExtra("b_channel2", true);
                boolean channel3 = getIntent().getBooleanExtra("b_channel3", true);
                iv_select1.setImageResource(channel1 ? R.drawable.selected : R.drawable.unselected);
                iv_select1.setTag(channel1);
                iv_select2.setImageResource(channel2 ? R.drawable.selected : R.drawable.unselected);
                iv_select2.setTag(channel2);
                iv_select3.setImageResource(channel3 ? R.drawable.selected : R.drawable.unselected);
                iv_select3.setTag(channel3);
            }

            // A count of 2 hides the third row and a count of 1 hides rows two and three. Any
            // other count leaves all three rows visible, and hidden rows are also left out of the
            // selection list.
            int channel_count = device.get_channel_count();
            if (channel_count == 2) {
                ll_3.setVisibility(View.GONE);
            } else if (channel_count == 1) {
                ll_3.setVisibility(View.GONE);
                ll_2.setVisibility(View.GONE);
            }
            // For these device kinds, including type 7, all brightness bars are hidden and only
            // the on/off switches remain.
            if (device.is_2channel_switch() || device.is_3channel_switch() || device.is_2lu_socket()
                    || device.getType() == 7) {
                ll_seekbar.setVisibility(View.GONE);
                ll_seekbar2.setVisibility(View.GONE);
                ll_seekbar3.setVisibility(View.GONE);
            }

            tv_t_title.setText(device.getName());
            edt_name.setText(device.getName());
            tv_mac.setText(device.get_mac_address());

            updateChannel1SwitchImage();
            int power_level = device.getBright();
            // An off channel is shown at 0 % while its stored brightness is kept.
            if (!device.isChanel1_onoff()) {
                power_level = 0;
            }
            seek_bar.setProgress(power_level);
            tv_progress.setText(power_level + "%");
            seek_bar.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean from_user) {
                    // Progress changes not flagged as from the user are applied at once. Changes
                    // made by dragging wait for onStopTrackingTouch, so one drag sends one
                    // command.
                    if (!from_user)
                        applyChannel1Progress(progress, false);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Applies the bar's final position once the finger is lifted.
                    applyChannel1Progress(seekBar.getProgress(), true);
                }
            });

            updateChannel2SwitchImage();

            int channel2_bright = device.getChanel2_bright();
            if (!device.isChanel2_onoff()) {
                channel2_bright = 0;
            }
            seek_bar2.setProgress(channel2_bright);
            tv_progress2.setText(channel2_bright + "%");
            seek_bar2.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean from_user) {
                    if (!from_user)
                        applyChannel2Progress(progress, false);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    applyChannel2Progress(seekBar.getProgress(), true);
                }
            });

            updateChannel3SwitchImage();

            // The variable is reused here to hold channel 3's brightness.
            channel2_bright = device.getChanel3_bright();
            if (!device.isChanel3_onoff()) {
                channel2_bright = 0;
            }
            seek_bar3.setProgress(channel2_bright);
            tv_progress3.setText(channel2_bright + "%");
            seek_bar3.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean from_user) {
                    if (!from_user)
                        applyChannel3Progress(progress, false);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    applyChannel3Progress(seekBar.getProgress(), true);
                }
            });
        }
        // Subscribes whether or not a device was found.
        subscribeDeviceUpdates();
    }

    /**
     * Set by a switch tap and cleared by the next matching power-level report, which is then
     * applied to the model without redrawing the controls.
     */
    private boolean suppressUpdate = false;

    /**
     * Listens on the app-wide RxBus, composed with RxTransformers.bindActivityLifecycle for this
     * activity. Only BaseEvent objects with key TAG_UPDATE_DEVICE_POWERLEVEL whose payload has the
     * same CSR device id as this screen's device are used; all others are ignored.
     */
    void subscribeDeviceUpdates() {
        //监听 设备上报包
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof BaseEvent) {
                            BaseEvent event = (BaseEvent) o;
                            if (event.getKey().equals("TAG_UPDATE_DEVICE_POWERLEVEL")) {
                                Device device_obj = (Device) event.getObj();
                                // The event's object is cast to Device, so a
                                // TAG_UPDATE_DEVICE_POWERLEVEL event must carry one.
                                if (device != null &&
                                        device.getCsrDeviceId() == device_obj.getCsrDeviceId()) {
                                    // All six fields are copied from the report, even for devices
                                    // with fewer channels.
                                    device.setChanel1_onoff(device_obj.isChanel1_onoff());
                                    device.setChanel2_onoff(device_obj.isChanel2_onoff());
                                    device.setChanel3_onoff(device_obj.isChanel3_onoff());
                                    device.setBright(device_obj.getBright());
                                    device.setChanel2_bright(device_obj.getChanel2_bright());
                                    device.setChanel3_bright(device_obj.getChanel3_bright());

                                    // The flag absorbs exactly one report. If a second tap comes
                                    // before the first report arrives, the first report still
                                    // consumes the flag and the second one redraws.
                                    if (suppressUpdate) {
                                        suppressUpdate = false;
                                    } else {

                                        refreshChannel1Progress();
                                        refreshChannel2Progress();
                                        refreshChannel3Progress();
                                        updateChannel1SwitchImage();
                                        updateChannel2SwitchImage();
                                        updateChannel3SwitchImage();
                                    }

                                    LogUtils.warn(logTag, "dimmer2channel_TAG_UPDATE_DEVICE_POWERLEVEL");
                                }
                            }
                        }
                    }
                });
    }

    void updateChannel1SwitchImage() {
        iv_switch.setImageResource(device.isChanel1_onoff() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
    }

    void updateChannel2SwitchImage() {
        iv_switch2.setImageResource(device.isChanel2_onoff() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
    }

    void updateChannel3SwitchImage() {
        LogUtils.debug("debugtag2", "tag:" + iv_switch3.getTag() + ";device:" + device.isChanel3_onoff());
        iv_switch3.setImageResource(device.isChanel3_onoff() ? R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
    }

    /**
     * Sends the channel's on/off and level as held in device, which the caller has already
     * updated; power_level itself is not read, and cmd_type selects the channel.
     */
    void sendChannelCommand(int power_level, String cmd_type) {
        CsrMeshApiWrapper.getInstance().setChannelDevice(cmd_type, CsrMeshApiWrapper.MODE_ONOFF_LEVEL, device);
    }

    /**
     * Redraws one bar from the model after a switch tap: the stored brightness when the channel is
     * on, 0 when off. An index other than 1, 2 or 3 does nothing.
     */
    void refreshChannelSeekBar(int channel_index) {
        if (channel_index == 1) {
            if (device.isChannelOnOff(channel_index)) {
                seek_bar.setProgress(device.getBright());
                tv_progress.setText(device.getBright() + "%");
            } else {
                seek_bar.setProgress(0);
                tv_progress.setText("0%");
            }
        } else if (channel_index == 2) {
            if (device.isChannelOnOff(channel_index)) {
                seek_bar2.setProgress(device.getChanel2_bright());
                tv_progress2.setText(device.getChanel2_bright() + "%");
            } else {
                seek_bar2.setProgress(0);
                tv_progress2.setText("0%");
            }
        } else if (channel_index == 3) {
            if (device.isChannelOnOff(channel_index)) {
                seek_bar3.setProgress(device.getChanel3_bright());
                tv_progress3.setText(device.getChanel3_bright() + "%");
            } else {
                seek_bar3.setProgress(0);
                tv_progress3.setText("0%");
            }
        }
    }

    void refreshChannel1Progress() {
        // While the bar reports a running timer this refresh is skipped and the bar and label keep
        // their current values. Otherwise the bar shows the stored brightness when on and 0 when
        // off.
        if (!seek_bar.isTimerRunning()) {
            if (device.isChanel1_onoff()) {
                seek_bar.setProgress(device.getBright());
                tv_progress.setText(device.getBright() + "%");
            } else {
                seek_bar.setProgress(0);
                tv_progress.setText("0%");
            }
        }
    }

    /**
     * Same rule as refreshChannel1Progress for channel 2 and its bar.
     */
    void refreshChannel2Progress() {
        if (!seek_bar2.isTimerRunning()) {
            if (device.isChanel2_onoff()) {
                seek_bar2.setProgress(device.getChanel2_bright());
                tv_progress2.setText(device.getChanel2_bright() + "%");
            } else {
                seek_bar2.setProgress(0);
                tv_progress2.setText("0%");
            }
        }
    }

    /**
     * Same rule for channel 3 and its bar.
     */
    void refreshChannel3Progress() {
        if (!seek_bar3.isTimerRunning()) {
            if (device.isChanel3_onoff()) {
                seek_bar3.setProgress(device.getChanel3_bright());
                tv_progress3.setText(device.getChanel3_bright() + "%");
            } else {
                seek_bar3.setProgress(0);
                tv_progress3.setText("0%");
            }
        }
    }

    /**
     * Resends the selection event on teardown when select mode is on. The back buttons close the
     * screen without saving, so this is how the ticks still reach listeners then; after a save the
     * event is posted a second time.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (channelSelectMode && device != null) {
            List<Boolean> bitList = new ArrayList<>();
            bitList.add(isChannel1Selected());
            if (ll_2.getVisibility() == View.VISIBLE)
                bitList.add(isChannel2Selected());
            if (ll_3.getVisibility() == View.VISIBLE)
                bitList.add(isChannel3Selected());
            device.str_choose_channel = DeviceController.bitsToHex(bitList);

            RxBus.INSTANCE.send(new BaseEvent("TAG_DEVICE_SELECT_CHANNEL", device, channelMode, null));
        }
    }
}
