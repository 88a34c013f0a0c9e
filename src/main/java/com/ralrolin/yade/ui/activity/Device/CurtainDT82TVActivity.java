/*
 * Shows and controls one curtain device, loaded from DeviceDao by the "did" intent extra. onCreate
 * fills the title, name editor, MAC label, curtain picture and level slider from that Device, then
 * wires edits back to it: each name change and each slider release writes the Device with
 * update(), and a slider release also sends the level through CsrMeshApiWrapper. The three control
 * buttons send calibrator modes tagged with the current channel code. An RxBus subscription keeps
 * the stored levels in step with power-level events, and onDestroy undoes the calibrator
 * registration made in onCreate before broadcasting the edited device.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.CurtainCalibrator;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.ui.dialog.CurtainSettingDalog;
import com.ralrolin.yade.ui.view.yadeSeekbar;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;

import rx.functions.Action1;

public class CurtainDT82TVActivity extends BaseDeviceActivity {
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(R.id.rl_close)
    LinearLayout rl_close;
    @BindView(R.id.rl_close_pause)
    RelativeLayout rl_close_pause;
    @BindView(R.id.rl_close_start)
    RelativeLayout rl_close_start;
    @BindView(R.id.rl_close_stop)
    RelativeLayout rl_close_stop;

    @BindView(R.id.edt_name)
    EditText edt_name;
    @BindView(R.id.tv_mac)
    TextView tv_mac;
    @BindView(R.id.seek_bar)
    yadeSeekbar seekbar;
    @BindView(R.id.ll_seek_bar)
    View ll_seek_bar;
    @BindView(R.id.iv_curtain)
    View iv_curtain;

    @BindView(R.id.iv_close_start)
    ImageView iv_close_start;

    @BindView(R.id.iv_close_stop)
    ImageView iv_close_stop;

    String pageTag = "curtain_dt82tv";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dt82tv;
    }

    @Override
    @OnClick({R.id.rl_close_pause, R.id.rl_close_start, R.id.rl_close_stop, R.id.iv_left, R.id.tv_right})
    public void onClick(View v) {
        // Pause, stop and start map to calibrator modes zero, one and two, each sent with
        // getChannelCode(), so "01" while channel is 1. Stop and start also persist device2
        // afterwards; pause sends without writing it.
        switch (v.getId()) {
            case R.id.rl_close_pause:
                CurtainCalibrator.getInstance().sendControl(device2, CurtainCalibrator.MODE_ZERO, getChannelCode());
                break;
            case R.id.rl_close_stop:
                CurtainCalibrator.getInstance().sendControl(device2, CurtainCalibrator.MODE_ONE, getChannelCode());
                device2.update();
                break;
            case R.id.rl_close_start:
                CurtainCalibrator.getInstance().sendControl(device2, CurtainCalibrator.MODE_TWO, getChannelCode());
                device2.update();
                break;
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // The settings dialog is built on first use for this device's CSR id and reused
                // while it exists; the dismiss listener is attached again before every show.
                if (settingDialog == null) {
                    settingDialog = new CurtainSettingDalog(this, device2.getCsrDeviceId());
                }
                settingDialog.setOnDismissListener(dialog -> onSettingDismissed(dialog));
                settingDialog.show();
                break;
        }
    }

    // Reloads the device, since the settings dialog may have changed it.
    private void onSettingDismissed(DialogInterface dialog) {
        // Clearing the field makes the next settings tap build a new dialog, and device2 is
        // replaced by a fresh copy fetched by the same CSR id, so later writes here start from the
        // stored state.
        settingDialog = null;
        device2 = DeviceDao.INSTANCE.getDevice(device2.getCsrDeviceId());
    }

    Handler handler3 = new Handler();

    /**
     * The device shown on this page; handlers read and change it in place, and it is swapped for a
     * fresh database copy when the settings dialog closes.
     */
    Device device2 = null;
    /**
     * Chooses which level field the slider edits: 1 means bright, any other value means
     * chanel2_bright. Nothing in this class assigns it after this initializer.
     */
    int channel = 1;
    boolean nameChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is -1 when the extra is absent; the lines below use device2 without a null check,
        // so the caller must pass the id of a stored device.
        int his_id = getIntent().getIntExtra("did", -1);
        device2 = DeviceDao.INSTANCE.getDevice(his_id);
        tv_right.setText(R.string.txt_setting);
        tv_t_title.setText(device2.getName());
        // The name is set before the watcher is attached, so filling the field here does not
        // trigger a save.
        edt_name.setText(device2.getName());
        edt_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every keystroke persists the new name and mirrors it into the title.
                device2.setName(editable.toString());
                device2.update();
                tv_t_title.setText(device2.getName());
                nameChanged = true;
            }
        });
        tv_mac.setText(device2.get_mac_address());

        updateCurtainIcon();

        ll_seek_bar.setVisibility(View.VISIBLE);
        onInitViews();
        // Only releasing the slider sends a level, so dragging from 10 to 60 gives one command
        // with 60 rather than one per step.
        seekbar.setProgressChanged(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sendBrightness(seekBar.getProgress(), true);
            }
        });

        // The bus subscription and calibrator registration come after all views are set up;
        // updateSeekBar then shows the level stored for the current channel.
        subscribeToBusEvents();
        CurtainCalibrator.getInstance().register();
        updateSeekBar();
    }

    /**
     * Picks the curtain picture from curtain_type 1 to 4; any other value leaves the background as
     * the layout set it.
     */
    void updateCurtainIcon() {
        if (device2.getCurtain_type() == 1) {
            iv_curtain.setBackgroundResource(R.drawable.curtain_open);
        } else if (device2.getCurtain_type() == 2) {
            iv_curtain.setBackgroundResource(R.drawable.curtain_close);
        } else if (device2.getCurtain_type() == 3) {
            iv_curtain.setBackgroundResource(R.drawable.select_curtain_hh);
        } else if (device2.getCurtain_type() == 4) {
            iv_curtain.setBackgroundResource(R.drawable.select_curtain_vv);
        }
    }

    /**
     * Holds at most one settings dialog; it is null when none is open and is reset on dismiss and
     * in onDestroy.
     */
    CurtainSettingDalog settingDialog = null;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (settingDialog != null) {
            settingDialog.dismiss();
            settingDialog = null;
        }
        // Undoes the register() call made in onCreate.
        CurtainCalibrator.getInstance().unregister();
        // Broadcasts the possibly renamed or re-levelled device under the edit-device key so other
        // listeners on the bus can refresh.
        RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_edit_device", device2));
    }

    /**
     * Stores progress in the level field for the current channel, writes the device, then sends
     * getBright() to the mesh with isChane. With channel 1 and progress 40, bright becomes 40 and
     * setLevel receives the CSR id, 40 and true.
     */
    void sendBrightness(int progress, boolean isChane) {
        LogUtils.warn("solotiger", "onProgressChanged progress=" + progress);
        if (channel == 1) {
            device2.setBright(progress);
        } else {
            device2.setChanel2_bright(progress);
        }
        device2.update();
        CsrMeshApiWrapper.getInstance().setLevel(device2.getCsrDeviceId(), device2.getBright(), isChane);
    }

    void onInitViews() {

    }

    /**
     * Two-character channel code for calibrator commands: "01" for channel 1, "02" for any other
     * value.
     */
    String getChannelCode() {
        return channel == 1 ? "01" : "02";
    }

    void subscribeToBusEvents() {
        // The stream is passed through RxTransformers.bindActivityLifecycle with this activity
        // before subscribing; objects that are not a BaseEvent are ignored.
        RxBus.INSTANCE.toObserverable().compose(RxTransformers.bindActivityLifecycle(this)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object obj) {
                if (obj instanceof BaseEvent) {
                    final BaseEvent event = (BaseEvent) obj;
                    // Power-level updates are matched by CSR id, and only the on/off and level
                    // fields are copied, so device2's name and other fields stay untouched; the
                    // slider is then refreshed.
                    if (event.getKey().equals("TAG_UPDATE_DEVICE_POWERLEVEL")) {

                        Device dev = (Device) event.getObj();
                        if (device2 != null) {
                            if (dev.getCsrDeviceId() == device2.getCsrDeviceId()) {
                                device2.setBright(dev.getBright());
                                device2.setChanel1_onoff(dev.isChanel1_onoff());
                                device2.setChanel2_bright(dev.getChanel2_bright());
                                device2.setChanel2_onoff(dev.isChanel2_onoff());
                                updateSeekBar();
                            }
                        }
                    } else if (event.getKey().equals("TAG_RECEIVE_DATA_BLOCK")) {
                        String returnData = event.getObj().toString();
                        // tag1 must carry the sender's CSR id as an Integer, or this cast throws.
                        int returnDevId = (Integer) event.tag1;
                        if (device2 != null) {
                            if (device2.getCsrDeviceId() == returnDevId) {
                                String[] ll = CsrMeshApiWrapper.splitHexPairs(returnData);
                                if (ll.length == 5) {
                                    if (ll[0].equals("79")) {

                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Moves the slider to the stored level of the current channel without sending anything, since
     * sends happen only on touch release.
     */
    void updateSeekBar() {
        if (channel == 1) {
            seekbar.setProgress(device2.getBright());
        } else {
            seekbar.setProgress(device2.getChanel2_bright());
        }
    }
}
