/*
 * Shows and edits one group device loaded from DeviceDao by the "did" extra: its name, a
 * background picture or stock icon, and a grid of its member devices. setupViews fills the screen
 * and subscribes to the RxBus for icon choices, member-list changes and delete requests, while the
 * activity is also registered on App.mainBridge so the @Subscribe method onEvent receives
 * MeshResponseEvent posts. Deleting a member starts in confirmDelete, which either asks the mesh
 * for the member's UUID (answered in onEvent) or goes straight to resetAndDelete, and deleteDevice
 * finishes it; pendingDevice and a 15-second handler callback tie these steps together. A new
 * picture passes through onActivityResult as gallery pick or camera shot, then crop, then a file
 * check, with photoPath kept across recreation by onSaveInstanceState. Edit mode, toggled by the
 * right-hand button, gates renaming and picture changes outside demo mode.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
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
import com.calterex.csrmeshdemo2.api.MeshDeviceCommands;
import com.calterex.csrmeshdemo2.api.MeshLibraryManager;
import com.calterex.csrmeshdemo2.api.MeshScanController;
import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.DeviceAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.DialogFactory;
import com.ralrolin.yade.ui.dialog.LCDSetWallpaperDialog;
import com.ralrolin.yade.ui.dialog.SelectPhotoDialog;
import com.ralrolin.yade.ui.fragment.MainFragment;
import com.ralrolin.yade.ui.fragment.yadeRecyclerView;
import com.ralrolin.yade.utils.ImageUtils;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ScreenUtil;
import com.ralrolin.yade.ui.view.decoration.SpacingItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import lib.dialog.kit.listener.ActionCallback;
import lib.base.ui.listener.OnItemClickListener;
import rx.functions.Action1;

public class LCDPanelActivity extends BaseActivity {
    private Device device;
    private DeviceAdapter adapter;
    /**
     * Built from the external storage root when the class is loaded, so it is fixed for the whole
     * process.
     */
    private static final String tempGroupUri = "file:///" + Environment.getExternalStorageDirectory().getPath() + "/tempGroup.jpg";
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
    /**
     * Number of grid columns; setupViews also uses it to work out the width of each cell.
     */
    private int spanCount = 3;
    private File tempFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "tempGroup.jpg");
    private Uri tempUri = Uri.parse(tempGroupUri);
    /**
     * Tapping any member cell opens the device chooser for this group, passing 2, the same value
     * setupViews later checks in tag2 of the choose-devices result before reloading the members.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            MainFragment.startChooseDevice(activity, device.get_id(), 2);
        }
    };
    /**
     * Target file of the picture flow: set to a fresh path before the gallery or camera is
     * launched, used as the crop output, and saved in onSaveInstanceState so it survives the
     * activity being recreated while the other app is in front.
     */
    String photoPath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lcd_panel;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri outputUri;
        Uri dataUri;

        // The request codes form a chain: 102 (gallery pick) and 101 (camera) both hand the image
        // to cropImage with request 103, and the 103 result is then read back from the photoPath
        // file.
        switch (requestCode) {
            case 102:
                //From Gallery
                if (data == null) return;
                outputUri = Uri.parse("file:///" + photoPath);
                dataUri = data.getData();
                // The crop writes into the same photoPath file and reports back with request 103.
                ImageUtils.cropImage(dataUri, 300, outputUri, LCDPanelActivity.this, 103);
                break;
            case 101:
                //From Camera
                if (resultCode != RESULT_OK) return;
                outputUri = Uri.parse("file:///" + photoPath);
                dataUri = ImageUtils.getFileUri(this, new File(photoPath));
                ImageUtils.cropImage(dataUri, 300, outputUri, LCDPanelActivity.this, 103);
                break;
            case 103:
                //Set Picture
                File checkFile = new File(photoPath);
                if (checkFile.exists()) {
                    Uri finalUri = Uri.parse("file:///" + photoPath);
                    device.setBgImage(photoPath);
                    // finalUri.getPath() turns the file URI back into a plain path for
                    // decodeBitmap; a null bitmap leaves the current picture in place.
                    Bitmap bitmap = MainFragment.decodeBitmap(finalUri.getPath());
                    if (bitmap != null) iv_bedroom.setImageBitmap(bitmap);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores photoPath so that a crop result arriving after recreation still finds its file.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
        setupViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }


    /**
     * The group named by the "did" extra: its name, picture and members; the bus tells of a new
     * icon, chosen members and a member to delete, the mesh of the UUID of that member.
     */
    void setupViews() {
        // A missing "did" extra falls back to -1; the lines below use device without a null check,
        // so the caller must pass the id of a stored group.
        device = DeviceDao.INSTANCE.getDevice(getIntent().getIntExtra("did", -1));
        ed_title.setText(device.getSubName());
        // A stored picture path takes priority over the stock icon; an empty string, which is what
        // choosing an icon sets, falls through to groupIcons_x keyed by resIndex.
        if (device.getBgImage() != null && device.getBgImage().length() > 0) {
            Bitmap bitmap = MainFragment.decodeBitmap(device.getBgImage());
            if (bitmap != null) iv_bedroom.setImageBitmap(bitmap);
        } else if (DeviceDao.INSTANCE.groupIcons_x.containsKey(device.getResIndex())) {
            iv_bedroom.setImageResource(DeviceDao.INSTANCE.groupIcons_x.get(device.getResIndex()));
        }
        mGridRecyclerView.setLayoutManager(new GridLayoutManager(activity, spanCount));
        SpacingItemDecoration itemDecoration = ScreenUtil.createItemDecoration(getResources().getColor(R.color.common_view_bg));
        mGridRecyclerView.addItemDecoration(itemDecoration);
        // The variable height holds the portrait screen width. The cell size is that width minus
        // spacing on both outer edges and between the columns, divided by spanCount; for example,
        // width 1080 and spacing 12 give (1080 - 12 * 4) / 3 = 344.
        int height = ScreenUtil.getPortraitWidth(activity);
        adapter = new DeviceAdapter(activity, height, (height - itemDecoration.getSpacing() * (spanCount + 1)) / spanCount, true);
        adapter.removable = false;
        mGridRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(itemClickListener);
        // Members come from refresh_devicelist(device), whose deviceList fills the grid; the same
        // call runs again when a matching choose-devices result arrives.
        adapter.setDevices(DeviceDao.INSTANCE.refresh_devicelist(device).deviceList);
        // Registers for mesh responses handled in onEvent; onDestroy unregisters.
        App.mainBridge.register(this);
        RxBus.INSTANCE.toObserverable().compose(RxTransformers.bindActivityLifecycle(this)).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // The subscription is composed with bindActivityLifecycle(this); anything on the
                // bus that is not a BaseEvent is ignored.
                if (!(o instanceof BaseEvent)) return;
                BaseEvent event = (BaseEvent) o;
                // Choosing a stock icon clears bgImage to an empty string, so the icon branch in
                // setupViews applies the next time the group is shown.
                if (event.getKey().equals(AppConstants.EventTags.groupIconTag)) {
                    device.setResIndex((Integer) event.getObj());
                    device.setBgImage("");
                    if (DeviceDao.INSTANCE.groupIcons_x.containsKey(device.getResIndex())) {
                        iv_bedroom.setImageResource(DeviceDao.INSTANCE.groupIcons_x.get(device.getResIndex()));
                    }
                } else if (event.getKey().equals("event_bus_TAG_CHOOSE_DEVICES_RESULT") && Integer.valueOf(2).equals(event.tag2)) {
                    adapter.setDevices(DeviceDao.INSTANCE.refresh_devicelist(device).deviceList);
                } else if (event.getKey().equals("TAG_UI_REMOVE_DEVICE") && adapter.equals(event.tag2)) {
                    confirmDelete((Device) event.getObj());
                }
            }
        });
        // The screen starts in view mode; setEditMode returns at once in demo mode.
        setEditMode(false);
    }

    /**
     * On confirm the member is reset over the mesh once its UUID is known (onEvent); after 15 s
     * without it the user may force the delete.
     */
    void confirmDelete(final Device d) {
        DialogFactory.createConfirmDialog(this, getString(R.string.delete_device), getString(R.string.delete_device2), new Runnable() {
            @Override
            public void run() {
                // pendingDevice marks a delete in progress; onEvent, onDestroy and the timeout all
                // read it.
                pendingDevice = d;
                getDialogHelper().showLoading(getSupportFragmentManager());
                // The 15000 ms timeout is removed by deleteDevice and by onDestroy; if it fires,
                // scanning stops and a force-delete dialog appears.
                handler.postDelayed(confirmDeleteRunnable, 15000);
                // Continuous scanning stays on until disableScan, which resetAndDelete, the
                // timeout and onDestroy (while a delete is pending) call.
                MeshScanController.setContinuousScanning(true);
                // Without a stored UUID the mesh is asked for the low half first, and pendingInfo
                // records what was requested. With a UUID but a channel other than BLUETOOTH
                // nothing is sent, and only the timeout can finish the delete.
                if (d.getCsrUuid() == null) {
                    MeshDeviceCommands.requestInfo(d.getCsrDeviceId(), pendingInfo = DeviceInfo.UUID_LOW);
                } else if (MeshLibraryManager.getInstance().getChannel() == MeshLibraryManager.MeshChannel.BLUETOOTH) {
                    resetAndDelete(d);
                }
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.mainBridge.unregister(this);
        // Removing the timeout keeps showDeleteConfirm from running after the activity is gone;
        // scanning is switched off only if a delete was still pending.
        handler.removeCallbacks(confirmDeleteRunnable);
        if (pendingDevice != null) {
            disableScan();
        }
    }

    @Override
    @OnClick({R.id.iv_left, R.id.tv_left, R.id.tv_right, R.id.iv_bedroom, R.id.iv_bedroom_edit, R.id.rl_left})
    public void onClick(View view) {
        int id = view.getId();
        BaseEvent mBaseEvent;
        switch (id) {
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_left:
                // All three back controls announce an edit-group result before closing, whether or
                // not anything changed.
                mBaseEvent = new BaseEvent("event_bus_tag_EDIT_GROUP_RESULT");
                RxBus.INSTANCE.send(mBaseEvent);
                finish();
                break;
            case R.id.tv_right: {
                // In demo mode the button saves the name and closes at once; otherwise it toggles
                // edit mode, saving the name only when leaving it, that is, while adapter.isOn()
                // is true.
                if (AppConstants.isDemo) {
                    if (TextUtils.isEmpty(ed_title.getText().toString())) {
                        showToast("The Name Of The  Group Can Not Be Empty!");
                        break;
                    }
                    device.setSubName(ed_title.getText().toString());
                    device.update();
                    RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_EDIT_GROUP_RESULT"));
                    finish();
                } else {
                    if (adapter.isOn()) {
                        // An empty name keeps edit mode on, because break leaves the switch before
                        // setEditMode runs.
                        if (TextUtils.isEmpty(ed_title.getText().toString())) {
                            showToast("The Name Of The  Group Can Not Be Empty!");
                            break;
                        }
                        device.setSubName(ed_title.getText().toString());
                        device.update();
                        RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_EDIT_GROUP_RESULT"));
                    }
                    setEditMode(!adapter.isOn());
                }
            }
            break;
            case R.id.iv_bedroom:
            case R.id.iv_bedroom_edit:
                // Picture changes are allowed only in demo mode or while editing.
                if (AppConstants.isDemo || adapter.isOn()) {
                    final LCDSetWallpaperDialog addPhotoDialog = new LCDSetWallpaperDialog(this);
                    addPhotoDialog.setChooseListener(new ActionCallback() {
                        @Override
                        public void onAction() {
                            // A fresh photoPath is created before the picker starts; it becomes
                            // the crop output in onActivityResult.
                            photoPath = ImageUtils.createImagePath();
                            Intent photoIntent = new Intent(Intent.ACTION_PICK, null);
                            photoIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                            startActivityForResult(photoIntent, 102);
                            addPhotoDialog.dismiss();
                        }
                    });

                    addPhotoDialog.setCameraListener(new ActionCallback() {
                        @Override
                        public void onAction() {
                            photoPath = ImageUtils.createImagePath();
                            // The camera writes into the photoPath file and returns with request
                            // 101.
                            ImageUtils.takePhoto(LCDPanelActivity.this, 101, new File(photoPath));
                            addPhotoDialog.dismiss();
                        }
                    });

                    addPhotoDialog.setSelectDefaultListener(new ActionCallback() {
                        @Override
                        public void onAction() {
                            // The stock-icon dialog reports its choice on the RxBus under
                            // groupIconTag, which setupViews handles; checkedPositions receives
                            // every group icon except the current one, as worked out by
                            // getSelectableIcons.
                            SelectPhotoDialog dialog = new SelectPhotoDialog(LCDPanelActivity.this);
                            dialog.onCreateView();
                            dialog.eventTag = AppConstants.EventTags.groupIconTag;
                            dialog.checkedPositions.addAll(getSelectableIcons());

                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setCancelable(true);
                            dialog.show();
                        }
                    });

                    addPhotoDialog.show();
                }
                break;

        }

    }


    /**
     * Handler bound to the looper of the thread that constructs the activity, used only for the
     * delete timeout.
     */
    Handler handler = new Handler();

    /**
     * The order matters: the reset is sent while the device record still exists, scanning then
     * stops, and deleteDevice removes the local record on the UI thread.
     */
    void resetAndDelete(Device d) {
        resetDevice(d);
        disableScan();
        deleteDevice(d);
    }

    /**
     * Device awaiting deletion, or null; it is set in confirmDelete and cleared at the end of
     * deleteDevice.
     */
    Device pendingDevice = null;
    /**
     * Runs 15 s after a delete is confirmed, unless deleteDevice or onDestroy removes it first.
     */
    private Runnable confirmDeleteRunnable = new Runnable() {
        @Override
        public void run() {
            disableScan();
            showDeleteConfirm();
        }
    };

    void deleteDevice(final Device d) {
        // runOnUiThread is used because resetAndDelete can be reached from onEvent, and this code
        // does not fix which thread that runs on.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getDialogHelper().dismissLoading();

                handler.removeCallbacks(confirmDeleteRunnable);

                // A null device only dismisses the loading indicator and clears pendingDevice.
                if (d != null) {
                    d.delete();
                    adapter.devices.remove(d);
                    adapter.notifyDataSetChanged();
                    // Other screens learn of the deletion through TAG_DELETE_DEVIE, which carries
                    // the device's mesh id.
                    RxBus.INSTANCE.send(new BaseEvent("TAG_DELETE_DEVIE", Integer.valueOf(d.getCsrDeviceId())));
                    showToastRes(R.string.tip_delete_success);
                }
                pendingDevice = null;
            }
        });
    }

    void resetDevice(Device d) {
        final UUID uuid = d.getCsrUuid();
        // With a UUID the reset is addressed by its 64-bit hash from
        // MeshService.getDeviceHash64FromUuid; otherwise MeshScanController resets by device id
        // alone. Both calls pass the device's reset key.
        if (uuid != null) {
            long deviceHash64 = MeshService.getDeviceHash64FromUuid(uuid);
            MeshDeviceCommands.resetDevice(d.getCsrDeviceId(), deviceHash64, d.get_reset_key());
        }else MeshScanController.resetDevice(d.getCsrDeviceId(), d.get_reset_key());
    }


    void disableScan() {
        MeshScanController.setContinuousScanning(false);
    }

    void setEditMode(boolean bl) {
        if (AppConstants.isDemo) {
            return;
        }
        // true unlocks the title, shows the picture edit icon and switches the adapter on; false
        // locks them and restores the edit label.
        if (bl == true) {
            ed_title.setEnabled(true);
            ed_title.setFocusable(true);

            ed_title.setFocusableInTouchMode(true);

            ed_title.setBackgroundColor(getResources().getColor(R.color.white));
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


    // Collects the UUID halves of the pending device, then resets and deletes it over Bluetooth
    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        LogUtils.warn("devuser:",event.type.name());
        switch (event.type) {
            case CONFIG_INFO: {
                int srcID = event.data.getInt("DeviceIdSrc");
                // Info is an ordinal into DeviceInfo.values(); replies from any other device, or
                // replies that arrive when nothing is pending, are ignored.
                DeviceInfo info = DeviceInfo.values()[event.data.getInt("Info")];
                if (pendingDevice != null && srcID == pendingDevice.getCsrDeviceId()) {
                    // The low half comes first, then the high half is requested; the reset runs
                    // only after both have arrived and only on BLUETOOTH, otherwise the timeout
                    // remains the way out.
                    if (info == DeviceInfo.UUID_LOW) {
                        pendingDevice.setUuidLow(event.data.getLong("Information"));
                        MeshDeviceCommands.requestInfo(pendingDevice.getCsrDeviceId(), pendingInfo = DeviceInfo.UUID_HIGH);
                        return;
                    } else if (info == DeviceInfo.UUID_HIGH) {
                        pendingDevice.setUuidHigh(event.data.getLong("Information"));
                        if (MeshLibraryManager.getInstance().getChannel() == MeshLibraryManager.MeshChannel.BLUETOOTH) {
                            resetAndDelete(pendingDevice);
                        }
                    }
                }
            }

        }
    }

    /**
     * The last DeviceInfo requested from the pending device; confirmDelete and onEvent write it.
     */
    private DeviceInfo pendingInfo = null;

    void showDeleteConfirm() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getDialogHelper().dismissLoading();


                // If deleteDevice already ran, pendingDevice is null and no dialog opens;
                // confirming forces a local delete without any mesh reset.
                if (pendingDevice != null) {
                    DialogFactory.createConfirmDialog(LCDPanelActivity.this,
                            getString(R.string.delete_device),
                            getString(R.string.forcing_delete_device),
                            new Runnable() {
                                @Override
                                public void run() {
                                    deleteDevice(pendingDevice);
                                }
                            }).show();
                }
            }
        });
    }


    /**
     * Starts from all values of groupSelectedIcons and removes one occurrence of the current icon,
     * using area_bedroom when getResid() is 0 or less; for example, icons [A, B, area_bedroom]
     * with resid 0 give [A, B].
     */
    List<Integer> getSelectableIcons() {
        List<Integer> res = new ArrayList<>();
        Collection<Integer> icons = DeviceDao.INSTANCE.groupSelectedIcons.values();
        res.addAll(icons);
        int curIcon = device.getResid() <= 0 ? R.drawable.area_bedroom : device.getResid();
        res.remove(Integer.valueOf(curIcon));
        return res;
    }
}
