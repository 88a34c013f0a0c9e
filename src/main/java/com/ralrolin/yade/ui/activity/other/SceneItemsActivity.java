/*
 * Lists the devices in one scene and lets the user add, edit and delete them. Each change is
 * stored through SceneManager inside an Observable and mirrored in the ParentDeviceAdapter.
 * loadScene reads the "sceneid" extra and loads both the scene and its rows. onRightAction opens
 * ChooseDeviceActivity, and onItemClick opens the device's edit screen. Results come back on
 * RxBus, and registerRxBus hands them to loadScene, updateDeviceChannel, addSonosDevices or
 * updateSonosDevices. These share the scene, selectedPosition and awaitingDeviceEdit fields. Once
 * hasChanges is set, onDestroy broadcasts the scene's csr id.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import lib.base.ui.listener.OnItemClickListener;
import lib.base.ui.listener.OnItemLongClickListener;

import com.calterex.csrmeshdemo2.SceneManager;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.biz.model.db.SonosItem;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.ParentDeviceAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.DialogFactory;
import com.ralrolin.yade.ui.fragment.MainFragment;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class SceneItemsActivity extends BaseActivity implements OnItemClickListener, OnItemLongClickListener {
    static String logTag = "scenetrace";
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;

    @BindView(R.id.rl_right)
    View rl_right;

    @BindView(R.id.tv_left)
    TextView tv_left;

    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    /**
     * Stays null until the background body in loadScene assigns it. onRightAction checks for null,
     * but the delete and update paths use it without a check.
     */
    Scene scene = null;//设备所属的场景




    ParentDeviceAdapter adapter;
    /**
     * Set by deletes, reloads and edits, and read in onDestroy to decide whether a result event is
     * sent.
     */
    boolean hasChanges = false;

    List<ParentDevice> parentDevices = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scene_items;
    }

    @Override
    @OnClick({R.id.tv_left, R.id.iv_left, R.id.rl_left, R.id.iv_right})
    public void onClick(View v) {
        int i = v.getId();
        // The right-side ids start adding a device, and the left-side ids close the screen.
        if (i == R.id.iv_right || i == R.id.tv_right || i == R.id.rl_right) {
            onRightAction();
        } else if (i == R.id.rl_left || i == R.id.tv_left || i == R.id.iv_left) {
            finish();
        }
    }

    //添加设备
    private int sceneType;

    /**
     * Does nothing until the scene has loaded. The scene's _id goes as parent_id with parent_type
     * 1, which is the same 1 that loadScene queries rows with. dst_csr_deviceid is -1 and the
     * scene type comes from this activity's own intent.
     */
    @Override
    protected void onRightAction() {
        if (scene == null) return;
        Intent intent = new Intent(this, ChooseDeviceActivity.class);
        intent.putExtra("parent_id", scene.get_id());
        intent.putExtra("parent_type", 1);
        intent.putExtra("type", sceneType);//即自身所属场景类型
        intent.putExtra("dst_csr_deviceid", -1);
        intent.putExtra("isDeviceScene", true);

        awaitingDeviceAdd = true;
        IntentUtil.startActivitySafely(this, intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text button on the right is hidden and its rl_right container is shown instead.
        tv_right.setVisibility(View.GONE);
        rl_right.setVisibility(View.VISIBLE);
        tv_t_title.setText(getString(R.string.edit_scene_txt1));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ParentDeviceAdapter(this, this, this);
        mRecyclerView.setAdapter(adapter);

        // Defaults to 0 when the extra is missing. It is only forwarded to ChooseDeviceActivity.
        sceneType = getIntent().getIntExtra("type", 0);

        loadScene();
        registerRxBus();

    }

    /**
     * Set to true in onItemClick and cleared again in onResume. Edit results are therefore
     * honoured only while this activity has not resumed after opening an editor.
     */
    private boolean awaitingDeviceEdit = false;
    private boolean awaitingDeviceAdd = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The scene's csr id travels as the last argument of the result event.
        if (hasChanges) {
            RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_CHOOSE_DEVICES_RESULT", null, null, Integer.valueOf(0),
                    Integer.valueOf(scene.getCsrsceneid())));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the front ends the edit window that onItemClick opened.
        awaitingDeviceEdit = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Fires only when this activity is being stopped after one of its rows was opened for
        // editing.
        if (awaitingDeviceEdit) {
            LogUtils.debug(logTag, "onStop");
            RxBus.INSTANCE.send(new BaseEvent("TAG_SCENE_EDIT_DEVICE"));
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        ParentDevice parentDevice = adapter.getParentDevice(position);
        // The row holds only ids, so the live Device is fetched by its csr id. If it is missing,
        // no edit state is set and nothing opens.
        Device device = DeviceDao.INSTANCE.getDevice(parentDevice.getCsr_device_id());
        if (device == null) {
            ToastUtil.showStringRes(this, R.string.txt_cant_get_device);
            return;
        }

        // Copies the row's stored channel onto the device, so the editor starts from the channel
        // the scene currently uses.
        device.str_choose_channel = parentDevice.getChannel();
        awaitingDeviceEdit = true;

        // Records which row a later edit result will replace, in updateDeviceChannel or
        // updateSonosDevices.
        selectedPosition = position;
        if (device.isMTCPBM2Device()) {
            Intent intent = new Intent(this, SceneSonosSelectActivity.class);
            intent.putExtra("did", device.getCsrDeviceId());
            IntentUtil.startActivitySafely(this, intent);
        } else {
            MainFragment.openDeviceActivity(this, device, true);

        }

        LogUtils.debug(logTag, "修改场景设备参数device.csr:" + device.getCsrDeviceId());

    }

    /**
     * Deletes the row from the scene in the background. The Observable emits null, which the
     * callback ignores before removing the row at the index captured when the long press happened.
     */
    void deleteDevice(int position) {
        ParentDevice parentDevice = adapter.getParentDevice(position);
        getDialogHelper().showLoading(getSupportFragmentManager());

        Observable.create(new Observable.OnSubscribe<List<ParentDevice>>() {
            @Override
            public void call(Subscriber<? super List<ParentDevice>> subscriber) {
                SceneManager.getInstance().deleteSceneDeviceById(scene.get_id(), scene.getCsrsceneid(), parentDevice.getDevice_id(), parentDevice.getCsr_device_id(), parentDevice.getChannel());

                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.<List<ParentDevice>>applyIoToMainSchedulers())
                .subscribe(new Action1<List<ParentDevice>>() {
                    @Override
                    public void call(List<ParentDevice> list) {
                        getDialogHelper().dismissLoading();
                        hasChanges = true;
                        // Removes by index, so the position must still match the adapter's list
                        // when the delete finishes.
                        adapter.parentDevices.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    int selectedPosition = 0;

    @Override
    public void onItemLongClick(View view, final int position) {
        // Also updates selectedPosition, which the edit-result paths use as their target row.
        selectedPosition = position;
        DialogFactory.createConfirmDialog(this,
                getString(R.string.delete_device),
                getString(R.string.delete_device2),
                new Runnable() {
                    @Override
                    public void run() {
                        deleteDevice(position);
                    }
                }).show();

    }

    /**
     * Both the scene lookup and the row query run in the background body, and the scene field is
     * assigned there. The callback only replaces the adapter's rows.
     */
    void loadScene() {
        Observable.create(new Observable.OnSubscribe<List<ParentDevice>>() {
            @Override
            public void call(Subscriber<? super List<ParentDevice>> subscriber) {
                // A missing extra gives -1.
                int sceneId = getIntent().getIntExtra("sceneid", -1);
                scene = SceneDao.INSTANCE.getScene(sceneId);
                // Type 1 matches the parent_type that onRightAction sends when adding devices.
                List<ParentDevice> addOrEditScenes = ParentDeviceDao.INSTANCE.getParentDevice(scene.get_id(), 1);
                subscriber.onNext(addOrEditScenes);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.<List<ParentDevice>>applyIoToMainSchedulers())
                .subscribe(new Action1<List<ParentDevice>>() {
                    @Override
                    public void call(List<ParentDevice> list) {

                        adapter.setParentDevices(list);
                    }
                });

    }

    void registerRxBus() {


        RxBus.INSTANCE.toObserverable().compose(RxTransformers.bindActivityLifecycle(this)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object obj) {

                if (obj instanceof BaseEvent) {
                    BaseEvent busEvent = (BaseEvent) obj;
                    switch (busEvent.getKey()) {
                        // A device was added to the scene elsewhere, so the whole list is reloaded
                        // and the screen is marked as changed.
                        case "TAG_SCENE_DEVICE":
                            loadScene();
                            hasChanges = true;
                            break;
                        case "event_bus_tag_edit_device":
                            // Edit events that this screen did not start are dropped. The return
                            // leaves the callback.
                            if (awaitingDeviceEdit == false) return;

                            Device device = (Device) busEvent.getObj();
                            LogUtils.debug(logTag, "修改场景设备参数device.csr: " + device.getCsrDeviceId());

                            updateDeviceChannel(device);


                            break;
                        // The payload is spread over the event: obj holds the device id, tag1 the
                        // flags, tag2 a string and tag3 the chosen items. An empty item list does
                        // nothing. Otherwise awaitingDeviceEdit decides whether the selected row
                        // is replaced or new rows are added.
                        case "TAG_SCENE_SONOS_SELECTE_COMPLETED":
                            int did = (int) busEvent.getObj();
                            int flags = (int) busEvent.tag1;
                            String str = busEvent.tag2.toString();
                            List<SonosItem> sonosItemses = (List<SonosItem>) busEvent.tag3;
                            if (sonosItemses.size() > 0) {
                                if (awaitingDeviceEdit) {
                                    updateSonosDevices(flags, did, str, sonosItemses);
                                    // Cleared here so a later selection in the same window adds
                                    // rows instead of replacing a row again.
                                    awaitingDeviceEdit = false;
                                } else {
                                    addSonosDevices(flags, did, str, sonosItemses);

                                }
                            }

                            break;
                    }
                }


            }
        });
    }

    /**
     * Replaces the selected row: the old scene entry is deleted first, then the device is re-added
     * with its new channel. An empty result means the re-add failed; the deleted row is still
     * removed.
     */
    void updateDeviceChannel(Device editedDevice) {
        getDialogHelper().showLoading(getSupportFragmentManager());

        Observable.create(new Observable.OnSubscribe<List<ParentDevice>>() {
            @Override
            public void call(Subscriber<? super List<ParentDevice>> subscriber) {
                // selectedPosition is read when the background body runs, so it must still point
                // at the row opened in onItemClick.
                ParentDevice parentDevice = adapter.getParentDevice(selectedPosition);
                SceneManager.getInstance().deleteSceneDeviceById(scene.get_id(), scene.getCsrsceneid(), parentDevice.getDevice_id(), parentDevice.getCsr_device_id(), parentDevice.getChannel());

                // The re-add uses the channel string that the editor left on the edited device.
                List<ParentDevice> parentDevices = SceneManager.getInstance().addSceneDevices(scene, editedDevice.str_choose_channel, editedDevice);
                subscriber.onNext(parentDevices);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.<List<ParentDevice>>applyIoToMainSchedulers())
                .subscribe(new Action1<List<ParentDevice>>() {
                    @Override
                    public void call(List<ParentDevice> list) {
                        // The guard keeps an already dismissed loading dialog from being dismissed
                        // a second time.
                        if (!getDialogHelper().isDismissed()) getDialogHelper().dismissLoading();
                        // The old row leaves the list before the result is checked. On failure
                        // nothing else redraws the list, so notifyDataSetChanged is called
                        // explicitly.
                        adapter.parentDevices.remove(selectedPosition);
                        hasChanges = true;
                        if (list.size() == 0) {
                            adapter.notifyDataSetChanged();
                            showToast(getString(R.string.txt_failure));
                            return;
                        }
                        adapter.addParentDevices(list);


                    }
                });
    }

    /**
     * Adds the chosen items to the scene as new rows. An empty result counts as failure and leaves
     * both the list and hasChanges untouched.
     */
    void addSonosDevices(final int flags, final int did, final String str, final List<SonosItem> sonosItemses) {
        if (sonosItemses.size() == 0) {
            return;
        }
        // Shows the loading dialog only if none is already up.
        if (getDialogHelper().isDismissed()) getDialogHelper().showLoading(getSupportFragmentManager());
        Observable.create(new Observable.OnSubscribe<List<ParentDevice>>() {
            @Override
            public void call(Subscriber<? super List<ParentDevice>> subscriber) {

                // SceneManager gets the flags, device id, both scene ids, the string and the
                // items, and returns the rows it created.
                List<ParentDevice> parentDevices = SceneManager.getInstance().addSonosItems(flags, did, scene.get_id(), scene.getCsrsceneid(), str, sonosItemses);

                subscriber.onNext(parentDevices);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.<List<ParentDevice>>applyIoToMainSchedulers())
                .subscribe(new Action1<List<ParentDevice>>() {
                    @Override
                    public void call(List<ParentDevice> list) {
                        if (!getDialogHelper().isDismissed()) getDialogHelper().dismissLoading();

                        if (list.size() == 0) {
                            showToast(getString(R.string.txt_failure));
                            return;
                        }
                        hasChanges = true;
                        adapter.addParentDevices(list);
                    }
                });
    }

    /**
     * Replaces the selected row with the result of a fresh addSonosItems, deleting the old scene
     * entry first.
     */
    void updateSonosDevices(final int flags, final int did, final String str, final List<SonosItem> sonosItemses) {
        if (sonosItemses.size() == 0) return;

        LogUtils.debug(logTag, "修改sonos设置");
        if (getDialogHelper().isDismissed()) getDialogHelper().showLoading(getSupportFragmentManager());

        // Unlike in updateDeviceChannel, the row is read on the calling thread before the
        // background work starts.
        final ParentDevice parentDevice = adapter.getParentDevice(selectedPosition);
        Observable.create(new Observable.OnSubscribe<List<ParentDevice>>() {
            @Override
            public void call(Subscriber<? super List<ParentDevice>> subscriber) {
                SceneManager.getInstance().deleteSceneDeviceById(scene.get_id(),
                        scene.getCsrsceneid(),
                        parentDevice.getDevice_id(),
                        parentDevice.getCsr_device_id(),
                        parentDevice.getChannel());


                List<ParentDevice> parentDevices = SceneManager.getInstance().addSonosItems(flags, did, scene.get_id(), scene.getCsrsceneid(), str, sonosItemses);

                subscriber.onNext(parentDevices);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.<List<ParentDevice>>applyIoToMainSchedulers())
                .subscribe(new Action1<List<ParentDevice>>() {
                    @Override
                    public void call(List<ParentDevice> list) {
                        if (!getDialogHelper().isDismissed()) getDialogHelper().dismissLoading();
                        hasChanges = true;
                        // The old row is removed through the adapter even when the re-add returned
                        // no rows, so a failure leaves that row gone.
                        adapter.removeItem(selectedPosition);
                        if (list.size() == 0) {
                            showToast(getString(R.string.txt_failure));
                            return;
                        }
                        adapter.addParentDevices(list);
                    }
                });
    }
}
