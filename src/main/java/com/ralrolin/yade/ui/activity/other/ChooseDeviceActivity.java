/*
 * Lets the user pick devices from a grid for a parent record named by intent extras (a scene, a
 * group, a remote, a music controller and other parent types), then saves or reports the choice.
 * onCreate reads the extras, builds the grid adapter, registers a mesh listener for groups, loads
 * devices on an IO thread and subscribes to bus events. Checkbox, channel and dialog events
 * arriving on RxBus change which devices are checked. The Done button branches on parentType:
 * groups diff against the initially checked devices and send mesh commands one by one, scenes save
 * through SceneManager behind a progress dialog, and other types post the selection on RxBus.
 * checkedDevices is filled during loading and is the baseline both save paths compare against;
 * saveResult and saveSuccess are written on the IO thread and read in the main-thread callback.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.DeviceController;
import com.calterex.csrmeshdemo2.SceneManager;
import com.calterex.csrmeshdemo2.SonosNetworkManager;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.ParentDevice;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.biz.model.db.SonosItem;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.SonosManager;
import com.ralrolin.yade.ui.adapter.DeviceAdapter;
import com.ralrolin.yade.ui.adapter.LabelItem;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.SceneSaveProgressDialog;
import com.ralrolin.yade.ui.dialog.SelectChannelDialog;
import com.ralrolin.yade.ui.dialog.SelectChannelOnTR6BEMDialog;
import com.ralrolin.yade.ui.view.decoration.SpacingItemDecoration;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ScreenUtil;
import com.ralrolin.yade.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class ChooseDeviceActivity extends BaseActivity {

    /**
     * Shown only while a scene save runs; onDestroy dismisses it if the activity closes first.
     */
    SceneSaveProgressDialog progressDialog;
    String TAG = "ChooseDeviceActivity";
    @BindView(R.id.rv_grid)
    RecyclerView mGridRecyclerView;
    private DeviceAdapter adapter;
    private List<Device> devices;
    /**
     * Both come from intent extras and default to -1; parentType picks the loading query, how
     * checkbox events behave and which save path Done uses.
     */
    private int parentId;
    private int parentType;
    private GridLayoutManager layoutManager;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;

    /**
     * The grid shows three columns.
     */
    private int spanCount = 3;
    Handler handler = new Handler();

    /**
     * Devices that were already checked when loaded for parentType 2 or 1; saveDevices and
     * saveSceneDevices treat them as the previous state. Filled on the IO thread inside
     * loadDevices.
     */
    List<Device> checkedDevices = new ArrayList<>();

    /**
     * Created and registered only for parentType 2; saveDevices calls sendAndWait on it for each
     * membership change.
     */
    MeshResponseWaiter deviceListener = null;

    /**
     * Stays -1 when no group is found for parentId, and saveDevices then returns without saving
     * anything.
     */
    int groupDeviceId = -1;
    /**
     * Device pre-checked after loading for remotes, light types, music controllers and device
     * scenes of type 1.
     */
    int dstDeviceId = -1;
    SceneManager sceneDataManager = SceneManager.getInstance();

    /**
     * Loaded only for parentType 1; saveSceneDevices passes it to SceneManager and reads its csr
     * scene id.
     */
    Scene scene = null;
    /**
     * From the "type" extra, default -1; 0 asks for single devices and 1 for groups (or, for
     * device scenes, the MR12B device list).
     */
    int type = 0;

    boolean isDeviceScene = false;

    /**
     * Lets the chooseChannel callback skip showing a dialog after the activity is gone.
     */
    boolean isDestroyed = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_device;
    }

    /**
     * Back controls just finish; Done gathers the checked devices and hands them to the path
     * matching parentType.
     */
    @Override
    @OnClick({R.id.iv_left, R.id.rl_left, R.id.tv_left, R.id.tv_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right: {
                // Reads the adapter's own list, which holds the checked flags set by the checkbox
                // events.
                List<Device> tmpList = new ArrayList<>();
                for (Device device : adapter.devices) {
                    if (device.isChecked()) {
                        tmpList.add(device);
                    }
                }

                // Group membership is saved over the mesh and the activity finishes only after
                // saveDevices succeeds.
                if (parentType == 2) {
                    saveDevices(tmpList);
                    return;
                } else if (parentType == 1) {
                    // A device scene of type 1 needs exactly one device; with one, its csr id is
                    // posted and control falls through to finish.
                    if (isDeviceScene && type == 1) {
                        if (tmpList.size() != 1) {
                            ToastUtil.showText(this, getString(R.string.tr12b_choose_device_notify));
                            return;
                        } else {
                            //first choose mrt12b device
                            RxBus.INSTANCE.send(new BaseEvent("TAG_ADD_MRT12B_DEVICE", tmpList.get(0).getCsrDeviceId()));
                        }
                    } else {
                        saveSceneDevices(tmpList);

                        return;
                    }
                } else {
                    // Only parentType 3 and 106 persist ParentDevice records here; type 3 posts
                    // those records, every other type posts the raw device list.
                    List<ParentDevice> pdevices = new ArrayList<>();
                    if (parentType == 3 || parentType == 106) {
                        pdevices = ParentDeviceDao.INSTANCE.saveParentDevice(parentId, parentType, tmpList);
                    }
                    if (parentType == 3) {
                        RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_CHOOSE_DEVICES_RESULT", pdevices, parentId, parentType));
                    } else {
                        RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_CHOOSE_DEVICES_RESULT", tmpList, parentId, parentType));
                    }
                }
            }
            // The Done case has no break, so after posting results it falls into this finish call.
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left: {
                finish();
            }
            break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_t_title.setText(getString(R.string.txt_choosedevice));
        tv_right.setText(getString(R.string.txt_done));
        // All extras are read before any branch below uses parentType or type.
        type = getIntent().getIntExtra("type", -1);
        parentType = getIntent().getIntExtra("parent_type", -1);
        parentId = getIntent().getIntExtra("parent_id", -1);
        isDeviceScene = getIntent().getBooleanExtra("isDeviceScene", false);
        dstDeviceId = getIntent().getIntExtra("dst_csr_deviceid", -1);

        if (parentType == 1) {
            //scene
            setTitleText("Edit Scene");
            // Returns either a plain scene or a device scene for the id.
            scene = SceneDao.INSTANCE.getSceneOrDeviceScene(parentId);
        }

        if (parentType == 2) {
            // The group's own csr id is the target address for devices added in saveDevices.
            Device d_img = DeviceDao.INSTANCE.get_group(parentId);
            if (d_img != null)
                groupDeviceId = d_img.getCsrDeviceId();
        }

        devices = new ArrayList<>();
        layoutManager = new GridLayoutManager(activity, spanCount);
        mGridRecyclerView.setLayoutManager(layoutManager);

        // The spacing from this decoration also feeds the cell height below.
        SpacingItemDecoration spaceDecoration = ScreenUtil.createItemDecoration(activity.getResources().getColor(R.color.common_view_bg));
        mGridRecyclerView.addItemDecoration(spaceDecoration);

        // Uses the portrait width. Example: width 1080 and spacing 10 give (810 - 40) / 2 = 385
        // for imageContentHHeight.
        int screenHeight = ScreenUtil.getPortraitWidth(activity);
        int imageContentHHeight = (screenHeight * 3 / 4 - spaceDecoration.getSpacing() * 4) / 2;
        adapter = new DeviceAdapter(this, screenHeight, imageContentHHeight, false);
        // Selection mode makes the adapter post TAG_UI_CHECK_BOX events handled in
        // subscribeEvents.
        adapter.selectionMode = true;

        if (parentType == 1) {
            adapter.headerCount = parentId;
        }

        mGridRecyclerView.setAdapter(adapter);

        // The adapter starts on the empty list; loadDevices later fills the same list instance.
        adapter.setDevices(devices);

        if (parentType == 2) {
            deviceListener = new MeshResponseWaiter();
            // Registered before loading so saveDevices can use it; onDestroy unregisters it.
            App.mainBridge.register(deviceListener);
        }

        // Loading and event subscription both run asynchronously, so the grid fills in after
        // onCreate returns.
        loadDevices();

        subscribeEvents();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy so callbacks still in flight see the activity as gone.
        isDestroyed = true;

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (parentType == 2) {
            if (deviceListener != null) {
                // Matches the registration made in onCreate for parentType 2.
                App.mainBridge.unregister(deviceListener);
            }
        }
    }

    /**
     * Picks a DAO query from parentType and type, merges saved selections, and delivers the list
     * to the main thread.
     */
    private void loadDevices() {

        Observable.create(new Observable.OnSubscribe<List<Device>>() {
            @Override
            public void call(Subscriber<? super List<Device>> subscriber) {
                // Stays null when type matches none of the branches, for example 106 with type -1.
                List<Device> devices = null;
                if (parentType == 2) {
                    devices = DeviceDao.INSTANCE.get_devices_bygroup(parentId);
                } else if (parentType == 106) {
                    if (type == 0)
                        devices = DeviceDao.INSTANCE.get_light_devices();
                    else if (type == 1)
                        devices = DeviceDao.INSTANCE.get_light_device_group();
                } else if (parentType == 6) {
                    devices = DeviceDao.INSTANCE.getMusicContollerDevices();
                } else if (parentType == 4) {
                    DeviceDao deviceDao = DeviceDao.INSTANCE;
                    // Looks up a regular remote first, then falls back to a GR remote with the
                    // same id.
                    Device remote = deviceDao.getRemoteById(parentId);
                    if (remote == null) {
                        remote = deviceDao.getGRRemoteById(parentId);
                    }
                    // A control-panel remote gets lists tied to that remote; otherwise all single
                    // devices or all groups are offered.
                    if (remote.is_control_panel()) {
                        if (type == 0)
                            devices = deviceDao.get_gr_remote_select_devices(remote);
                        else if (type == 1)
                            devices = deviceDao.getGroups(remote);
                    } else {
                        if (type == 0)
                            devices = deviceDao.getSingleDevices();
                        else if (type == 1)
                            devices = deviceDao.getGroups();
                    }
                } else {
                    // The default branch covers scenes (parentType 1) and any other unmatched
                    // type.
                    if (isDeviceScene) {
                        if (type == 1) {
                            devices = DeviceDao.INSTANCE.getMR12BSelectDevice();
                        } else {
                            devices = DeviceDao.INSTANCE.getSceneSelectDevices(parentId, 1);
                        }
                    } else {
                        devices = DeviceDao.INSTANCE.getSingleDevices();
                    }
                }

                // Saved ParentDevice rows mark which loaded devices start checked; those devices
                // become the baseline for later diffs.
                if (parentType == 2) {
                    List<ParentDevice> pdevices = ParentDeviceDao.INSTANCE.getParentDevice(parentId, parentType);
                    // Groups use updateParentDevices while scenes use updateDevices for the merge.
                    devices = ParentDeviceDao.INSTANCE.updateParentDevices(pdevices, devices);
                    for (Device device : devices) {
                        if (device.isChecked()) {
                            checkedDevices.add(device);
                        }
                    }
                } else if (parentType == 1) {
                    List<ParentDevice> pdevices = ParentDeviceDao.INSTANCE.getParentDevice(parentId, parentType);
                    devices = ParentDeviceDao.INSTANCE.updateDevices(pdevices, devices);
                    for (Device device : devices) {
                        if (device.isChecked()) {
                            checkedDevices.add(device);
                        }
                    }
                }

                // Only the first device whose csr id equals dstDeviceId is checked; -1 skips this
                // step.
                if (parentType == 4 ||
                        parentType == 106 ||
                        parentType == 6 ||
                        (isDeviceScene
                                && type == 1)) {
                    if (dstDeviceId != -1) {
                        for (Device device : devices) {
                            if (dstDeviceId == device.getCsrDeviceId()) {
                                device.setChecked(true);
                                break;
                            }
                        }
                    }
                }

                // One list is emitted, then the stream completes.
                subscriber.onNext(devices);

                subscriber.onCompleted();
            }

        }).compose(RxTransformers.applyIoToMainSchedulers())
                .subscribe(new Action1<List<Device>>() {

                    @Override
                    public void call(List<Device> devices) {
                        // Clears and refills the existing list rather than replacing it, because
                        // the checkbox handler iterates this same field.
                        ChooseDeviceActivity.this.devices.clear();
                        ChooseDeviceActivity.this.devices.addAll(devices);
                        adapter.setDevices(ChooseDeviceActivity.this.devices);
                    }
                });
    }

    private void subscribeEvents() {
        // bindActivityLifecycle ends the subscription with the activity; non-BaseEvent objects on
        // the bus are ignored.
        RxBus.INSTANCE.toObserverable().compose(RxTransformers.bindActivityLifecycle(this)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (!(o instanceof BaseEvent)) return;

                BaseEvent baseEvent = (BaseEvent) o;

                if (baseEvent.getKey().equals("TAG_SELECTCHANNELONTR6BEMDIALOG")) {
                    // The event carries the device csr id and the LabelItem chosen in the TR6BEM
                    // channel dialog; only the first matching device gets the channel kind.
                    int id = (int) baseEvent.getObj();
                    LabelItem labelItem = (LabelItem) baseEvent.tag1;

                    for (Device d_tmp : adapter.devices) {
                        if (id == d_tmp.getCsrDeviceId()) {
                            d_tmp.mcCurrentChannel = labelItem.getKind();

                            Log.d(TAG, "d_tmp.mcChannelValid:" + d_tmp.mcChannelValid);
                            break;
                        }
                    }
                } else if (baseEvent.getKey().equals("TAG_UI_CHECK_BOX")) {
                    // tag1 of 0 means the box became checked and any other value means unchecked;
                    // tag2 must be this adapter so events from other adapters are ignored.
                    Device device = (Device) baseEvent.getObj();

                    if (adapter.equals(baseEvent.tag2)) {

                        // These types allow one selection: every device is unchecked, then only
                        // the clicked one takes the new state. Example: with A checked, checking B
                        // leaves only B checked.
                        if (parentType == 3 ||
                                parentType == 4 ||
                                parentType == -1 ||
                                parentType == 106) {

                            for (Iterator<Device> iterator = devices.iterator(); iterator.hasNext(); ) {
                                Device tmp = iterator.next();
                                tmp.setChecked(false);
                            }

                            device.setChecked(((int) baseEvent.tag1) == 0);
                            adapter.setDevices(devices);
                        } else {
                            device.setChecked(((int) baseEvent.tag1) == 0);
                        }

                        // For music controllers, checking an MRS485IB or MTCPBM2 device loads its
                        // channel list; unchecking posts TAG_CANCEL_SELECT_SONOS.
                        if (parentType == 6) {
                            if (device.isMRS485IBDevice() || device.isMTCPBM2Device()) {
                                if (((int) baseEvent.tag1) == 0) {
                                    chooseChannel(device);
                                } else {
                                    RxBus.INSTANCE.send(new BaseEvent("TAG_CANCEL_SELECT_SONOS"));
                                }
                            }
                        }

                        if (parentType == 1
                                || parentType == 4
                                || parentType == 3
                        ) {
                            int check = (int) baseEvent.tag1;

                            // When a device is checked for scenes, type 4 or type 3: an MRS485IB
                            // device opens its music settings for a scene (no dialog for the other
                            // types), an MTCPBM2 device opens Sonos selection, and
                            // a multi-channel device opens the channel dialog. The dialog's answer
                            // comes back as TAG_DEVICE_SELECT_CHANNEL.
                            if (check == 0) {
                                if (device.isMRS485IBDevice()) {
                                    if (parentType != 1) return;
                                    Intent intent = new Intent(ChooseDeviceActivity.this, SceneMusicRemoteActivity.class);
                                    intent.putExtra("did", device.getCsrDeviceId());
                                    IntentUtil.startActivitySafely(ChooseDeviceActivity.this, intent);
                                    return;
                                } else if (device.isMTCPBM2Device()) {
                                    Intent intent = new Intent(ChooseDeviceActivity.this, SceneSonosSelectActivity.class);
                                    intent.putExtra("did", device.getCsrDeviceId());
                                    IntentUtil.startActivitySafely(ChooseDeviceActivity.this, intent);
                                    return;
                                } else {

                                    // The dialog is seeded with the channel count and current
                                    // channel string so it opens on the present choice.
                                    if (device.is_multiple_channel()) {
                                        SelectChannelDialog selectChannelDialog = new SelectChannelDialog(ChooseDeviceActivity.this);
                                        selectChannelDialog.channelCount = device.channel_count;
                                        selectChannelDialog.channelConfig = device.str_choose_channel;
                                        selectChannelDialog.deviceId = device.getCsrDeviceId();
                                        selectChannelDialog.show();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                } else if (baseEvent.getKey().equals("TAG_DEVICE_SELECT_CHANNEL")) {
                    // The returned device carries the channel string chosen in
                    // SelectChannelDialog.
                    Device devices = (Device) baseEvent.getObj();

                    LogUtils.debug(TAG, "ccc:channel:" + devices.str_choose_channel + "c2:" + devices.is_channel2_selected());
                    boolean checked = false;

                    Device sceneDevice = null;
                    // A non-empty string other than "00" counts as a selection; the string is
                    // copied to the adapter's device and that device is checked.
                    if (devices.str_choose_channel != null &&
                            devices.str_choose_channel.length() > 0 &&
                            !devices.str_choose_channel.equals("00")) {
                        checked = true;
                        for (Device device1 : adapter.devices) {
                            if (devices.getCsrDeviceId() == device1.getCsrDeviceId()) {
                                device1.str_choose_channel = devices.str_choose_channel;
                                sceneDevice = device1;
                                break;
                            }
                        }
                    }


                    // When no channel was chosen, the matching adapter device is found here so it
                    // can be unchecked.
                    if (sceneDevice == null) {
                        for (Device device1 : adapter.devices) {
                            if (devices.getCsrDeviceId() == device1.getCsrDeviceId()) {
                                sceneDevice = device1;
                                break;
                            }
                        }
                    }

                    if (sceneDevice != null) {
                        sceneDevice.setChecked(checked);
                    }

                    // Redraws the whole grid because the changed device's position is not tracked.
                    adapter.notifyDataSetChanged();
                } else if (baseEvent.getKey().equals("TAG_SELECTCHANNELONTR6BEMDIALOG")) {
                    ChooseDeviceActivity.this.finish();
                } else if (baseEvent.getKey().equals("TAG_SCENE_SONOS_SELECTE_COMPLETED")) {

                }

            }


        });
    }

    /**
     * The device id goes into the dialog's channelType field and the items become its choices.
     */
    void showChannelDialog(int deviceid, List<LabelItem> items) {
        SelectChannelOnTR6BEMDialog selectChannelDialog = new SelectChannelOnTR6BEMDialog(this);
        selectChannelDialog.channelType = deviceid;
        selectChannelDialog.channelItems = items;

        selectChannelDialog.show();
    }

    void showDeleteFailure(final Device device) {
        // Toasts on the UI thread, and only when a failed device was recorded.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (device != null) {
                    ToastUtil.showText(ChooseDeviceActivity.this
                            , getString(R.string.txt_delete_fail));
                }
            }
        });
    }

    /**
     * Returns the devices of d1 whose csr id appears nowhere in d2, keeping d1's order. Example:
     * ids {1,2,3} minus {2} gives {1,3}.
     */
    List<Device> subtractDevices(List<Device> d1, List<Device> d2) {

        List<Device> tmpDevices = new ArrayList<>();
        for (Device dt1 : d1) {
            boolean found = false;
            for (Device dt2 : d2) {
                if (dt1.getCsrDeviceId() == dt2.getCsrDeviceId()) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                tmpDevices.add(dt1);
            }
        }

        return tmpDevices;
    }

    /**
     * 0 not started, 1 all steps succeeded, 2 a removal failed, 3 an addition failed.
     */
    int saveResult = 0;
    List<Device> pendingDevices = new ArrayList<>();
    /**
     * The device whose removal failed; read by showDeleteFailure.
     */
    Device failedDevice = null;

    /**
     * Diffs the selection against the loaded state and changes group membership one device at a
     * time, stopping at the first failure. Example: loaded {A,B}, selected {B,C}: A is sent 0 and
     * C is sent groupDeviceId.
     */
    void saveDevices(final List<Device> selected) {
        // Without a resolved group csr id there is no target to send, so nothing happens and the
        // screen stays open.
        if (groupDeviceId == -1) {
            return;
        }

        pendingDevices.clear();
        pendingDevices.addAll(selected);

        saveResult = 0;

        getDialogHelper().showLoading(getSupportFragmentManager());

        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                List<Device> deletedDevices = new ArrayList<>();
                List<Device> addedDevices = new ArrayList<>();
                // Previously checked but now unselected devices are removed; newly selected ones
                // are added.
                deletedDevices.addAll(subtractDevices(checkedDevices, selected));
                addedDevices.addAll(subtractDevices(selected, checkedDevices));

                // Set to 1 first and lowered to 2 or 3 as soon as one command fails.
                saveResult = 1;

                for (Device device : deletedDevices) {
                    // Each call blocks this IO thread until sendAndWait returns, so commands go
                    // out one after another; 0 is sent for removal.
                    boolean result = deviceListener.sendAndWait(device.getCsrDeviceId(), 0);
                    if (!result) {
                        saveResult = 2;
                        failedDevice = device;
                        break;
                    }
                }

                // Additions run only if every removal succeeded.
                if (saveResult == 1) {
                    for (Device device : addedDevices) {

                        boolean result = deviceListener.sendAndWait(device.getCsrDeviceId(), groupDeviceId);

                        if (!result) {
                            saveResult = 3;
                            break;
                        }
                    }
                }

                // The database changes only after every mesh command succeeded; in demo mode,
                // removed devices also go under parent type 5 for the current place and selected
                // ones leave it.
                if (saveResult == 1) {
                    if (AppConstants.isDemo) {
                        ParentDeviceDao.INSTANCE.addParentDevice(PlaceDao.INSTANCE.get_cur_place_id(), 5, deletedDevices);

                        for (Device device : selected) {
                            ParentDeviceDao.INSTANCE.remove_pdevice(PlaceDao.INSTANCE.get_cur_place_id(), 5, device.get_id());
                        }
                    }
                    ParentDeviceDao.INSTANCE.saveParentDevice(parentId, parentType, selected);
                }

                // Always emits true; the real outcome travels in saveResult.
                subscriber.onNext(true);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {
                getDialogHelper().dismissLoading();

                // A failed removal shows the delete-failure toast; a failed addition (3) takes the
                // generic failure branch.
                if (saveResult == 2) {
                    showDeleteFailure(failedDevice);
                } else if (saveResult == 1) {
                    showToastRes(R.string.txt_save_success);

                    // Success posts the selection with the group's id and type, then closes the
                    // screen.
                    RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_CHOOSE_DEVICES_RESULT", selected, parentId, parentType));

                    finish();
                } else {
                    showToastRes(R.string.txt_save_failure);
                }
            }
        });
    }

    /**
     * Set true only when the whole background scene update runs to its end.
     */
    boolean saveSuccess = false;

    /**
     * Rebuilds the scene's devices: every previously checked device is deleted and every selected
     * one added, so a device kept in the selection is deleted and re-added.
     */
    void saveSceneDevices(final List<Device> selected) {

        getDialogHelper().showLoading(getSupportFragmentManager());

        List<Device> deletedDevices = new ArrayList<>();
        List<Device> addedDevices = new ArrayList<>();
        deletedDevices.addAll(checkedDevices);
        addedDevices.addAll(selected);

        // An MTCPBM2 device that is still checked and has no Sonos items is kept out of the
        // deletion list.
        for (Iterator<Device> iterator = deletedDevices.iterator(); iterator.hasNext(); ) {
            Device tmp = iterator.next();
            if (tmp.isChecked() && tmp.isMTCPBM2Device()) {
                if (tmp.sonosItemList.size() == 0) {
                    iterator.remove();
                }
            }
        }

        // MTCPBM2 devices are never added through this path.
        for (Iterator<Device> iterator = addedDevices.iterator(); iterator.hasNext(); ) {
            Device device = iterator.next();
            if (device.isMTCPBM2Device()) {
                iterator.remove();
            }
        }

        // With nothing to delete or add, the save counts as done: success toast, finish, and no
        // TAG_SCENE_DEVICE event.
        if (addedDevices.size() == 0 && deletedDevices.size() == 0) {
            showToastRes(R.string.txt_save_success);
            finish();
            return;
        }

        // Rows for the progress dialog: one per deleted device, one per added single-channel
        // device, and one per flagged channel of a multi-channel device.
        List<Device> devices_remain = new ArrayList<>();

        for (Device device : deletedDevices) {
            Device d_img = new Device();
            d_img.txtState = activity.getString(R.string.txt_delete_scene_device);
            d_img.setCsrDeviceId(device.getCsrDeviceId());
            d_img.setSubName(device.getSubName());
            d_img.setName(device.getName());

            // Deletion rows use one channel and the modeOne progress style.
            d_img.channel_count = 1;
            d_img.tmpProgressType = SceneSaveProgressDialog.modeOne;
            d_img.setResIndex(device.getResIndex());

            devices_remain.add(d_img);
        }

        for (Device device : addedDevices) {
            int channel_count = device.get_channel_count();
            if (channel_count == 1) {
                Device d_img = new Device();
                d_img.txtState = activity.getString(R.string.txt_add_scene_device);
                d_img.setCsrDeviceId(device.getCsrDeviceId());
                d_img.setName(device.getName());
                d_img.setSubName(device.getSubName());

                d_img.tmpChannel = 1;
                d_img.channel_count = channel_count;
                d_img.tmpProgressType = SceneSaveProgressDialog.modeTwo;
                d_img.setResIndex(device.getResIndex());

                devices_remain.add(d_img);
            } else {
                // Channels are numbered from 1 to channel_count; isFlagSet checks each against the
                // device's channel string, and each set channel gets its own row with tmpChannel
                // set.
                for (int channel = 1; channel <= channel_count; channel++) {
                    if (DeviceController.isFlagSet(channel, device.str_choose_channel)) {
                        Device d_img = new Device();
                        d_img.txtState = activity.getString(R.string.txt_add_scene_device);
                        d_img.setCsrDeviceId(device.getCsrDeviceId());
                        d_img.setSubName(device.getSubName());
                        d_img.setName(device.getName());

                        d_img.tmpChannel = channel;
                        d_img.channel_count = channel_count;
                        d_img.tmpProgressType = SceneSaveProgressDialog.modeTwo;
                        d_img.setResIndex(device.getResIndex());

                        devices_remain.add(d_img);
                    }
                }
            }
        }

        // Lists what is deleted from and added to the scene while the save runs.
        progressDialog = new SceneSaveProgressDialog(this);
        progressDialog.devices = devices_remain;
        progressDialog.show();

        Observable.create(new Observable.OnSubscribe<List<ParentDevice>>() {
            @Override
            public void call(Subscriber<? super List<ParentDevice>> subscriber) {

                // Reset on each run so a run that stops early never reports success.
                saveSuccess = false;

                String info = activity.getString(R.string.txt_delete_success);

                for (Device device : deletedDevices) {
                    // Each removed device is deleted using its own channel string.
                    sceneDataManager.deleteSceneDevice(scene, device.str_choose_channel, device);
                }

                List<ParentDevice> subsetDevices = new ArrayList<>();

                for (Device device : addedDevices) {
                    if (device.is_multiple_channel()) {
                        // clear every channel of the device before the selected ones are added
                        String channel = device.str_choose_channel;
                        // Counts other than 2 or 3 keep the device's own channel string for the
                        // clearing delete.
                        if (device.get_channel_count() == 3) {
                            channel = DeviceController.CMD_TYPE_7;
                        } else if (device.get_channel_count() == 2) {
                            channel = DeviceController.CMD_TYPE_3;
                        }

                        sceneDataManager.deleteSceneDevice(scene, channel, device);
                    }

                    if (!device.isMTCPBM2Device()) {
                        // Collects the ParentDevice records created for the scene so they can be
                        // posted to listeners.
                        List<ParentDevice> parentDevices = sceneDataManager.addSceneDevicesOnce(scene, device.str_choose_channel, device);
                        subsetDevices.addAll(parentDevices);
                    }
                }

                saveSuccess = true;

                subscriber.onNext(subsetDevices);
                subscriber.onCompleted();
            }
        })
                .compose(RxTransformers.applyIoToMainSchedulers())
                .subscribe(new Action1<List<ParentDevice>>() {
                    @Override
                    public void call(List<ParentDevice> parentDevices) {

                        getDialogHelper().dismissLoading();
                        // Both the loading indicator and the progress dialog close before the
                        // result is reported.
                        progressDialog.dismiss();

                        if (saveSuccess) {
                            showToastRes(R.string.txt_save_success);
                            // The event carries the new records, the parent id and type, and the
                            // scene's csr id.
                            RxBus.INSTANCE.send(new BaseEvent("TAG_SCENE_DEVICE", parentDevices, parentId, parentType, scene.getCsrsceneid()));
                            finish();
                        } else {
                            showToastRes(R.string.txt_save_failure);
                        }
                    }
                });
    }

    /**
     * Reuses a cached channel list when the device has one; otherwise fetches channels on the IO
     * thread behind a loading indicator.
     */
    void chooseChannel(final Device devicebean) {
        if (devicebean.deviceChannelList.size() > 0) {
            showChannelDialog(devicebean.getCsrDeviceId(), devicebean.deviceChannelList);
        } else {
            final int deviceid = devicebean.getCsrDeviceId();

            getDialogHelper().showLoading(getSupportFragmentManager());
            Observable.create(new Observable.OnSubscribe<List<LabelItem>>() {
                @Override
                public void call(Subscriber<? super List<LabelItem>> subscriber) {
                    List<LabelItem> device_channels = new ArrayList<LabelItem>();

                    if (devicebean.isMRS485IBDevice()) {
                        // Registers with SonosNetworkManager only when not already registered, and
                        // unregisters afterwards only in that case, so an existing registration
                        // stays in place.
                        boolean auto_unregister = false;
                        if (!SonosNetworkManager.getInstance().isRegistered()) {
                            auto_unregister = true;
                            SonosNetworkManager.getInstance().register();
                        }

                        // The device reports its music channels as a mask; each set-bit index
                        // becomes a LabelItem labelled with its own number.
                        int channels = SonosNetworkManager.getInstance().getMusicChannel(deviceid);

                        List<Integer> set_channels = SonosNetworkManager.getInstance().getSetBitIndices(channels);

                        for (int channel : set_channels) {
                            device_channels.add(new LabelItem(channel, channel + ""));
                        }

                        if (auto_unregister) {
                            SonosNetworkManager.getInstance().unregister();
                        }

                    } else if (devicebean.isMTCPBM2Device()) {
                        boolean auto_unregister = false;
                        if (!SonosNetworkManager.getInstance().isRegistered()) {
                            auto_unregister = true;
                            SonosNetworkManager.getInstance().register();
                        }

                        // A connected Sonos device is queried through its IP address; otherwise
                        // the items come from the first channel in the mask only.
                        if (SonosNetworkManager.getInstance().isSonosConnected(deviceid)) {
                            String strIP = SonosNetworkManager.getInstance().getIpAddress(deviceid);
                            SonosManager.getInstance().fetchDevices(strIP, deviceid);
                            for (SonosItem item : SonosManager.getInstance().devices) {
                                device_channels.add(new LabelItem(item.getChannel(), item.getStrName()));
                            }

                        } else {
                            int channels = SonosNetworkManager.getInstance().getMusicChannel(deviceid);
                            List<Integer> set_channels = SonosNetworkManager.getInstance().getSetBitIndices(channels);

                            // An empty mask leaves the list empty, which the callback reports as
                            // an empty channel list.
                            if (set_channels.size() > 0) {
                                int first_channel = set_channels.get(0);

                                List<SonosItem> devices = SonosNetworkManager.getInstance().fetchSonosItems(deviceid, first_channel);
                                for (SonosItem item : devices) {
                                    device_channels.add(new LabelItem(item.getChannel(), item.getStrName()));
                                }
                            }
                        }

                        if (auto_unregister) {
                            SonosNetworkManager.getInstance().unregister();
                        }
                    }

                    subscriber.onNext(device_channels);
                    subscriber.onCompleted();
                }
            }).compose(RxTransformers.applyIoToMainSchedulers()).subscribe(new Action1<List<LabelItem>>() {
                @Override
                public void call(List<LabelItem> labelItems) {

                    // The loading indicator is dismissed before the destroyed check, so it does
                    // not stay up if the activity has closed.
                    getDialogHelper().dismissLoading();

                    if (isDestroyed) {
                        return;
                    }

                    // An empty list shows a toast instead of an empty dialog.
                    if (labelItems.size() == 0) {
                        showToast("channel list is empty.");
                        return;
                    }

                    showChannelDialog(deviceid, labelItems);
                }
            });
        }
    }
}
