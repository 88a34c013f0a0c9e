/*
 * Edits one two-channel dimmer, loaded by the "did" intent extra. The screen shows the dimmer's
 * name and MAC, with a switch image, seek bar and percent label for each channel. Each local
 * change is written to the shared `device` model, saved with `device.update()` and sent through
 * `CsrMeshApiWrapper.setChannelDevice`. Power-level reports for the same CSR id come in over RxBus
 * and overwrite the model, then redraw the views; `skipRefresh` links a switch tap to the next
 * such report. When xMode is on, two channel checkboxes keep their state as Boolean view tags.
 * That state is packed with `DeviceController.bitsToHex` on save and on destroy.
 */
package com.ralrolin.yade.ui.activity.other;

import android.os.Bundle;
import android.os.Handler;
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

public class Dimmer2ChannelEditActivity extends BaseDeviceActivity {

    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_mac)
    TextView tv_mac;

    @BindView(R.id.tv_progress)
    TextView tv_progress;
    @BindView(R.id.tv_progress2)
    TextView tv_progress2;

    @BindView(R.id.iv_switch)
    ImageView iv_switch;

    @BindView(R.id.seek_bar)
    yadeSeekbar seek_bar;
    @BindView(R.id.iv_switch2)
    ImageView iv_switch2;
    @BindView(R.id.seek_bar2)
    yadeSeekbar seek_bar2;
    @BindView(R.id.iv_select1)
    ImageView iv_select1;
    @BindView(R.id.iv_select2)
    ImageView iv_select2;


    @BindView(R.id.ll_seekbar)
    View ll_seekbar;
    @BindView(R.id.ll_seekbar2)
    View ll_seekbar2;


    Handler handler10 =  new Handler();

    String logTag = "devtag";

    /**
     * True when the "xmode" extra is 1 or more. `mode2` keeps the raw extra value, which
     * `onDestroy` sends back in the TAG_DEVICE_SELECT_CHANNEL event.
     */
    boolean xMode = false;
    int mode2 = 0;

    /**
     * A switch tap sets this flag. The next matching power-level report clears it and leaves the
     * switch images as the tap drew them.
     */
    private boolean  skipRefresh = false;

    /**
     * Stores the level as channel 1 brightness, and the on/off state follows it. For example, 0
     * turns the channel off and 40 turns it on, so dragging to 0% works as a switch-off. It then
     * redraws the switch, saves the model and sends an on/off plus level command for channel 1.
     */
    void onChannel1ProgressChanged(int progress, boolean start_tracking) {
        LogUtils.warn(logTag, "onProgressChanged progress=" + progress);
        // 保存DB和上传设备
        device.setBright(progress);
        tv_progress.setText(device.getBright() + "%");
        if (device.getBright() == 0) {
            device.setchannel_onoff(1, false);
        } else {
            device.setchannel_onoff(1, true);
        }
        updateSwitch1Image();
        device.update();
        CsrMeshApiWrapper.getInstance().setChannelDevice(DeviceController.CMD_TYPE_1,
                CsrMeshApiWrapper.MODE_ONOFF_LEVEL, device);
    }



    /**
     * Channel 2 version of the method above. It uses the `chanel2` brightness and on/off fields
     * and sends CMD_TYPE_2.
     */
    void onChannel2ProgressChanged(int progress, boolean start_tracking) {
        LogUtils.warn(logTag+2, "onProgressChanged progress=" + progress);
        // 保存DB和上传设备
        device.setChanel2_bright(progress);
        tv_progress2.setText(device.getChanel2_bright() + "%");
        if (device.getChanel2_bright() == 0) {
            device.setChanel2_onoff(false);
        } else {
            device.setChanel2_onoff(true);
        }
        updateSwitch2Image();
        device.update();

        CsrMeshApiWrapper.getInstance().setChannelDevice(DeviceController.CMD_TYPE_2,
                CsrMeshApiWrapper.MODE_ONOFF_LEVEL, device);
    }
    /**
     * Unboxes the Boolean tag that `onCreate` or a select tap stored. Tags are set only in xMode,
     * so callers check xMode first; an unset tag would throw on unboxing.
     */
    boolean isSelect1Checked() {
        return (boolean)iv_select1.getTag();
    }
    boolean isSelect2Checked() {
        return (boolean)iv_select2.getTag();
    }

    /**
     * The subscription is tied to the activity lifecycle. Only BaseEvents keyed
     * TAG_UPDATE_DEVICE_POWERLEVEL whose Device has the same CSR id as the loaded one are used.
     * For those, the code copies both channels' on/off and brightness into the local model before
     * any view is redrawn. Events arriving while `device` is null are ignored.
     */
    void subscribeDeviceEvents() {
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(o -> {
                    if (o instanceof BaseEvent) {
                        BaseEvent event = (BaseEvent) o;
                        if (event.getKey().equals("TAG_UPDATE_DEVICE_POWERLEVEL")) {
                            Device model = (Device) event.getObj();
                            if (device != null &&
                                    device.getCsrDeviceId() == model.getCsrDeviceId()) {
                                device.setChanel1_onoff(model.isChanel1_onoff());
                                device.setChanel2_onoff(model.isChanel2_onoff());
                                device.setBright(model.getBright());
                                device.setChanel2_bright(model.getChanel2_bright());

                                // the first report after a local switch tap keeps the already updated switch images
                                if (skipRefresh) {
                                    skipRefresh = false;
                                }else {
                                    updateSwitch1Image();
                                    updateSwitch2Image();
                                }
                                updateSeekBar1();
                                updateSeekBar2();

                                LogUtils.warn(logTag, "dimmer2channel_TAG_UPDATE_DEVICE_POWERLEVEL");
                            }
                        }
                    }
                });
    }


    void updateSwitch1Image() {
        iv_switch.setImageResource(device.isChanel1_onoff() ?
                R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
    }
    void updateSwitch2Image() {
        iv_switch2.setImageResource(device.isChanel2_onoff() ?
                R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);
    }

    /**
     * Leaves the bar and label alone while the bar's timer is running. An off channel shows 0
     * whatever brightness is stored, so brightness 70 with channel 1 off displays 0%.
     */
    void updateSeekBar1() {
        if (!seek_bar.isTimerRunning()) {
            if (device.isChanel1_onoff()) {
                seek_bar.setProgress(device.getBright());
                tv_progress.setText(device.getBright() +  "%");
            } else {
                seek_bar.setProgress(0);
                tv_progress.setText("0%");
            }
        }
    }
    void updateSeekBar2() {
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
    @Override
    protected int getLayoutId() {
        return R.layout.activity_dimmmer_2_channel;
    }


    /**
     * Save (`tv_right`) and back both break out of the switch and reach `finish()`. Switch and
     * select taps return, so the screen stays open. Save is rejected with a toast when the trimmed
     * name is empty, so a name of only spaces counts as empty.
     */
    @Override
    @OnClick({R.id.tv_right, R.id.iv_switch, R.id.iv_switch2, R.id.iv_select1, R.id.iv_select2, R.id.iv_left})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
               break;
            case R.id.tv_right:
                String name = edt_name.getText().toString().trim();
                if (name.equals("")) {
                    showToastRes(R.string.tip_edit_name);
                    return;
                }
                device.setName(name);
                device.update();
                if (xMode) {
                    List<Boolean> list = new ArrayList<>();
                    list.add(isSelect1Checked());
                    list.add(isSelect2Checked());
                    // The list order is channel 1, then channel 2, and that order decides the
                    // encoded value stored on the device.
                    device.str_choose_channel = DeviceController.bitsToHex(list);
                }
                // This is sent after the model has been saved. The screen then closes through the
                // `finish()` after the switch.
                RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device));
                break;
            // Taps are throttled against the device's shared time stamp. A tap within
            // `AppConstants.delayMedium` ms of the last accepted switch tap shows a toast and
            // changes nothing. The stamp is shared, so tapping switch 2 right after switch 1 is
            // also rejected.
            case R.id.iv_switch:
                long cur = System.currentTimeMillis();
                if (cur - device.getTime_stamp() < AppConstants.delayMedium) {
                    ToastUtil.showText(this, getString(R.string.txt_click_too_fast));
                    LogUtils.warn(logTag,"txt_click_too_fast :" + device.getCsrDeviceId());
                    return;
                }
                skipRefresh = true;
                device.setTime_stamp(cur);

                {
                    // Holds the toggled state despite its name. True means the channel becomes on
                    // and shows btn_chooseopen.
                    boolean off = !device.isChanel1_onoff();

                    iv_switch.setImageResource(off ?
                            R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);

                    device.setChanel1_onoff(off);
                    device.update();

                    // MODE_ONOFF sends only the on/off change. The stored brightness is kept for
                    // when the channel comes back on.
                    CsrMeshApiWrapper.getInstance().setChannelDevice(DeviceController.CMD_TYPE_1,
                            CsrMeshApiWrapper.MODE_ONOFF, device);

                }
                return;
            case R.id.iv_switch2:
                cur = System.currentTimeMillis();
                if (cur - device.getTime_stamp() < AppConstants.delayMedium) {
                    ToastUtil.showText(this, getString(R.string.txt_click_too_fast));
                    LogUtils.warn(logTag,"txt_click_too_fast :" + device.getCsrDeviceId());
                    return;
                }
                skipRefresh = true;
                device.setTime_stamp(cur);

                {
                    boolean off = !device.isChanel2_onoff();

                    iv_switch2.setImageResource(off ?
                            R.drawable.btn_chooseopen : R.drawable.btn_chooseclose);

                    device.setChanel2_onoff(off);
                    device.update();

                    CsrMeshApiWrapper.getInstance().setChannelDevice(DeviceController.CMD_TYPE_2,
                            CsrMeshApiWrapper.MODE_ONOFF, device);

                }
                return;
            // Flips the checkbox tag and image only. The choice reaches the device model on save
            // or in `onDestroy`.
            case R.id.iv_select1:
                boolean s1 = !(boolean)iv_select1.getTag();
                iv_select1.setImageResource(s1 ?
                        R.drawable.selected : R.drawable.unselected);
                iv_select1.setTag(s1);
                return;
            case R.id.iv_select2:
                boolean s2 = !(boolean)iv_select2.getTag();
                iv_select2.setImageResource(s2 ?
                        R.drawable.selected : R.drawable.unselected);
                iv_select2.setTag(s2);
                return;
            default:
                return;
        }
        finish();
    }

    /**
     * The "did" extra defaults to -1. If no device is found, no views are filled and no listeners
     * are attached, but the bus subscription is still made; its handler checks for a null device.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_right.setText(getString(R.string.save));

        int id = getIntent().getIntExtra("did",-1);
        mode2 = getIntent().getIntExtra("xmode", 0);
        if (mode2 >= 1) {
            xMode = true;
        }
        device = DeviceDao.INSTANCE.getDevice(id);
        if(device != null) {

            // Clears the third-channel flag in the loaded model. Nothing on this screen sets it
            // again.
            device.setChanel3_onoff(false);


            iv_select1.setVisibility(xMode ? View.VISIBLE : View.GONE);
            iv_select2.setVisibility(xMode ? View.VISIBLE : View.GONE);

            if (xMode) {
                // A missing extra counts as selected, so by default both channels are checked.
                boolean select1 = getIntent().getBooleanExtra("b_channel1", true);
                boolean select2 = getIntent().getBooleanExtra("b_channel2", true);

                iv_select1.setImageResource(select1 ?
                        R.drawable.selected : R.drawable.unselected);
                iv_select1.setTag(select1);

                iv_select2.setImageResource(select2 ?
                        R.drawable.selected : R.drawable.unselected);
                iv_select2.setTag(select2);
            }

            // Two-way sockets have no levels, so both seek-bar rows are hidden and only the
            // switches remain.
            if (device.is_2lu_socket()) {
                ll_seekbar.setVisibility(View.GONE);
                ll_seekbar2.setVisibility(View.GONE);
            }

            tv_t_title.setText(device.getName());
            edt_name.setText(device.getName());
            tv_mac.setText(device.get_mac_address());


            updateSwitch1Image();
            int temp = device.getBright();
            if (!device.isChanel1_onoff()) {
                temp = 0;
            }
            seek_bar.setProgress(temp);
            tv_progress.setText(temp + "%");

            // The listener is attached after the initial `setProgress`, so loading the screen does
            // not send the stored level back to the device. Changes not made by the user are
            // applied at once. A user drag is applied once, on release, through
            // `onStopTrackingTouch`.
            seek_bar.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int step, boolean byUser) {
                    if (!byUser) {
                        onChannel1ProgressChanged(step, false);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    onChannel1ProgressChanged(seekBar.getProgress(), true);
                }
            });

            updateSwitch2Image();
            int temp2 = device.getChanel2_bright();
            if (!device.isChanel2_onoff()) {
                temp2 = 0;
            }
            seek_bar2.setProgress(temp2);
            tv_progress2.setText(temp2 + "%");

            seek_bar2.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int step, boolean byUser) {
                    if (!byUser) {
                        onChannel2ProgressChanged(step, false);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    onChannel2ProgressChanged(seekBar.getProgress(), true);
                }
            });
        }

        subscribeDeviceEvents();
    }

    /**
     * On every destroy in xMode, even after a save, the current checkbox state is packed into
     * `str_choose_channel`. It is then broadcast with the mode value. The model is not saved here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (xMode && device != null) {
            List<Boolean> list = new ArrayList<>();
            list.add(isSelect1Checked());
            list.add(isSelect2Checked());
            device.str_choose_channel = DeviceController.bitsToHex(list);

            RxBus.INSTANCE.send(new BaseEvent("TAG_DEVICE_SELECT_CHANNEL",
                    device, Integer.valueOf(mode2), null));
        }
    }
}
