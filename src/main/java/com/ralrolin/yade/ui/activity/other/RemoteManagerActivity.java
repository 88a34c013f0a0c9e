/*
 * Lists the stored remotes, opens one for editing, and deletes one by first sending a mesh reset
 * to the device and then removing its record. A confirmed delete stores the device in
 * pendingDevice, shows a loading dialog, turns on continuous scanning and arms a 15-second
 * timeout. If the device's UUID is unknown, the low half and then the high half are requested, and
 * the replies arrive through onEvent. Once the UUID is known and the mesh channel is Bluetooth,
 * resetAndDelete resets the device, stops scanning and deletes the record. If that never happens,
 * the timeout offers a forced delete instead. Bus events for new, refreshed or moved remotes
 * reload the list.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmesh2.DeviceInfo;
import com.calterex.csrmesh2.MeshService;
import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.api.MeshDeviceCommands;
import com.calterex.csrmeshdemo2.api.MeshLibraryManager;
import com.calterex.csrmeshdemo2.api.MeshScanController;
import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.RemoteAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.DialogFactory;
import com.ralrolin.yade.ui.fragment.MainFragment;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.RxTransformers;

import java.util.List;
import java.util.UUID;

import rx.Subscriber;

//遥控器管理
public class RemoteManagerActivity extends BaseActivity implements lib.base.ui.listener.OnItemClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.rl_empty)
    RelativeLayout rl_empty;

    @BindView(R.id.tv_t_title)
    TextView tv_t_title;

    private RemoteAdapter adapter;

    /**
     * Created together with the activity, so it posts to the main thread's looper and
     * timeoutRunnable runs there.
     */
    Handler handler = new Handler();

    /**
     * The device currently being deleted. It is set by a confirmed delete and cleared by
     * deleteDevice or onDestroy, and onEvent ignores every response while it is null.
     */
    Device pendingDevice = null;

    /**
     * Fires 15 seconds after beginReset unless deleteDevice or onDestroy removes it first. It
     * stops scanning and falls back to asking whether to delete the record without a reset.
     */
    private Runnable timeoutRunnable = new Runnable() {

        @Override
        public void run() {
            endReset();
            showForceDeleteDialog();
        }
    };

    private DeviceInfo pendingInfo = null;

    Device lastDevice = null;



    /**
     * Reads remotes off the main thread and delivers them on the main thread. An empty result
     * hides the list and shows the empty view.
     */
    private void loadRemotes(){
        rx.Observable.create(new rx.Observable.OnSubscribe<List<Device>>() {
            @Override
            public void call(Subscriber<? super List<Device>> dst) {
                dst.onNext(DeviceDao.INSTANCE.getRemotes());

                dst.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers())
                .subscribe(new rx.functions.Action1<List<Device>>() {
                    @Override
                    public void call(List<Device> devices) {
                        if(!devices.isEmpty()){
                            rl_empty.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                        } else {
                            rl_empty.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.GONE);
                        }
                        // The adapter gets the list in both branches, so an empty result also
                        // clears any old rows.
                        adapter.setDevices(devices);
                    }
                });
    }

    private void subscribeEvents(){
        // Bound to the activity lifecycle so the subscription ends with the activity. Only
        // BaseEvent objects with one of the three keys below trigger a reload, and everything else
        // on the bus is ignored.
        RxBus.INSTANCE.toObserverable().compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new rx.functions.Action1<Object>() {
                    @Override
                    public void call(Object obj) {
                        if(obj instanceof BaseEvent){
                            BaseEvent bus = (BaseEvent)obj;
                            if (bus.getKey().equals("event_bus_tag_new_remote")
                                    || bus.getKey().equals("event_bus_TAG_REFRESH_REMOTE")//刷新遥控器列表
                                    || bus.getKey().equals("event_bus_TAG_CHANGE_PLACE")){
                                loadRemotes();//遥控器列表刷新
                            }
                        }
                    }
                });
    }

    /**
     * 重置设备
     */
    private void resetDevice(Device device){
        UUID csrUuid = device.getCsrUuid();
        // With a known UUID, the reset goes out as a device command carrying the 64-bit hash of
        // that UUID. Without one, the scan controller's reset is used with only the device id and
        // reset key.
        if(csrUuid != null){
            MeshDeviceCommands.resetDevice(device.getCsrDeviceId(), MeshService.getDeviceHash64FromUuid(csrUuid), device.get_reset_key());
        } else{
            MeshScanController.resetDevice(device.getCsrDeviceId(), device.get_reset_key());
        }
    }

    private void beginReset(){
        // endReset only turns scanning off; the timeout itself is removed only in deleteDevice or
        // onDestroy.
        handler.postDelayed(timeoutRunnable, 15000);//15秒超时

        MeshScanController.setContinuousScanning(true);
    }

    private void endReset(){
        MeshScanController.setContinuousScanning(false);
    }

    /**
     * 确认删除
     */
    void confirmDelete(final Device device) {
        String delInfo = getString(R.string.delete_device2);
        // Devices flagged by is_need_2_activie get the extended warning text, and all others get
        // the plain text.
        String delInfoEx = device.is_need_2_activie()?getString(R.string.delete_device2_ex):delInfo;
        DialogFactory.createConfirmDialog(this, getString(R.string.delete_device), delInfoEx, new Runnable() {
            @Override
            public void run() {
                pendingDevice = device;
                getDialogHelper().showLoading(getSupportFragmentManager());
                beginReset();
                //开始查询UUID信息
                if(pendingDevice.getCsrUuid() == null){
                    pendingInfo = DeviceInfo.UUID_LOW;
                    MeshDeviceCommands.requestInfo(pendingDevice.getCsrDeviceId(), DeviceInfo.UUID_LOW);
                } else if (MeshLibraryManager.getInstance().getChannel() == MeshLibraryManager.MeshChannel.BLUETOOTH) {
                    resetAndDelete(pendingDevice);
                }
            }
        }).show();
    }

    /**
     * 提示强制删除
     */
    void showForceDeleteDialog(){
        // Runs on the main thread whatever thread calls it, so dismissing the loading dialog and
        // showing the prompt touch views safely.
        runOnUiThread(new Runnable() {
            public void run() {
                getDialogHelper().dismissLoading();
                // If the delete already finished and cleared pendingDevice, only the loading
                // dialog is dismissed.
                if(pendingDevice != null){
                    DialogFactory.createConfirmDialog(RemoteManagerActivity.this,
                            getString(R.string.delete_device),
                            getString(R.string.forcing_delete_device),

                            new Runnable() {
                                public void run() {
                                    // pendingDevice is read when the user confirms, not when the
                                    // dialog opens.
                                    deleteDevice(pendingDevice);
                                }
                            }).show();
                }
            }
        });
    }


    /**
     * 重置设备
     */
    void resetAndDelete(final Device device) {
        // The reset command is sent and scanning is stopped before the record is removed; no reply
        // from the device is awaited.
        resetDevice(device);
        endReset();
        deleteDevice(device);
    }

    /**
     * 删除设备处理
     */
    void deleteDevice(final Device device) {
        runOnUiThread(new Runnable() {
            public void run() {
                getDialogHelper().dismissLoading();
                // Cancelling the timeout here keeps the forced-delete prompt from appearing after
                // a delete that has already happened.
                handler.removeCallbacks(timeoutRunnable);

                if (device != null) {
                    device.delete();

                    // The device is removed from the adapter's list in place instead of reloading,
                    // and the empty view is shown once the last remote is gone.
                    adapter.devices.remove(device);
                    adapter.notifyDataSetChanged();
                    if(adapter.devices.isEmpty()){
                        rl_empty.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    }
                    showToastRes(R.string.tip_delete_success);
                }
                // Cleared even when device is null, so onEvent stops matching responses to it.
                pendingDevice = null;
            }
        });
    }


    @Override
    public void onItemClick(View view, int position) {
        switch (view.getId()){
            case R.id.rl_remote:
                Intent intent = new Intent(this,RemoteEditActivity.class);
                // The editor receives the mesh device id under the "did" extra.
                intent.putExtra("did",adapter.getItem(position).getCsrDeviceId());
                IntentUtil.startActivitySafely(this,intent);
                break;
            case R.id.iv_del:
                confirmDelete(adapter.getItem(position));
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remote;
    }

    @Override
    protected void onRightAction() {
        MainFragment.addDevice(this,-1);
    }

    @Override
    @OnClick(R.id.iv_remote_msg)
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
                super.onClick(v);
                break;

            case R.id.tv_right:
                // Toggles edit mode. In edit mode the right text reads done, the adapter switches
                // to its edit state, and the left side shows the add icon with no text. Leaving
                // edit mode restores the edit and back labels.
                if(mode == MODE_NORMAL){
                    rightText.setText(getString(R.string.txt_done));
                    mode = MODE_EDIT;
                    adapter.editMode = true;

                    leftIcon.setImageResource(R.drawable.btn_add);
                    leftText.setText("");

                }else{
                    rightText.setText(getString(R.string.txt_edit));
                    mode = MODE_NORMAL;
                    adapter.editMode = false;

                    leftIcon.setImageResource(R.drawable.icon_back_or);
                    leftText.setText(R.string.txt_back);
                }
                adapter.notifyDataSetChanged();

                break;

            // This click reaches here through the view binding's listener and opens the same
            // add-device flow as the right action.
            case R.id.iv_remote_msg:
                onRightAction();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_t_title.setText(R.string.txt_remote);

        new com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout(activity).setColorSchemeResources(R.color.colorPrimary);
        LinearLayoutManager layout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layout);

        adapter = new RemoteAdapter(this,this);
        mRecyclerView.setAdapter(adapter);

        loadRemotes();

        subscribeEvents();

        // Registering on mainBridge lets onEvent receive mesh responses; onDestroy unregisters it.
        App.mainBridge.register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        App.mainBridge.unregister(this);

        handler.removeCallbacks(timeoutRunnable);
        // A delete still waiting at destroy time has scanning turned off and is dropped without
        // deleting the record.
        if(pendingDevice != null){
            endReset();
            pendingDevice = null;
        }
    }

    @Subscribe
    public void onEvent(MeshResponseEvent responseEvent) {
        switch (responseEvent.type) {
            case CONFIG_INFO:
                int device = responseEvent.data.getInt("DeviceIdSrc");
                com.calterex.csrmesh2.DeviceInfo info =
                        com.calterex.csrmesh2.DeviceInfo.values()[responseEvent.data.getInt("Info")];
                if(pendingDevice != null){
                    // Responses from other devices are ignored.
                    if(device == pendingDevice.getCsrDeviceId()){
                        if(info == com.calterex.csrmesh2.DeviceInfo.UUID_LOW)
                        {
                            long low = responseEvent.data.getLong("Information");
                            pendingDevice.setUuidLow(low);
                            // After the low half is stored, the high half is requested, and its
                            // reply comes back through this same method.
                            pendingInfo = com.calterex.csrmesh2.DeviceInfo.UUID_HIGH;
                            MeshDeviceCommands.requestInfo(pendingDevice.getCsrDeviceId(), com.calterex.csrmesh2.DeviceInfo.UUID_HIGH);
                        }else if(info == com.calterex.csrmesh2.DeviceInfo.UUID_HIGH){
                            long high = responseEvent.data.getLong("Information");
                            pendingDevice.setUuidHigh(high);
                            // The delete proceeds only on the Bluetooth channel; on any other
                            // channel the timeout decides.
                            if(MeshLibraryManager.getInstance().getChannel() == MeshLibraryManager.MeshChannel.BLUETOOTH){
                                resetAndDelete(pendingDevice);
                            }


                        }
                    }
                }
                break;
            default:
                break;
        }
    }

}
