/*
 * Lets the user view and edit one device group: its name, its picture and the devices it contains,
 * and lets them delete a member device from the mesh. onCreate loads the group from the "did"
 * extra, or creates and saves a new group under the "parent_id" parent when none is returned. It
 * then fills a three-column grid from the group's device list and reloads that list on a
 * background thread through loadDeviceList. Clicks, the title editor, camera, gallery and crop
 * results, and RxBus events all write into the shared device field, which Done persists with
 * update. Deleting a device first asks for confirmation and starts a 15-second scan timeout, and
 * it fetches both UUID halves over the mesh if the UUID is unknown. On the Bluetooth channel it
 * then resets the device and deletes it locally; when the timeout fires first, it offers a forced
 * local delete instead.
 */
package com.ralrolin.yade.ui.activity.other;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmesh2.DeviceInfo;
import com.calterex.csrmesh2.MeshService;
import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.api.MeshLibraryManager;
import com.calterex.csrmeshdemo2.api.MeshScanController;
import com.calterex.csrmeshdemo2.api.MeshDeviceCommands;
import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.DeviceAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.AddPhotoDialog;
import com.ralrolin.yade.ui.dialog.DialogFactory;
import com.ralrolin.yade.ui.dialog.SelectPhotoDialog;
import com.ralrolin.yade.ui.fragment.MainFragment;
import com.ralrolin.yade.ui.fragment.yadeRecyclerView;
import com.ralrolin.yade.ui.view.decoration.SpacingItemDecoration;
import com.ralrolin.yade.utils.ImageUtils;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ScreenUtil;
import com.ralrolin.yade.utils.ToastUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lib.dialog.kit.listener.ActionCallback;
import lib.base.ui.listener.OnItemClickListener;
import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class GroupActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    yadeRecyclerView mGridRecyclerView;

    @BindView(R.id.iv_bedroom)
    ImageView iv_bedroom;
    @BindView(R.id.iv_bedroom_edit)
    ImageView iv_bedroom_edit;

    @BindView(R.id.rl_left)
    RelativeLayout rl_left;
    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(R.id.ed_title)
    EditText ed_title;

    private GridLayoutManager layoutManager;
    /**
     * Column count of the grid, also used to work out each cell's size in onCreate.
     */
    private int spanCount = 3;
    private DeviceAdapter adapter;

    /**
     * The group being shown; its deviceList holds the member devices, and loadDeviceList replaces
     * this reference with the refreshed object.
     */
    private Device device;

    private static final String tempImageUrl = "file:///" + Environment.getExternalStorageDirectory().getPath()
            + "/tempGroup.jpg";
    private File tempPhotoFile = new File(Environment.getExternalStorageDirectory()
            .getAbsoluteFile(),
            "tempGroup.jpg");
    private Uri tempPhotoUri = Uri.parse(tempImageUrl);

    /**
     * Parent for a newly created group; it is -1 when the extra is absent and is only read when
     * the group is created.
     */
    private int parentId;

    /**
     * Path of the image file that the camera writes and the crop step outputs to; it is kept in
     * the saved state so it survives the activity being recreated while another app handles the
     * request.
     */
    String photoPath;
    /**
     * isNewGroup and titleChanged decide in onDestroy whether a new group needs another refresh
     * broadcast.
     */
    boolean isNewGroup = false;
    boolean titleChanged = false;

    /**
     * Any cell opens the device chooser for this group with tag 2; the matching result event (tag2
     * == 2) triggers loadDeviceList.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            MainFragment.startChooseDevice(activity, device.get_id(), 2);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        initViews();

        tv_right.setText(getString(R.string.txt_done));

        // A missing "did" extra gives -1; whenever getDevice returns null, the branch below builds
        // and saves a new group.
        int id = getIntent().getIntExtra("did", -1);
        device = DeviceDao.INSTANCE.getDevice(id);
        parentId = getIntent().getIntExtra("parent_id", -1);
        if (device == null) {
            isNewGroup = true;
            device = DeviceDao.INSTANCE.NewDevice();
            device.setSubName(activity.getString(R.string.item_toolbar_edit));
            ed_title.setText(device.getSubName());
            // The new group gets a fresh group id and is saved before it is linked to parentId, so
            // get_id() is passed to addParentDevice after the save.
            device.setCsrDeviceId(DeviceDao.INSTANCE.get_newgroupid());
            device.save();
            ParentDeviceDao.INSTANCE.addParentDevice(parentId, 5,
                    device.get_id());
            //刷新新的分组
            RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_EDIT_GROUP_RESULT"));
        } else {
            isNewGroup = false;
            ed_title.setText(device.getSubName());
            // A stored custom image path takes priority over the built-in icon; if resIndex has no
            // entry in groupIcons_x, the layout's own image stays.
            if (device.getBgImage() != null && device.getBgImage().length() > 0) {
                Bitmap bitmap = MainFragment.decodeBitmap(device.getBgImage());
                iv_bedroom.setImageBitmap(bitmap);
            } else {
                Map<Integer, Integer> _ma = DeviceDao.INSTANCE.groupIcons_x;
                if (_ma.containsKey(device.getResIndex())) {
                    int resid = _ma.get(device.getResIndex());
                    iv_bedroom.setImageResource(resid);
                }
            }
        }
        // Only IME_ACTION_DONE stores the name, and only in memory; it is saved when the
        // right-hand button's update runs. Empty text shows a toast and keeps the old name. Every
        // action is consumed by returning true.
        ed_title.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (TextUtils.isEmpty(v.getText().toString())) {
                        showToast(activity.getString(R.string.tip_edit_name));
                        return true;
                    }
                    device.setSubName(v.getText().toString());
                    titleChanged = true;
                }
                return true;
            }
        });
        layoutManager = new GridLayoutManager(activity, spanCount);
        mGridRecyclerView.setLayoutManager(layoutManager);
        SpacingItemDecoration itemDecoration = ScreenUtil.createItemDecoration(activity.getResources().getColor(R
                .color.common_view_bg));
        mGridRecyclerView.addItemDecoration(itemDecoration);
        int height = ScreenUtil.getPortraitWidth(activity);
        // The variable named height holds the portrait width. Three cells share it after spacing
        // is taken out four times; for example, a width of 1080 and spacing of 12 give (1080 - 48)
        // / 3 = 344.
        int h = (height - itemDecoration.getSpacing() * (spanCount + 1)) / spanCount;

        adapter = new DeviceAdapter(activity, ScreenUtil.getPortraitWidth(activity), h, true);
        adapter.removable = false;
        mGridRecyclerView.setAdapter(adapter);

        // Shows the list already held by the group right away; loadDeviceList replaces it once the
        // background refresh finishes.
        adapter.setDevices(device.deviceList);
        adapter.setOnItemClickListener(itemClickListener);

        loadDeviceList();

        registerRxBusEvents();
        // The UUID replies of a device being deleted come to onEvent.
        App.mainBridge.register(this);
        // Outside demo mode the screen starts read-only, and the right-hand label becomes Edit. In
        // demo mode setEditMode returns at once, so the title stays editable and the label stays
        // Done from above.
        if (!AppConstants.isDemo) {
            adapter.allOn = false;
            setEditMode(false);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels the pending timeout so the force-delete dialog cannot open after the screen is
        // gone, and stops the scan if a deletion is still in progress.
        super.onDestroy();
        App.mainBridge.unregister(this);
        handler.removeCallbacks(scanTimeoutTask);
        if (deviceToDelete != null) {
            stopDeviceScan();
        }
        // A new group was already broadcast once at creation; it is sent again only if it was
        // renamed or given members.
        if (isNewGroup && (titleChanged || device.deviceList.size() > 0)) {
            //刷新新的分组
            RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_EDIT_GROUP_RESULT"));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    void initViews() {
    }

    /**
     * refresh_devicelist runs on an IO thread and reassigns the device field there; the resulting
     * list reaches the adapter on the main thread.
     */
    void loadDeviceList() {
        Observable.create(new Observable.OnSubscribe<List<Device>>() {
            @Override
            public void call(Subscriber<? super List<Device>> subscriber) {
                device = DeviceDao.INSTANCE.refresh_devicelist(device);
                subscriber.onNext(device.deviceList);
                subscriber.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers())
                .subscribe(new Action1<List<Device>>() {
                    @Override
                    public void call(List<Device> datas) {
                        adapter.setDevices(datas);
                    }
                });
    }

    /**
     * The parameter shadows the device field. On confirm, the device is marked as pending and the
     * scan starts, which also arms the 15-second timeout. With no UUID, UUID_LOW is requested and
     * onEvent continues the chain. With a UUID on Bluetooth it is removed at once; on any other
     * channel only the timeout's force dialog follows.
     */
    void showDeleteDeviceDialog(final Device device) {
        DialogFactory.createConfirmDialog(this,
                getString(R.string.delete_device), getString(R.string.delete_device2), new Runnable() {
                    @Override
                    public void run() {
                        deviceToDelete = device;
                        getDialogHelper().showLoading(getSupportFragmentManager());
                        startDeviceScan();
                        if (deviceToDelete.getCsrUuid() == null) {
                            MeshDeviceCommands.requestInfo(deviceToDelete.getCsrDeviceId(), DeviceInfo.UUID_LOW);
                        } else if (MeshLibraryManager.getInstance().getChannel() == MeshLibraryManager.MeshChannel.BLUETOOTH) {
                            removeDevice(deviceToDelete);
                        }
                    }
                }).show();
    }

    /**
     * Posts to the UI thread so it can be reached from the mesh event path as well as from
     * dialogs. It drops every queued timeout and deletes the record, removes it from the adapter
     * and broadcasts its mesh id. Clearing deviceToDelete makes onEvent ignore late UUID replies
     * and stops onDestroy from stopping the scan again. A null device only dismisses the loading
     * dialog.
     */
    void deleteDeviceLocally(final Device device) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getDialogHelper().dismissLoading();
                handler.removeCallbacks(scanTimeoutTask);
                if (device != null) {
                    device.delete();
                    adapter.devices.remove(device);
                    adapter.notifyDataSetChanged();
                    RxBus.INSTANCE.send(new BaseEvent("TAG_DELETE_DEVIE", device.getCsrDeviceId
                            ()));
                    showToastRes(R.string.tip_delete_success);
                }
                deviceToDelete = null;
            }
        });
    }

    /**
     * adapter.setAllOn holds the mode, and onClick reads it back through adapter.isOn(), so both
     * must change together. In demo mode nothing changes.
     */
    void setEditMode(boolean edit) {
        if (AppConstants.isDemo) return;
        if (edit) {
            ed_title.setEnabled(true);
            ed_title.setFocusable(true);
            ed_title.setFocusableInTouchMode(true);
            ed_title.setBackgroundColor((getResources().getColor(R.color.white)));
            iv_bedroom_edit.setVisibility(View.VISIBLE);
            tv_right.setText(getString(R.string.txt_done));

            adapter.setAllOn(true);
        } else {
            ed_title.setEnabled(false);
            ed_title.setFocusable(false);
            ed_title.setFocusableInTouchMode(false);
            ed_title.setBackground(null);
            iv_bedroom_edit.setVisibility(View.GONE);
            tv_right.setText(getString(R.string.txt_edit));

            adapter.setAllOn(false);
        }
    }

    /**
     * The subscription is tied to the activity lifecycle, so it ends when the screen is destroyed.
     */
    private void registerRxBusEvents() {
        RxBus.INSTANCE.toObserverable()
                .compose(RxTransformers.bindActivityLifecycle(this))
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof BaseEvent) {
                            BaseEvent baseEvent = (BaseEvent) event;
                            if (baseEvent.getKey().equals(AppConstants.EventTags.groupIconTag)) {
                                //选择了分组图片
                                int event_obj = (Integer) baseEvent.getObj();
                                // A chosen built-in icon clears any custom image, so onCreate
                                // shows the icon next time; the change is saved only by a later
                                // update.
                                device.setResIndex(event_obj);
                                device.setBgImage("");
                                Map<Integer, Integer> _ma = DeviceDao.INSTANCE.groupIcons_x;
                                if (_ma.containsKey(device.getResIndex())) {
                                    int resid = _ma.get(device.getResIndex());
                                    iv_bedroom.setImageResource(resid);
                                }
                            } else if (baseEvent.getKey().equals("event_bus_TAG_CHOOSE_DEVICES_RESULT")) {
                                // Results meant for other screens carry a different tag and are
                                // ignored.
                                if ((Integer) baseEvent.tag2 != 2) return;
                                loadDeviceList();
                            } else if (baseEvent.getKey().equals(
                                    "event_bus_tag_edit_device")) {
                                loadDeviceList();
                            } // TAG_UI_REMOVE_DEVICE
                            else if (baseEvent.getKey().equals("TAG_UI_REMOVE_DEVICE")) {
                                Device device = (Device) baseEvent.getObj();
                                // Only removal requests raised by this screen's own adapter
                                // (passed in tag2) open the delete dialog.
                                if (adapter.equals(baseEvent.tag2)) {
                                    showDeleteDeviceDialog(device);
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri imgUri;
        Uri croppedUri;
        switch (requestCode) {
            case 101: // 相机
                if (resultCode != RESULT_OK) return;
                // photoPath holds the captured photo, so the crop reads from and writes back to
                // the same file.
                imgUri = Uri.parse("file:///" + photoPath);
                croppedUri = ImageUtils.getFileUri(this, new File(photoPath));
                ImageUtils.cropImage(croppedUri, 300, imgUri, this, 103);
                break;
            case 102: // 相册
                // The gallery case goes ahead whenever an Intent comes back; the picked content
                // URI is the crop input.
                if (data == null) return;
                imgUri = Uri.parse("file:///" + photoPath);
                croppedUri = data.getData();
                ImageUtils.cropImage(croppedUri, 300, imgUri, this, 103);
                break;
            case 103: // 裁剪
                final File file = new File(photoPath);
                // If the crop produced no file, the current picture stays. bgImage is only set in
                // memory here.
                if (file.exists()) {
                    imgUri = Uri.parse("file:///" + photoPath);
                    device.setBgImage(photoPath);
                    Bitmap bitmap = MainFragment.decodeBitmap(imgUri.getPath());
                    if (bitmap != null) iv_bedroom.setImageBitmap(bitmap);
                }
                break;
        }
    }

    @Override
    @OnClick({R.id.iv_bedroom_edit, R.id.iv_bedroom, R.id.iv_left, R.id.rl_left, R.id.tv_left, R.id.tv_right})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_bedroom:
            case R.id.iv_bedroom_edit:
                // Outside demo mode the picture can only be changed in edit mode.
                if (!AppConstants.isDemo) {
                    if (!adapter.isOn()) return;
                }
                final AddPhotoDialog dialog = new AddPhotoDialog(this);
                dialog.setChooseListener(new ActionCallback() {
                    @Override
                    public void onAction() {
                        // A fresh path is made before picking, so the crop in onActivityResult has
                        // a file to write into.
                        photoPath = ImageUtils.createImagePath();
                        Intent intent = new Intent(Intent.ACTION_PICK, null);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, 102);
                        dialog.dismiss();
                    }
                });
                dialog.setCameraListener(new ActionCallback() {
                    @Override
                    public void onAction() {
                        // 拍照......
                        RxPermissions.getInstance(activity)
                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                                .subscribe(new Action1<Boolean>() {
                                    @Override
                                    public void call(Boolean granted) {
                                        if (granted) {
                                            photoPath = ImageUtils.createImagePath();
                                            ImageUtils.takePhoto(GroupActivity.this, 101,
                                                    new File(photoPath));
                                            dialog.dismiss();
                                        } else {
                                            showToast("You Cancel This Permissions!");
                                        }
                                    }
                                });
                    }
                });
                dialog.setSelectDefaultListener(new ActionCallback() {
                    @Override
                    public void onAction() {
                        final SelectPhotoDialog dialog1 = new SelectPhotoDialog(GroupActivity.this);
                        dialog1.onCreateView();
                        // The icon dialog reports its choice through RxBus under groupIconTag,
                        // which registerRxBusEvents handles.
                        dialog1.eventTag = AppConstants.EventTags.groupIconTag;
                        dialog1.checkedPositions.addAll(getSelectableIcons());
                        dialog1.setCanceledOnTouchOutside(true);
                        dialog1.setCancelable(true);
                        dialog1.show();
                    }
                });
                dialog.show();
                break;
            case R.id.iv_left:
            case R.id.tv_left:
            case R.id.rl_left:
                // Leaving is blocked while in edit mode, so changes must be finished with Done
                // first.
                if (adapter.isOn()) {
                    ToastUtil.showStringRes(GroupActivity.this, R.string.txt_complete_edit_group);
                } else {
                    finish();
                }
                break;
            case R.id.tv_right:
                // In demo mode Done saves a non-empty name and closes the screen.
                if (AppConstants.isDemo) {
                    if (!TextUtils.isEmpty(ed_title.getText().toString())) {
                        device.setSubName(ed_title.getText().toString());
                        device.update();
                        RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_EDIT_GROUP_RESULT"));
                        finish();
                    } else {
                        showToast(activity.getString(R.string.tip_edit_name));
                    }
                } else {
                    // Outside demo mode the button toggles. In edit mode it saves the name, along
                    // with any image or icon change made earlier, then leaves edit mode; an empty
                    // name keeps edit mode on. In view mode it enters edit mode.
                    if (adapter.isOn()) {
                        if (!TextUtils.isEmpty(ed_title.getText().toString())) {
                            device.setSubName(ed_title.getText().toString());
                            device.update();
                            RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_EDIT_GROUP_RESULT"));
                            setEditMode(!adapter.isOn());
                        } else {
                            showToast(activity.getString(R.string.tip_edit_name));
                        }
                    } else {
                        setEditMode(!adapter.isOn());
                    }
                }
                break;
        }
    }

    /**
     * The device whose removal is in progress, or null when none is; onEvent, onDestroy and the
     * force dialog all check it.
     */
    Device deviceToDelete = null;
    /**
     * Created during activity construction, so it posts to the main thread's looper.
     */
    Handler handler = new Handler();

    /**
     * With a UUID, the reset goes out with its 64-bit hash through MeshDeviceCommands; without
     * one, only the id and reset key go to MeshScanController.
     */
    private void removeDeviceFromMesh(Device device) {
        UUID uuid = device.getCsrUuid();
        if (uuid != null) {
            long hash = MeshService.getDeviceHash64FromUuid(uuid);
            MeshDeviceCommands.resetDevice(device.getCsrDeviceId(), hash, device.get_reset_key());
        } else {
            MeshScanController.resetDevice(device.getCsrDeviceId(), device.get_reset_key());
        }
    }

    /**
     * The reset is sent before the scan stops and the record is deleted, because deleting locally
     * clears the pending device.
     */
    void removeDevice(Device device) {
        removeDeviceFromMesh(device);
        stopDeviceScan();
        deleteDeviceLocally(device);
    }

    private void startDeviceScan() {
        // Each call posts its own 15000 ms (15 s) timeout; deleteDeviceLocally removes all of
        // them.
        handler.postDelayed(scanTimeoutTask, 15000);
        MeshScanController.setContinuousScanning(true);
    }

    private void stopDeviceScan() {
        MeshScanController.setContinuousScanning(false);
    }

    /**
     * Runs only if no removal has finished within 15 s; it stops the scan and offers a local-only
     * delete.
     */
    private Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            stopDeviceScan();
            showForceDeleteDialog();
        }
    };

    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        LogUtils.warn("greenowl:", event.type.name());

        // Only CONFIG_INFO replies are handled, and only those from the device being deleted. The
        // Info value is an index into DeviceInfo.values(). UUID_LOW is stored, then UUID_HIGH is
        // requested. Once UUID_HIGH is stored, removal starts on the Bluetooth channel.
        switch (event.type) {
            case CONFIG_INFO:
                int deviceHashSrc = event.data.getInt("DeviceIdSrc");
                DeviceInfo info = DeviceInfo.values()[event.data.getInt("Info")];
                if (deviceToDelete != null && deviceHashSrc == deviceToDelete.getCsrDeviceId()) {
                    if (info == DeviceInfo.UUID_LOW) {
                        long uuid = event.data.getLong("Information");
                        deviceToDelete.setUuidLow(uuid);
                        MeshDeviceCommands.requestInfo(deviceToDelete.getCsrDeviceId(), DeviceInfo.UUID_HIGH);
                    } else if (info == DeviceInfo.UUID_HIGH) {
                        long uuid = event.data.getLong("Information");
                        deviceToDelete.setUuidHigh(uuid);
                        // remove device if both uuids received
                        if (MeshLibraryManager.getInstance().getChannel() == MeshLibraryManager.MeshChannel.BLUETOOTH) {
                            removeDevice(deviceToDelete);
                        }
                    }
                }
                break;
        }
    }

    /**
     * The dialog appears only if the deletion is still pending when the timeout fires. Confirming
     * deletes locally without any mesh reset.
     */
    void showForceDeleteDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getDialogHelper().dismissLoading();
                if (deviceToDelete != null) {
                    DialogFactory.createConfirmDialog(GroupActivity.this,
                            getString(R.string.delete_device),
                            getString(R.string.forcing_delete_device),
                            new Runnable() {
                                @Override
                                public void run() {
                                    deleteDeviceLocally(deviceToDelete);
                                }
                            }).show();
                }
            }
        });
    }

    /**
     * Returns every selectable group icon except the current one; a resid of 0 or less counts as
     * area_bedroom. For example, values [A, B, area_bedroom] with resid 0 give [A, B].
     * Integer.valueOf makes remove drop that value rather than the element at that index, and only
     * its first occurrence is removed.
     */
    List<Integer> getSelectableIcons() {
        List<Integer> list = new ArrayList<>();
        list.addAll(DeviceDao.INSTANCE.groupSelectedIcons.values());
        int iconId = device.getResid();
        if (iconId <= 0) iconId = R.drawable.area_bedroom;
        list.remove(Integer.valueOf(iconId));
        return list;
    }
}
