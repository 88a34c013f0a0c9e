/*
 * Shows one mesh device's name, MAC address and on/off state, and lets the user rename it, switch
 * it or open its automation settings. The device is looked up once in onCreate from the "did"
 * extra and kept in currentDevice, which every handler reads. Renaming stores the device,
 * broadcasts it on RxBus and closes the screen. Switching stores the flipped state, redraws the
 * icon and sends a five-byte payload to the device's CSR id through DataModelApi. RxBus
 * power-level broadcasts and Otto mesh responses from App.mainBridge are only subscribed to when
 * the device was found.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmesh2.DataModelApi;
import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.activity.other.AutomationSetActivity;
import com.ralrolin.yade.ui.base.BaseDeviceActivity;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;

import rx.functions.Action1;

public class DeviceSI08BActivity extends BaseDeviceActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_si08b_device;
    }

    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.edt_name)
    EditText mName;
    @BindView(R.id.tv_mac)
    TextView mMac;
    @BindView(R.id.iv_switch)
    ImageView iv_switch;

    /**
     * Stays null when DeviceDao has no device for the extra; onCreate then returns before filling
     * the views or subscribing.
     */
    private Device currentDevice;

    @Override
    @OnClick({R.id.iv_switch, R.id.rl_set, R.id.tv_right, R.id.iv_left, R.id.tv_left, R.id.rl_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // The name is trimmed first, so a name of only spaces counts as empty: a toast is
                // shown and the screen stays open.
                String name = mName.getText().toString().trim();
                if (name.equals("")) {
                    showToastRes(R.string.tip_edit_name);
                    break;
                }
                // Without a device nothing is saved and the screen is not closed.
                if (currentDevice == null) {
                    break;
                }
                currentDevice.setName(name);
                currentDevice.update();
                // The device is stored before the edit event is sent, so listeners get the saved
                // name. There is no break after the send, so control runs on into the close cases
                // and the screen finishes after a save.
                BaseEvent event = new BaseEvent("event_bus_tag_edit_device", currentDevice);
                RxBus.INSTANCE.send(event);

            // Reached from the three back views, or from a save running on from the case above.
            case R.id.tv_left:
            case R.id.iv_left:
            case R.id.rl_left:
                finish();
                break;
            case R.id.iv_switch:
                // isOnoff is the new state, the inverse of the stored one: a device stored as on
                // gives 0, a device stored as off gives 1.
                int isOnoff = currentDevice.isBOnOff() ? 0 : 1;
                LogUtils.warn("nian",">>>>>>>>>>>>>");
                currentDevice.setBOnOff(isOnoff == 1);

                // The new state is stored and the icon redrawn before the command is sent, without
                // waiting for a reply from the device.
                currentDevice.update();
                refreshSwitchIcon();
                // Only byte 3 depends on the device, carrying isOnoff; the other bytes are fixed.
                byte data[] = new byte[5];
                data[0] = 103;
                data[1] = 3;
                data[2] = 0;
                data[3] = (byte) isOnoff;//1开 0关
                data[4] = 0x00;
                DataModelApi.sendData(currentDevice.getCsrDeviceId(),data,false);
                break;
            case R.id.rl_set:
                Intent intent=new Intent(this,AutomationSetActivity.class);
                // The automation screen gets the CSR device id under "did".
                intent.putExtra("did",currentDevice.getCsrDeviceId());
                IntentUtil.startActivitySafely(this,intent);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The right-hand title action is labelled as save, and its click is the tv_right case in
        // onClick.
        rightText.setText(getString(R.string.save));

        // Defaults to -1 when the extra is missing, which leads to the null-device return below.
        int did = this.getIntent().getIntExtra("did", -1);
        currentDevice = DeviceDao.INSTANCE.getDevice(did);
        // The early return also skips the Otto registration, which is why onDestroy checks the
        // same condition before unregistering.
        if (currentDevice == null) {
            return;
        }
        tv_t_title.setText(currentDevice.getName());
        mName.setText(currentDevice.getName());
        mMac.setText(currentDevice.get_mac_address());
        refreshSwitchIcon();
        subscribeRxBus();
        App.mainBridge.register(this);
    }

    @Override
    protected void onDestroy() {
        // Matches onCreate, which only registers with mainBridge once a device was found.
        if (currentDevice != null) {
            App.mainBridge.unregister(this);
        }
        super.onDestroy();
    }


    /**
     * Delivered through App.mainBridge while this screen is registered. It only acts on
     * DATA_RECEIVE_BLOCK events whose source id matches the shown device, and turns the received
     * octets into a hex string.
     */
    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        if (event == null) {
            return;
        }
        Bundle bundle = event.data;
        if (bundle == null) {
            return;
        }
        if (event.type == MeshResponseEvent.ResponseEvent.DATA_RECEIVE_BLOCK) {
            int did = bundle.getInt("DeviceIdSrc");
            byte[] temp = event.data.getByteArray("DatagramOctets");
            String string = CsrMeshApiWrapper.getInstance().bytesToHex(temp);
            Device device = currentDevice;
            if (device.getCsrDeviceId() == did) {
                string.startsWith("EB86");
            }
        }
    }

    /**
     * The subscription is bound to the activity lifecycle, so it ends with the screen. Only
     * onCreate calls it, after currentDevice was found.
     */
    void subscribeRxBus(){
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof BaseEvent) {
                            BaseEvent event = (BaseEvent) o;
                            // Power-level broadcasts carry a Device. The other two keys are
                            // matched but do nothing.
                            if (event.getKey().equals("TAG_UPDATE_DEVICE_POWERLEVEL")) {
                                // 收到电量，颜色的更新广播
                                final Device device1 = (Device) event.getObj();
                                // Updates are applied only when the CSR device id matches the one
                                // shown. On/off and brightness, stored by the sender, are copied
                                // and reflected in the icon; storing this screen's older copy
                                // again would undo what other screens stored since (its rules).
                                if (currentDevice != null&& currentDevice.getCsrDeviceId() == device1.getCsrDeviceId()) {
                                    currentDevice.setBOnOff(device1.isBOnOff());
                                    currentDevice.setBright(device1.getBright());
                                    refreshSwitchIcon();
                                }
                            } else if (event.getKey().equals("TAG_MUSIC_DIALOG_SELECT_INDEX")) {
                            } else if (event.getKey().equals("TAG_MTB1_SET_RECEIVE")) {
                            }
                        }
                    }
                });

    }

    /**
     * Picks the open or closed drawable from the stored on/off flag, so currentDevice must be set
     * before it is called.
     */
    void refreshSwitchIcon(){
        int id=currentDevice.isBOnOff()?R.drawable.btn_chooseopen:R.drawable.btn_chooseclose;
        iv_switch.setImageResource(id);
    }
}
