/*
 * Lets the user pick and configure Sonos players for a scene. onCreate loads the device named by
 * the intent's did extra. loadSonosItems asks SonosNetworkManager for the controller's IP address,
 * has SonosManager fetch the players and songs, and hands the list to the adapter. A tap on a
 * row's play, music or volume control records pendingAction and selectedPosition and opens a
 * dialog; the answer returns as a BaseEvent on RxBus, and registerRxBusListener applies it to that
 * row. The done button collects the checked players and posts them with the device's CSR id,
 * database id and name.
 */
package com.ralrolin.yade.ui.activity.other;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.ralrolin.yade.ui.SonosManager;
import com.ralrolin.yade.ui.activity.Device.DeviceMusicRemoteActivity;
import com.ralrolin.yade.ui.adapter.ItemInfo;
import com.ralrolin.yade.ui.adapter.SonosItemAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.SeekbarDialog;
import com.ralrolin.yade.utils.RxTransformers;

import java.util.ArrayList;
import java.util.List;

import lib.base.ui.listener.OnItemClickListener;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class SceneSonosSelectActivity extends BaseActivity implements OnItemClickListener {
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_left)
    TextView tv_left;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Created in onCreate before loadSonosItems runs, because the result callback there calls
     * adapter.setSonosItems.
     */
    SonosItemAdapter adapter;

    String tag = "SceneSonosSelectActivity";
    int csrDeviceId = 0;
    /**
     * Filled inside the Observable in loadSonosItems. The field itself is emitted to the adapter,
     * and it is scanned again for checked rows when done is tapped.
     */
    List<SonosItem> sonosItems = new ArrayList<>();
    /**
     * Song choices from SonosManager; a dialog index into this list maps to a resId and a label.
     */
    List<ItemInfo> musicItems = new ArrayList<>();
    /**
     * 1 means play state, 2 means volume and 3 means music selection. It is set before a dialog
     * opens so the RxBus listener knows which field the answer targets; the initial 0 matches no
     * case, so answers are ignored.
     */
    int pendingAction = 0;
    /**
     * The row index captured together with pendingAction; dialog answers are applied to this row.
     */
    int selectedPosition = 0;
    Device device;

    private void showOfflineToast() {
        String desc = " sonos wifi is not online.";
        showToast(desc);
    }

    @Override
    public void onItemClick(View v, int position) {
        // Recorded before the switch so every branch leaves the listener pointing at the tapped
        // row.
        selectedPosition = position;
        SonosItem item = this.adapter.getItem(position);
        switch (v.getId()) {
            case R.id.rl_play:
                pendingAction = 1;
                String[] items = new String[]{getString(R.string.txt_music_play), getString(R.string.txt_music_stop)};
                DeviceMusicRemoteActivity.showSelectDialog(this, getString(R.string.txt_music_select_state), items
                        , item.getIsPlay() == 1 ? 0 : 1);
                break;
            case R.id.rl_select_music:
                pendingAction = 3;
                // With no songs loaded, no dialog opens, although pendingAction is already 3.
                if (this.musicItems.size() > 0) {
                    String[] items2 = new String[musicItems.size()];
                    int selectedMusic = 0;
                    // Finds the row's current song by resId, and selectedMusic stays 0 when
                    // nothing matches; e.g. songs with resIds 5 and 9 and a musicIndex of 9 give
                    // 1.
                    for (int i = 0; i < musicItems.size(); i++) {
                        items2[i] = musicItems.get(i).label;
                        if (musicItems.get(i).resId == item.getMusicIndex()) {
                            selectedMusic = i;
                        }
                    }

                    DeviceMusicRemoteActivity.showSelectDialog(this, getString(R.string.txt_music_select), items2
                            , selectedMusic);
                }
                break;
            case R.id.rl_voice:
                pendingAction = 2;//音量-SeekBar
                SeekbarDialog dialog = new SeekbarDialog(this);
                // The slider is seeded with the row's stored volume.
                dialog.progress = item.getVoice();
                dialog.show();
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_sonos_select;
    }

    /**
     * Returns the controller's IP address for csrDeviceId, or an empty string when it is not
     * connected. register and unregister bracket the query on both paths.
     */
    String queryMusicList() {

        String ipAddress = "";

        SonosNetworkManager.getInstance().register();
        boolean isConnected = SonosNetworkManager.getInstance().isSonosConnected(csrDeviceId);
        if (!isConnected) {
            SonosNetworkManager.getInstance().unregister();
            Log.i(tag, "sonos控制器未连接");
            // The toast is posted with runOnUiThread because this method is called from inside the
            // Observable's call.
            this.runOnUiThread(() -> showOfflineToast());
            return ipAddress;
        } else {
            ipAddress = SonosNetworkManager.getInstance().getIpAddress(csrDeviceId);
            SonosNetworkManager.getInstance().unregister();
            return ipAddress;
        }
    }

    void loadSonosItems() {

        // The loading dialog is shown before the work starts and is dismissed in the subscriber
        // callback.
        getDialogHelper().showLoading(getSupportFragmentManager());

        Observable.create(new Observable.OnSubscribe<List<SonosItem>>() {
            @Override
            public void call(Subscriber<? super List<SonosItem>> subscriber) {
                String ipAddress = queryMusicList();

                // An empty address skips the fetch, so the previous lists are kept and emitted
                // unchanged; on the first load they are empty.
                if (!TextUtils.isEmpty(ipAddress)) {
                    SonosManager.getInstance().fetchDevices(ipAddress, csrDeviceId);

                    // The lists are cleared and then refilled, so a reload replaces the entries
                    // rather than appending to them.
                    sonosItems.clear();
                    if (SonosManager.getInstance().devices.size() > 0) {
                        sonosItems.addAll(SonosManager.getInstance().devices);
                    }

                    musicItems.clear();
                    if (SonosManager.getInstance().songs.size() > 0) {
                        musicItems.addAll(SonosManager.getInstance().songs);

                        // Every player defaults to the first song; e.g. songs [A, B] set each
                        // player's musicIndex and label to A's.
                        ItemInfo info = musicItems.get(0);
                        for (SonosItem o : sonosItems) {
                            o.setMusicIndex(info.resId);
                            o.setStrMusic(info.label);
                        }
                    }
                }

                // Emitted on both paths, so the subscriber dismisses the loading dialog whether or
                // not the controller was reached.
                subscriber.onNext(sonosItems);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers())
                .subscribe(new Action1<List<SonosItem>>() {
                    @Override
                    public void call(List<SonosItem> sonosItems) {
                        getDialogHelper().dismissLoading();
                        adapter.setSonosItems(sonosItems);
                    }
                });
    }

    @Override
    @OnClick({R.id.iv_left, R.id.tv_left, R.id.rl_left, R.id.tv_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_left:
            case R.id.tv_left:
            case R.id.rl_left:
                finish();
                break;
            case R.id.tv_right:
                // Only rows whose isChecked flag is set are sent; an empty list is still posted.
                List<SonosItem> result = new ArrayList<>();
                for (SonosItem l : sonosItems) {
                    if (l.isChecked) {
                        result.add(l);
                    }
                }
                RxBus.INSTANCE.send(new BaseEvent("TAG_SCENE_SONOS_SELECTE_COMPLETED",
                        csrDeviceId, device.get_id(), device.getName(), result));
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tv_right.setText(getString(R.string.txt_done));
        int did = this.getIntent().getIntExtra("did", -1);
        device = DeviceDao.INSTANCE.getDevice(did);
        // csrDeviceId must be set before loadSonosItems, which passes it to both managers.
        csrDeviceId = device.getCsrDeviceId();

        tv_t_title.setText(getString(R.string.txt_music_sonos_select));

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        this.adapter = new SonosItemAdapter(this, this);
        mRecyclerView.setAdapter(adapter);

        // Loading starts before the RxBus listener is registered; the listener only acts once a
        // row's dialog has been opened.
        loadSonosItems();

        registerRxBusListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    void registerRxBusListener() {
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Only BaseEvent objects with one of two keys are handled; any other event
                        // returns early.
                        if (o instanceof BaseEvent
                                ) {
                            BaseEvent item = (BaseEvent) o;

                            SonosItem sonosItem = null;
                            if (item.getKey().equals("TAG_MUSIC_DIALOG_SELECT_INDEX")) {

                                // The list dialog's answer is the chosen index, cast from the
                                // event object.
                                int value = (Integer) item.getObj();

                                switch (pendingAction) {
                                    case 1:
                                        sonosItem = adapter.getItem(selectedPosition);
                                        // Index 0 (play) stores isPlay 1. Index 1 (stop) stores 0
                                        // and also clears the volume and the song label.
                                        sonosItem.setIsPlay(value == 0 ? 1 : 0);
                                        if (value == 1) {
                                            sonosItem.setVoice(0);
                                            sonosItem.setStrMusic("");
                                        }
                                        break;
                                    case 3:
                                        // Out-of-range indexes are ignored; e.g. with two songs,
                                        // only 0 and 1 update the row.
                                        if (value >= 0 && value < musicItems.size()) {
                                            sonosItem = adapter.getItem(selectedPosition);
                                            sonosItem.setMusicIndex(musicItems.get(value).resId);
                                            sonosItem.setStrMusic(musicItems.get(value).label);
                                        } else {
                                            return;
                                        }
                                        break;
                                    default:
                                        // A list answer arriving while pendingAction is 0 or 2 is
                                        // ignored.
                                        return;
                                }

                            } else if (item.getKey().equals("TAG_SET_PROGRESS_DIALOG")) {

                                int value = (Integer) item.getObj();

                                // Slider values are applied only when the volume dialog was the
                                // last one opened.
                                if (pendingAction == 2) {
                                    sonosItem = adapter.getItem(selectedPosition);
                                    sonosItem.setVoice(value);
                                } else {
                                    return;
                                }
                            } else {
                                return;
                            }
                            // Reached only after a case above has assigned sonosItem; it writes
                            // the edited row back to the adapter at the same position.
                            adapter.updateItem(sonosItem, selectedPosition);
                        }
                    }
                });
    }
}
