/*
 * Lists the Sonos channel items of one mesh device, looked up once in onCreate from the "did"
 * extra, and opens an item screen when a row is tapped. On entry it stops any Sonos search, clears
 * the manager's state and sets the mesh retransmit count to zero; onDestroy restores the count and
 * releases the manager. loadSonosChannels runs on an IO thread and fills the shared sonosItems
 * list either from the device's network address, when connected, or from its channel mask over the
 * mesh. The result goes to the adapter on the main thread. RxBus events can add single channels or
 * trigger a reload, and the name field saves on every edit.
 */
package com.ralrolin.yade.ui.activity.Device;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import lib.dialog.kit.listener.ActionCallback;
import lib.base.ui.listener.OnItemClickListener;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.SonosNetworkManager;
import com.calterex.csrmeshdemo2.api.MeshApiGate;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.SonosItem;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.activity.other.DeviceSonosNetworkSettingActivity;
import com.ralrolin.yade.ui.adapter.SonosAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.AddPlaceDialog;
import com.ralrolin.yade.ui.SonosManager;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class DeviceSonosActivity extends BaseActivity implements OnItemClickListener {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.iv_remotebg)
    View iv_remotebg;
    @BindView(R.id.iv_remote_msg1)
    View iv_remote_msg1;
    @BindView(R.id.tv_name)
    EditText mName;
    @BindView(R.id.tv_mac)
    TextView mMac;
    private SonosAdapter adapter;

    /**
     * Null when DeviceDao has no device for the extra. Every load and RxBus path depends on it
     * being set.
     */
    Device device;
    String defaultName = "solotiger";
    private int spanCount = 3;

    Handler handler = new Handler();
    /**
     * Copied from the device in onCreate and stays 0 when no device was found. It is used for the
     * address lookup and the network settings screen.
     */
    int csrDeviceId = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sonos;
    }

    @Override
    @OnClick({R.id.iv_left, R.id.tv_right, R.id.tv_network})
    public void onClick(View v) {
        switch (v.getId()) {
            // tv_right is labelled refresh in onCreate and reloads the list.
            case R.id.tv_right:
               loadSonosChannels();
                break;
            case R.id.tv_network:
                Intent intent=new Intent(this, DeviceSonosNetworkSettingActivity.class);
                intent.putExtra("did",csrDeviceId);
                IntentUtil.startActivitySafely(this,intent);
                break;
            case R.id.tv_left:
            case R.id.iv_left:
            case R.id.rl_left:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rightText.setText(this.getString(R.string.txt_refresh));

        int did = this.getIntent().getIntExtra("did", -1);
        this.device = DeviceDao.INSTANCE.getDevice(did);
        if (this.device != null) {
            this.csrDeviceId = device.getCsrDeviceId();
            tv_t_title.setText(this.device.getName());
        }

        // The list and adapter are set up before the device check, so an unknown device still gets
        // an empty list.
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager1);
        // 创建适配器
        adapter = new SonosAdapter(this, this);
        mRecyclerView.setAdapter(adapter);

        if (this.device == null) {
            return;
        }
        mName.setText(this.device.getName());
        mMac.setText(this.device.get_mac_address());
        // Any earlier search is stopped and its state cleared before the first load. Retransmits
        // are turned off only while this screen is open; onDestroy puts back
        // AppConstants.retransmitCount.
        SonosNetworkManager.getInstance().stopSearch();
        SonosNetworkManager.getInstance().clearState();
        MeshApiGate.setRetransmitCount(0);
        // The watcher is added after setText above, so filling in the stored name does not trigger
        // a save.
        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change is stored and broadcast at once, including an empty name.
                device.setName(s.toString());
                device.update();
                BaseEvent event = new BaseEvent("event_bus_tag_edit_device", device);
                RxBus.INSTANCE.send(event);
            }
        });
        loadSonosChannels();
        subscribeRxBus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MeshApiGate.setRetransmitCount(AppConstants.retransmitCount);
        SonosNetworkManager.getInstance().release();
    }

    /**
     * Shared between loads: it is cleared and refilled on the IO thread, then this same list is
     * handed to the adapter.
     */
    List<SonosItem> sonosItems = new ArrayList<>();

    boolean loading = false;

    /**
     * The loading flag blocks overlapping loads and is cleared in the result or the error
     * callback. The loading dialog is shown before the work starts.
     */
    private void loadSonosChannels() {
        // Without a device there is nothing to query and no dialog is shown.
        if (loading || device == null) return;
        loading = true;
        getDialogHelper().showLoading(getSupportFragmentManager());
        Observable.create(new Observable.OnSubscribe<List<SonosItem>>() {
            @Override
            public void call(Subscriber<? super List<SonosItem>> subscriber) {
                // The connected check uses the device's CSR id and the address lookup uses
                // csrDeviceId; onCreate sets both from the same device.
                if (SonosNetworkManager.getInstance().isSonosConnected(device.getCsrDeviceId())) {
                    String ipString = SonosNetworkManager.getInstance().getIpAddress(csrDeviceId);
                    SonosManager.getInstance().load(ipString, csrDeviceId);
                    sonosItems.clear();
                    sonosItems.addAll(SonosManager.getInstance().devices);
                } else {
                    // The channel value is kept on the device because onItemClick passes it to the
                    // item screen as "cv".
                    int cv = SonosNetworkManager.getInstance().getMusicChannel(device.getCsrDeviceId());
                    device.mcChannelValid = cv;
                    List<Integer> lastChannels = SonosNetworkManager.getInstance().getSetBitIndices(cv);
                    sonosItems.clear();
                    // Only the first index returned is fetched. With no indices the list stays
                    // empty, which later shows the empty view.
                    if (lastChannels.size() > 0) {
                        int index1 = lastChannels.get(0);
                        List<SonosItem> channels = SonosNetworkManager.getInstance().fetchSonosItems(device.getCsrDeviceId(), index1);
                        if (channels.size() > 0) {
                            sonosItems.addAll(channels);
                        }
                    }
                }
                // The emitted list is the field itself, not a copy.
                subscriber.onNext(sonosItems);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers())
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<List<SonosItem>>() {
                    @Override
                    public void call(List<SonosItem> sonosItems) {
                        // Runs on the main thread because the chain moves the work to IO and its
                        // result back to the main thread. The dialog is closed and the flag
                        // cleared before the adapter is filled.
                        getDialogHelper().dismissLoading();
                        loading = false;
                        adapter.setItems(sonosItems);
                        updateEmptyView();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On error the adapter keeps whatever items it had, and only the dialog
                        // and the loading flag are reset.
                        getDialogHelper().dismissLoading();
                        loading = false;
                    }
                });
    }

    @Override
    public void onItemClick(View v, int position) {
        // Opens the item screen with the device's CSR id, the tapped item's channel and the
        // channel value stored by the last mesh load.
        final SonosItem item = adapter.getItem(position);
        Intent intent = new Intent(this, DeviceSonosItemActivity.class);
        intent.putExtra("did", device.getCsrDeviceId());
        intent.putExtra("channel", item.getChannel());
        intent.putExtra("cv", device.mcChannelValid);
        IntentUtil.startActivitySafely(this, intent);
    }

    @Override
    protected void onRightAction() {
        AddPlaceDialog addPlaceDialog = new AddPlaceDialog(this);
        addPlaceDialog.confirmListener = new ActionCallback() {
            @Override
            public void onAction() {
            }
        };
        addPlaceDialog.show();
    }

    /**
     * Shows either the list or the two placeholder views, depending on whether the adapter holds
     * any items.
     */
    void updateEmptyView() {
        if (adapter.items.size() > 0) {
            iv_remotebg.setVisibility(View.GONE);
            iv_remote_msg1.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            iv_remotebg.setVisibility(View.VISIBLE);
            iv_remote_msg1.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onEditModeChanged() {
        // Selection is enabled only in edit mode, and every row is redrawn so they all pick up the
        // change.
        adapter.selectionEnabled = mode == BaseActivity.MODE_EDIT;
        adapter.notifyDataSetChanged();
    }

    // ------------------------------------------------
    // RxBus Events
    // ------------------------------------------------
    void subscribeRxBus() {
        // Bound to the activity lifecycle. onCreate calls this only after the device check, so
        // device is set in these handlers.
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof BaseEvent) {
                            BaseEvent event = (BaseEvent) o;
                            // A channel-name event for this device appends one item; the
                            // empty-view update is posted to the UI thread.
                            if (event.getKey().equals("TAG_SONOS_CHANNEL_NAME")) {
                                final SonosItem sonosItem = (SonosItem) event.getObj();
                                if (sonosItem.getCsrDeviceId() == device.getCsrDeviceId()) {
                                    adapter.addItem(sonosItem);
                                    runOnUiThread(() -> updateEmptyView());
                                }
                            } else if (event.getKey().equals("TAG_SONOS_CONNECT_NET")) {
                                // A network connect event reloads the list, but it is ignored
                                // while another load is still running.
                                loadSonosChannels();
                            }
                        }
                    }
                });
    }
}
