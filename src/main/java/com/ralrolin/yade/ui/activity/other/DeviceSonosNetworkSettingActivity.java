/*
 * Shows the network state of one device reached through SonosNetworkManager, keyed by the device's
 * csr id, and lets the user send new network settings. onCreate resolves the device from the "did"
 * extra, registers with the manager, starts listening for value events and calls loadNetworkInfo.
 * That method queries the manager off the main thread into shared fields, then fills the labels on
 * the main thread. Picking Wi-Fi opens Setvalue2Dialog. A TAG_SET_VALUE2 event then drives
 * sendNetworkSetting, and onSendFinished either reloads after a delay or reports failure.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.SonosNetworkManager;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.SonosItem;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.Setvalue2Dialog;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class DeviceSonosNetworkSettingActivity extends BaseActivity {

    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.tv_status)
    TextView tv_status;
    @BindView(R.id.tv_ip)
    TextView tv_ip;
    @BindView(R.id.tv_sm)
    TextView tv_sm;
    @BindView(R.id.tv_gateway)
    TextView tv_gateway;
    @BindView(R.id.tv_dns)
    TextView tv_dns;

    Device device;
    /**
     * Stays 0 when no device matches the extra, and every manager call then uses id 0.
     */
    int csrDeviceId = 0;

    boolean loading = false;
    /**
     * Runs the delayed reload after a successful send; onDestroy clears its queue.
     */
    private Handler handler = new Handler();

    /**
     * Written on the background thread in loadNetworkInfo and read in the main-thread callback.
     * When the device is not connected they keep their previous values, which are empty strings on
     * the first load.
     */
    String ipAddress = "";
    String gateway = "";
    String dns = "";
    String subnetMask ="";
    boolean connected = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_network_setting;
    }

    void loadNetworkInfo()
    {
        // Avoids a second loading dialog when one is already showing, as when the reload follows
        // sendNetworkSetting.
        if(getDialogHelper().isDismissed()) {
            getDialogHelper().showLoading(getSupportFragmentManager());
        }

        Observable.create(new Observable.OnSubscribe<List<SonosItem>>() {
            @Override
            public void call(Subscriber<? super List<SonosItem>> subscriber) {


                // All manager queries run here on the IO scheduler, and the details are fetched
                // only when the connection check succeeds.
                connected = SonosNetworkManager.getInstance().isSonosConnected(csrDeviceId);
                if(connected) {
                    LogUtils.debug("jdoe", "开始获取sonos网络信息");
                    ipAddress = SonosNetworkManager.getInstance().getIpAddress(csrDeviceId);
                    gateway = SonosNetworkManager.getInstance().getGateway(csrDeviceId);
                    dns = SonosNetworkManager.getInstance().getDnsServer(csrDeviceId);
                    subnetMask = SonosNetworkManager.getInstance().getSubnetMask(csrDeviceId);
                }

                // The emitted null is only a completion signal; results travel through the fields,
                // not through the list type.
                subscriber.onNext(null);
                subscriber.onCompleted();

            }
        })
        .compose(RxTransformers.applyIoToMainSchedulers())
        .subscribe(new Action1<List<SonosItem>>() {
            @Override
            public void call(List<SonosItem> json) {
                getDialogHelper().dismissLoading();



                // The labels are filled whatever the connection state; connected only chooses the
                // status text.
                tv_status.setText(getString(connected ? R.string.txt_music_connected : R.string.txt_music_disconnected));
                tv_ip.setText(ipAddress);
                tv_gateway.setText(gateway);
                tv_dns.setText(dns);
                tv_sm.setText(subnetMask);

                // Every completed load, reloads included, posts TAG_SONOS_CONNECT_NET on the bus.
                RxBus.INSTANCE.send(new BaseEvent("TAG_SONOS_CONNECT_NET"));
            }
        });

    }

    void observeSetValueEvents()
    {
        // The subscription is tied to the activity lifecycle, so events stop reaching this screen
        // once it ends.
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof BaseEvent) {
                            BaseEvent baseEvent = (BaseEvent) event;
                            // Only TAG_SET_VALUE2 events are handled. The event's object gives the
                            // value, and tag1 with its double quotes removed gives the setting
                            // key; a null key, object or tag throws here.
                            if(baseEvent.getKey().equals("TAG_SET_VALUE2"))
                            {
                                String value = baseEvent.getObj().toString();
                                String tag = baseEvent.tag1.toString().replace("\"", "");
                                sendNetworkSetting(tag, value);
                            }
                        }
                    }
                });
    }

    /**
     * On success the info is read again 3000 ms later rather than at once. On failure the loading
     * dialog is dismissed and a toast is shown.
     */
    public void onSendFinished(boolean success) {
        LogUtils.warn("rroe", success + " ");

        if (success) {
            showToast(getString(R.string.txt_send_success));
            handler.postDelayed(new Runnable(){
                public void run() {
                    loadNetworkInfo();
                }
            }, 3000);


        } else {
            getDialogHelper().dismissLoading();
            showToast(getString(R.string.txt_failure));
        }
    }

    void sendNetworkSetting(String key, String value)
    {
        // Nothing in this method dismisses this dialog; onSendFinished on failure, or the reload
        // after success, dismisses it.
        getDialogHelper().showLoading(getSupportFragmentManager());

        Observable.create(new Observable.OnSubscribe<List<SonosItem>>() {
            @Override
            public void call(Subscriber<? super List<SonosItem>> subscriber) {

                // Runs on the IO scheduler. No result comes back here, so the empty subscriber
                // only starts the work.
                SonosNetworkManager.getInstance().sendNetworkConfig(csrDeviceId, key, value);

                subscriber.onNext(null);
                subscriber.onCompleted();

            }
        })
        .compose(RxTransformers.applyIoToMainSchedulers())
        .subscribe(new Action1<List<SonosItem>>() {
            @Override
            public void call(List<SonosItem> json) {

            }
        });

    }

    @Override
    @OnClick({R.id.tv_left, R.id.iv_left, R.id.rl_left, R.id.rl_wifi})
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_right:
            {
                loadNetworkInfo();
            }

            break;
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
                finish();
                break;

            case R.id.rl_wifi:
            {
                // Wi-Fi is switched on if it is off; the SSID from the current connection info is
                // then handed to the dialog.
                Context context = this.getApplicationContext();
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

                if (!wifiManager.isWifiEnabled()) {
                    wifiManager.setWifiEnabled(true);
                }

                WifiInfo info = wifiManager.getConnectionInfo();

                Setvalue2Dialog dialog = new Setvalue2Dialog(this);
                dialog.wifiName = info.getSSID();
                dialog.show();

            }

            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_right.setText(getString(R.string.txt_refresh));

        // -1 is used when the intent has no "did" extra. When the lookup returns null, csrDeviceId
        // stays 0 and the title keeps its layout text.
        int devId = this.getIntent()
                .getIntExtra("did", -1);
        device = DeviceDao.INSTANCE.getDevice(devId);
        if(device != null)
        {
            csrDeviceId = device.getCsrDeviceId();
            tv_t_title.setText(device.getName());
        }

        SonosNetworkManager.getInstance().register();
        // Besides being registered, the manager is given this activity.
        SonosNetworkManager.getInstance().activity = this;

        // Subscribing before the first load means value events are handled from the moment the
        // screen opens.
        observeSetValueEvents();

        loadNetworkInfo();
    }

    @Override
    protected void onDestroy() {

        // Cancelling pending callbacks keeps a delayed reload from touching views after the
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        SonosNetworkManager.getInstance().unregister();

        super.onDestroy();
    }


}
