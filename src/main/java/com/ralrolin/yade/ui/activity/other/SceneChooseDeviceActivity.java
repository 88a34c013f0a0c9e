/*
 * Shows a three-column grid of devices that can be put in a scene and routes a tap on one of them
 * to the screen or dialog that sets its channels. onCreate builds the devices list, the grid and
 * the DeviceAdapter before calling loadDevices, because the load callback clears and refills that
 * list and hands it to the adapter. observeEvents listens on RxBus. A checkbox event from this
 * activity's own adapter leads to openDeviceSettings. Either channel-selection event closes the
 * screen. openDeviceSettings chooses one of four routes: SceneSonosSelectActivity, an immediate
 * channel event, Dimmer3ChannelEditActivity, or a SelectChannelDialog.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.DeviceAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.activity.Device.Dimmer3ChannelEditActivity;
import com.ralrolin.yade.ui.dialog.SelectChannelDialog;
import com.ralrolin.yade.ui.view.decoration.SpacingItemDecoration;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class SceneChooseDeviceActivity extends BaseActivity {
    String tag="SceneChooseDeviceActivity";

    @BindView(R.id.recyclerView)
    RecyclerView mGridRecyclerView;
    private GridLayoutManager gridLayoutManager;

    @BindView(R.id.tv_t_title)
    TextView tv_t_title;

    @BindView(R.id.tv_right)
    TextView tv_right;

    private List<Device> devices;

    private int parentId;

    private DeviceAdapter adapter;
    /**
     * Number of grid columns handed to the GridLayoutManager in onCreate.
     */
    private int spanCount = 3;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_device;
    }

    /**
     * The DAO query runs inside the Observable's subscribe body, and the result reaches the
     * callback through RxTransformers.applyIoToMainSchedulers, so the adapter is only touched in
     * that callback.
     */
    private void loadDevices(){
        Observable.create(new Observable.OnSubscribe<List<Device>>() {
            @Override
            public void call(Subscriber<? super List<Device>> subscriber) {
                List<Device> devices = DeviceDao.INSTANCE.getSceneSelectDevices(0, 0);
                subscriber.onNext(devices);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.<List<Device>>applyIoToMainSchedulers())
                .subscribe(new Action1<List<Device>>() {
                    @Override
                    public void call(List<Device> list) {
                        // The list is refilled in place, which keeps the instance that onCreate
                        // gave the adapter; setDevices is then called again so the adapter picks
                        // up the new contents.
                        devices.clear();
                        devices.addAll(list);
                        adapter.setDevices(devices);
                    }
                });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_t_title.setText(getString(R.string.txt_choosedevice));
        tv_right.setText(getString(R.string.txt_done));
        // This must exist before loadDevices runs, since its callback calls clear on this list.
        devices = new ArrayList<>();
        // Falls back to -1 when the starting intent carries no "parent_id" extra.
        parentId = getIntent().getIntExtra("parent_id", -1);
        gridLayoutManager = new GridLayoutManager(activity, spanCount);

        mGridRecyclerView.setLayoutManager(gridLayoutManager);
        SpacingItemDecoration itemDecoration = ScreenUtil.createItemDecoration(activity.getResources().getColor(R.color.common_view_bg));
        mGridRecyclerView.addItemDecoration(itemDecoration );
        // The portrait width is used as the base size. With a width of 1080 and a decoration
        // spacing of 10, space is (810 - 40) / 2 = 385 in integer arithmetic.
        int screenHeight = ScreenUtil.getPortraitWidth(activity);
        int space = (screenHeight*3/4 - itemDecoration.getSpacing()*4)/2;
        adapter = new DeviceAdapter(this,screenHeight,space,false);
        adapter.selectionMode=true;
        mGridRecyclerView.setAdapter(adapter);
        adapter.setDevices(devices);

        loadDevices();
        observeEvents();
    }

    @Override
    @OnClick(R.id.tv_right)
    public void onClick(View v) {
        int i = v.getId();
        // Every listed id simply closes the screen. Nothing is passed back through a result,
        // because the choices travel over RxBus instead.
        if (i == R.id.tv_right || i == R.id.rl_left || i == R.id.tv_left || i == R.id.iv_left) {
            finish();
        }
    }
    List<Device> selectedDevices=new ArrayList<Device>();
    private void observeEvents(){
        // The subscription is tied to this activity's lifecycle through bindActivityLifecycle.
        RxBus.INSTANCE.toObserverable().compose(RxTransformers.bindActivityLifecycle(this)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object obj) {
                if(obj instanceof BaseEvent){
                    BaseEvent event=(BaseEvent)obj;

                    switch (event.getKey()){
                        case "TAG_UI_CHECK_BOX":
                            onCheckBoxEvent(event);
                            break;
                        // openDeviceSettings itself sends TAG_DEVICE_SELECT_CHANNEL for
                        // single-channel devices, and this listener receives it too, so picking
                        // such a device closes the screen at once.
                        case "TAG_SELECTCHANNELONTR6BEMDIALOG":
                        case "TAG_DEVICE_SELECT_CHANNEL":
                            finish();
                            break;
                    }
                }
            }
        });
    }
    void onCheckBoxEvent(BaseEvent event){
        Device device=(Device)event.getObj();

        // Checkbox events posted by other adapters are ignored. Only a tag1 value of 0 opens the
        // settings, and tag1 is cast to int, so it must hold an Integer.
        if(adapter.equals(event.tag2)) {
            if ((int) event.tag1 == 0) {
                openDeviceSettings(device);
            }

        }

    }

    boolean destroyed=false;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed=true;
    }
    /**
     * Holds the device most recently passed to openDeviceSettings.
     */
    Device selectedDevice=null;
    void openDeviceSettings(Device device){

        Intent intent=null;

        selectedDevice=device;

        // Routes by device kind. Only the isMTCPBM2Device branch and the two- or three-channel
        // branch leave an intent to start. The other two branches return early.
        if(device.isMTCPBM2Device()){
            intent = new Intent(this,SceneSonosSelectActivity.class);
            intent.putExtra("did",device.getCsrDeviceId());
        }else {
            if (device.get_channel_count() == 1) {
                // A single channel needs no choice, so the selection is announced right away. The
                // early return matters because intent is still null at this point.
                RxBus.INSTANCE.send(new BaseEvent("TAG_DEVICE_SELECT_CHANNEL", device, Integer.valueOf(2)));
                return;
            }

            // Two- and three-channel switches and dimmers share one edit screen. It gets the
            // parent and device ids, xmode 1 and the current on/off state of each of the three
            // channels.
            if (device.is_3channel_switch() || device.is_2channel_switch() || device.is_3channel_dimmer() || device.is_2channel_dimmer()) {
                intent = new Intent(this, Dimmer3ChannelEditActivity.class);
                intent.putExtra("pid", device.parent_device_id);
                LogUtils.info(tag, "pid=================" + device.parent_device_id);
                intent.putExtra("did", device.getCsrDeviceId());
                intent.putExtra("xmode", 1);

                intent.putExtra("b_channel1", device.is_channel1_selected());
                intent.putExtra("b_channel2", device.is_channel2_selected());
                intent.putExtra("b_channel3", device.is_channel3_selected());

                LogUtils.info(tag, "channel:" + device.str_choose_channel + "c2:" + device.is_channel2_selected());

            } else {

                // Any other multi-channel device is handled in a dialog set up with its channel
                // count and its current channel string. No activity is started for it.
                SelectChannelDialog dialogSelectChannel = new SelectChannelDialog(this);
                dialogSelectChannel.channelCount = device.channel_count;
                dialogSelectChannel.channelConfig = device.str_choose_channel;
                dialogSelectChannel.deviceId = device.getCsrDeviceId();
                dialogSelectChannel.show();
                return;
            }
        }

        // Only reached when one of the two branches above has built an intent.
        IntentUtil.startActivitySafely(this, intent);

    }

}
