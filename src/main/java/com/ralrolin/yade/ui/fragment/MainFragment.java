/*
 * Shows the current place's scenes in a vertical list and its devices in a two-column grid. Both
 * lists are read off the main thread through RxJava and reloaded when RxBus events arrive. Static
 * helpers send a tapped device to its screen through an ordered chain of type checks, and also
 * start the choose-device and add-device flows. Deleting a device is a chain of steps that share
 * pendingDevice: a confirmation dialog, scene removal, continuous scanning with a 15 s timeout, a
 * UUID request answered in onEvent, then reset and removal on the UI thread. Bridge status changes
 * and finished device loads both feed requestDeviceStates, which queries only once both have
 * happened.
 */
package com.ralrolin.yade.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.bluetooth.SceneMonitorManager;
import lib.base.ui.listener.OnItemClickListener;
import lib.dialog.kit.listener.ActionCallback;
import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmesh2.DeviceInfo;
import com.calterex.csrmesh2.MeshService;
import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.CsrMeshApiWrapper;
import com.calterex.csrmeshdemo2.SceneController;
import com.calterex.csrmeshdemo2.SceneManager;
import com.calterex.csrmeshdemo2.api.MeshDeviceCommands;
import com.calterex.csrmeshdemo2.api.MeshLibraryManager;
import com.calterex.csrmeshdemo2.api.MeshScanController;
import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.base.DBBase;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.activity.Device.CurtainDT82TVActivity;
import com.ralrolin.yade.ui.activity.Device.CurtainEditActivity;
import com.ralrolin.yade.ui.activity.Device.CurtainEditActivity2;
import com.ralrolin.yade.ui.activity.Device.DDSB2Activity;
import com.ralrolin.yade.ui.activity.Device.DDSBActivity;
import com.ralrolin.yade.ui.activity.Device.DeviceEditActivity;
import com.ralrolin.yade.ui.activity.Device.DeviceGR10BActivity;
import com.ralrolin.yade.ui.activity.Device.DeviceGR12BActivity;
import com.ralrolin.yade.ui.activity.Device.DeviceGR13BActivity;
import com.ralrolin.yade.ui.activity.Device.DeviceGR15BActivity;
import com.ralrolin.yade.ui.activity.Device.DeviceMR8BActivity;
import com.ralrolin.yade.ui.activity.Device.DeviceMRT12BActivity;
import com.ralrolin.yade.ui.activity.Device.DeviceMusicRemoteActivity;
import com.ralrolin.yade.ui.activity.Device.DeviceSI08BActivity;
import com.ralrolin.yade.ui.activity.Device.DeviceSonosActivity;
import com.ralrolin.yade.ui.activity.Device.DeviceTR6BEMActivity;
import com.ralrolin.yade.ui.activity.Device.DeviceTRNBActivity;
import com.ralrolin.yade.ui.activity.Device.Dimmer3ChannelEditActivity;
import com.ralrolin.yade.ui.activity.Device.DryNodeActivity;
import com.ralrolin.yade.ui.activity.Device.GR1000BEditActivity;
import com.ralrolin.yade.ui.activity.Device.SR350Activity;
import com.ralrolin.yade.ui.activity.Device.ThermoregulatorActivity;
import com.ralrolin.yade.ui.activity.other.ChooseDeviceActivity;
import com.ralrolin.yade.ui.activity.other.Dimmer2ChannelEditActivity;
import com.ralrolin.yade.ui.activity.other.GroupActivity;
import com.ralrolin.yade.ui.activity.other.LCDPanelActivity;
import com.ralrolin.yade.ui.activity.other.NewDeviceActivity;
import com.ralrolin.yade.ui.activity.other.RGBDeviceEditActivity;
import com.ralrolin.yade.ui.activity.other.ShareHelper;
import com.ralrolin.yade.ui.activity.other.SocketEditActivity;
import com.ralrolin.yade.ui.activity.other.SocketTotalEActivity;
import com.ralrolin.yade.ui.adapter.DeviceAdapter;
import com.ralrolin.yade.ui.adapter.SceneAdapter;
import com.ralrolin.yade.ui.base.BaseVisibleFragment;
import com.ralrolin.yade.ui.dialog.AddBottomDialog;
import com.ralrolin.yade.ui.dialog.DialogFactory;
import com.ralrolin.yade.ui.dialog.EditSceneDialog;
import com.ralrolin.yade.ui.dialog.ChooseConnectionDialog;
import com.ralrolin.yade.ui.dialog.SelectControlGroupDialog;
import com.ralrolin.yade.ui.dialog.SetLevelDialog;
import com.ralrolin.yade.ui.view.decoration.GalleryDividerDecoration;
import com.ralrolin.yade.utils.ImageUtils;
import com.ralrolin.yade.utils.IntentUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.RxTransformers;
import com.ralrolin.yade.utils.ScreenUtil;
import com.ralrolin.yade.utils.ThreadPools;
import com.ralrolin.yade.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

/**
 * The fragment itself is handed to SceneAdapter as one of its two listeners, and onItemClick
 * treats its position as an index into that adapter's scenes.
 */
public class MainFragment extends BaseVisibleFragment implements OnItemClickListener {
    /**
     * Package-visible so GroupItemUpdater can log under the same tag.
     */
    static String LOG_TAG = "solotiger";
    @BindView(R.id.tv_edit)
    TextView mTvEdit;
    @BindView(R.id.tv_brigde)
    TextView tv_brigde;
    @BindView(R.id.tv_test)
    TextView tv_test;

    @BindView(R.id.tv_test2)
    TextView tv_test2;
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.mRecyclerView1)
    RecyclerView mGridRecyclerView;
    @BindView(R.id.fl_main)
    FrameLayout fl_main;
    private SceneAdapter sceneAdapter;
    private GridLayoutManager gridLayoutManager;
    private Context context;
    /**
     * Column count passed to the GridLayoutManager of the device grid.
     */
    private int gridSpanCount = 2;
    /**
     * Holds only refreshRunnable, the deletion timeout. It is created with no looper argument, so
     * it posts to the looper of the thread that builds the fragment.
     */
    Handler scanHandler = new Handler();
    /**
     * Carries the delayed syncTime calls. onDestroy clears everything on it so no sync fires after
     * the fragment is gone.
     */
    Handler delayHandler = new Handler();
    /**
     * Set by the scene click listener and read when a scene icon event arrives. If it is still
     * null, that event is dropped.
     */
    Scene selectedScene = null;
    private OnItemClickListener sceneClickListener = null;
    OnItemClickListener addDeviceClickListener = null;
    boolean unused = false;

    /**
     * Turns true after the first completed device load and never goes back to false.
     * requestDeviceStates needs it, so no state query is sent before the grid has devices.
     */
    boolean deviceListLoaded = false;
    SceneManager meshManager = SceneManager.getInstance();
    android.support.v7.widget.helper.ItemTouchHelper dragHelper = null;
    /**
     * Fragment-local flag that updateBridgeStatus uses to act only on transitions. It is separate
     * from AppConstants.bridgeConnected, which gates scene taps in onItemClick.
     */
    boolean bridgeConnected = false;
    /**
     * The devices list of this adapter is the one list that loads, drags, deletes and state
     * updates all change. GroupItemUpdater also reads its selectionMode.
     */
    DeviceAdapter deviceAdapter;

    /**
     * Static counter for the sample devices built by createDevice. Each call takes the current
     * value and then increments it, so ids stay distinct within a process but start again at this
     * value in a new process.
     */
    static int nextCsrDeviceId = 52951;

    /**
     * The device whose deletion is in progress. confirmDelete sets it, onEvent matches mesh
     * replies against it, showForceDeleteDialog checks it, and removeDevice clears it.
     */
    Device pendingDevice = null;


    /**
     * Deletion timeout, posted 15 s after startScanning. removeDevice cancels it on success; if it
     * fires first, scanning stops and the user is offered a forced delete.
     */
    private Runnable refreshRunnable = new Runnable() {
        public void run() {
            stopScanning();
            showForceDeleteDialog();
        }
    };

    /**
     * The first matching check decides the screen, so order matters: a TR device never reaches the
     * model checks below, and a type 7 device never reaches the RGB check. bDirect only adds the
     * xmode and channel extras for the 2- and 3-channel dimmer and switch screens.
     */
    public static void openDeviceActivity(final Context context, final Device device, boolean bDirect) {

        // Type 0 is treated as a group here: it opens group screens and passes its own id as
        // parent_id.
        if (device.getType() == 0) {
            final int rgb = device.is_group_control_allowed();
            // A non-zero value from is_group_control_allowed shows a chooser instead of opening a
            // screen directly. The same value is later sent as device_type to the RGB editor.
            if (rgb != 0) {
                SelectControlGroupDialog itemDialog;
                (itemDialog = new SelectControlGroupDialog(context)).singleListener = new ActionCallback() {
                    @Override
                    public void onAction() {
                        final Intent intent = new Intent(context, GroupActivity.class);
                        intent.putExtra("parent_id", device.get_id());
                        intent.putExtra("did", device.getCsrDeviceId());
                        IntentUtil.startActivitySafely(context, intent);
                    }
                };
                // The other choice opens the RGB editor for the group's csr id, carrying the value
                // returned by is_group_control_allowed.
                itemDialog.groupListener = new ActionCallback() {
                    @Override
                    public void onAction() {
                        final Intent intent = new Intent(context, RGBDeviceEditActivity.class);
                        intent.putExtra("did", device.getCsrDeviceId());
                        intent.putExtra("device_type", rgb);
                        IntentUtil.startActivitySafely(context, intent);
                    }
                };
                itemDialog.show();
                return;
            }
            // A group holding an LCD panel (GR1000B) opens the LCD panel group screen.
            boolean lcdPanel = false;
            // OR-accumulating over every member means one GR1000B member is enough to pick the LCD
            // panel screen. An empty member list keeps GroupActivity.
            for (Device member : device.deviceList) lcdPanel |= member.is_gr1000b();
            final Intent intent = new Intent(context, lcdPanel ? LCDPanelActivity.class : GroupActivity.class);
            intent.putExtra("parent_id", device.get_id());
            intent.putExtra("did", device.getCsrDeviceId());
            IntentUtil.startActivitySafely(context, intent);
            return;
        } else {
            final int type = device.getType();
            Intent intent = null;
            // The TR branch only picks the activity; the did extra and the start happen in the
            // shared tail at the end.
            if (device.is_tr_device()) {
                intent = new Intent(context, DeviceTRNBActivity.class);
            } else {
                // Each of these model checks starts its own activity and returns at once, so the
                // checks after a match never run.
                boolean b = device.is_gr10b();
                if (b) {
                    IntentUtil.startActivitySafely(context, new Intent(context, DeviceGR10BActivity.class).putExtra("did", device.getCsrDeviceId()));
                    return;
                }
                b = device.is_gr12b();
                if (b) {
                    intent = new Intent(context, DeviceGR12BActivity.class);
                    intent.putExtra("did", device.getCsrDeviceId());
                    IntentUtil.startActivitySafely(context, intent);
                    return;
                }
                b = device.is_gr13b();
                if (b) {
                    intent = new Intent(context, DeviceGR13BActivity.class);
                    intent.putExtra("did", device.getCsrDeviceId());
                    IntentUtil.startActivitySafely(context, intent);
                    return;
                }
                b = device.is_gr15b();
                if (b) {
                    intent = new Intent(context, DeviceGR15BActivity.class);
                    intent.putExtra("did", device.getCsrDeviceId());
                    IntentUtil.startActivitySafely(context, intent);
                    return;
                }
                b = device.is_gr1000b();
                if (b) {
                    intent = new Intent(context, GR1000BEditActivity.class);
                    intent.putExtra("did", device.getCsrDeviceId());
                    IntentUtil.startActivitySafely(context, intent);
                    return;
                }
                b = device.issr350_device();
                if (b) {
                    intent = new Intent(context, SR350Activity.class);
                    intent.putExtra("did", device.getCsrDeviceId());
                    IntentUtil.startActivitySafely(context, intent);
                    return;
                }
                b = device.is_drynode_device();
                if (b) {
                    intent = new Intent(context, DryNodeActivity.class);
                    intent.putExtra("did", device.getCsrDeviceId());
                    IntentUtil.startActivitySafely(context, intent);
                    return;
                }
                b = device.isddsb_device();
                if (b) {
                    intent = new Intent(context, DDSBActivity.class);
                    intent.putExtra("did", device.getCsrDeviceId());
                    IntentUtil.startActivitySafely(context, intent);
                    return;
                }
                // A type 7 device opens a screen only if it is DT82TV or has a positive curtain
                // type. Otherwise the dialog_select_curtain_title text is shown as a toast and
                // nothing opens.
                if (type == 7) {
                    if (device.isDT82TV() || device.getCurtain_type() > 0) {
                        if (device.isDT82TV()) {
                            intent = new Intent(context, CurtainDT82TVActivity.class);
                            intent.putExtra("did", device.getCsrDeviceId());
                            IntentUtil.startActivitySafely(context, intent);
                        } else {
                            // Devices with a positive curtain type choose between the two curtain
                            // editors according to is_old_curtain.
                            final boolean b2 = device.is_old_curtain();
                            if (b2) {
                                intent = new Intent(context, CurtainEditActivity.class);
                            } else {
                                intent = new Intent(context, CurtainEditActivity2.class);
                            }
                            intent.putExtra("did", device.getCsrDeviceId());
                            IntentUtil.startActivitySafely(context, intent);
                        }
                        return;
                    }
                    ToastUtil.showText(context, context.getString(R.string.dialog_select_curtain_title));
                    return;
                } else if (device.is_rgb_device()) {
                    intent = new Intent(context, RGBDeviceEditActivity.class);
                } else if (type == 10) {
                    // On tablets a type 10 device opens the total screen for channel 1. On other
                    // devices it falls through to SocketEditActivity through the shared tail.
                    if (AppConstants.isTablet) {
                        intent = new Intent(context, SocketTotalEActivity.class);
                        intent.putExtra("did", device.getCsrDeviceId());
                        intent.putExtra("channel", 1);
                        IntentUtil.startActivitySafely(context, intent);
                        return;
                    }
                    intent = new Intent(context, SocketEditActivity.class);
                } else if (device.is_2channel_dimmer()) {
                    intent = new Intent(context, Dimmer2ChannelEditActivity.class);
                    intent.putExtra("did", device.getCsrDeviceId());
                    if (bDirect) {
                        intent.putExtra("xmode", 1);
                        // The selected-channel flags are sent only in direct mode, so the editor
                        // can preselect the channels that were chosen.
                        intent.putExtra("b_channel1", device.is_channel1_selected());
                        intent.putExtra("b_channel2", device.is_channel2_selected());
                    }
                    IntentUtil.startActivitySafely(context, intent);
                    return;
                } else if (device.is_3channel_switch() || device.is_2channel_switch() || device.is_3channel_dimmer()) {
                    intent = new Intent(context, Dimmer3ChannelEditActivity.class);
                    // Only this editor also receives the parent device id, pid.
                    intent.putExtra("pid", device.parent_device_id);
                    LogUtils.warn(LOG_TAG, "pid=================" + device.parent_device_id);
                    intent.putExtra("did", device.getCsrDeviceId());
                    if (bDirect) {
                        intent.putExtra("xmode", 1);
                        intent.putExtra("b_channel1", device.is_channel1_selected());
                        intent.putExtra("b_channel2", device.is_channel2_selected());
                        intent.putExtra("b_channel3", device.is_channel3_selected());
                        LogUtils.warn(LOG_TAG, "channel:" + device.str_choose_channel + "c2:" + device.is_channel2_selected());
                    }
                    IntentUtil.startActivitySafely(context, intent);
                    return;
                } else {
                    // Devices that match none of these model checks fall back to
                    // DeviceEditActivity.
                    if (device.isMRS485IBDevice()) {
                        intent = new Intent(context, DeviceMusicRemoteActivity.class);
                    } else if (device.isTR6BEMDevice() || device.isPR6BMDevice()) {
                        intent = new Intent(context, DeviceTR6BEMActivity.class);
                    } else if (device.isMTCPBM2Device()) {
                        intent = new Intent(context, DeviceSonosActivity.class);
                    } else if (device.isddsb2_device()) {
                        intent = new Intent(context, DDSB2Activity.class);
                    } else if (device.ismr8b_device()) {
                        intent = new Intent(context, DeviceMR8BActivity.class);
                    } else if (device.ismrt12b_device()) {
                        intent = new Intent(context, DeviceMRT12BActivity.class);
                    } else if (device.ismbt1_device()) {
                        intent = new Intent(context, ThermoregulatorActivity.class);
                    } else if (device.isSI08B()) {
                        intent = new Intent(context, DeviceSI08BActivity.class);
                    } else {
                        intent = new Intent(context, DeviceEditActivity.class);
                    }
                }
            }
            // Shared tail for the branches that only choose an activity (TR, RGB, non-tablet
            // socket and the model list): it adds the did extra and starts the screen.
            if (intent != null) {
                intent.putExtra("did", device.getCsrDeviceId());
                IntentUtil.startActivitySafely(context, intent);
            }
        }
    }

    /**
     * Events are told apart by their key string. The subscription is tied to the fragment's
     * lifecycle through bindFragmentLifecycle, and objects that are not a BaseEvent are ignored.
     */
    private void registerRxBusObserver() {
        RxBus.INSTANCE.toObserverable().compose(RxTransformers.bindFragmentLifecycle(this)).subscribe(new Action1<Object>() {
            @Override
            public void call(final Object o) {
                if (o instanceof BaseEvent) {
                    final BaseEvent baseEvent = (BaseEvent) o;
                    if (baseEvent.getKey().equals("event_bus_tag_refresh_scene")) {
                        MainFragment.this.loadScenes();
                    } else if (baseEvent.getKey().equals("event_bus_tag_new_device")) {
                        // The payload is cast unchecked to a device list. loadDevicesWithNew
                        // reloads the grid and then queries only these devices.
                        final ArrayList<Device> list = (ArrayList<Device>) baseEvent.getObj();
                        MainFragment.this.loadDevicesWithNew(list);
                    } else if (baseEvent.getKey().equals("event_bus_tag_EDIT_GROUP_RESULT") || baseEvent.getKey().equals("event_bus_tag_add_device")) {
                        MainFragment.this.loadDevices();
                    } else {
                        // The icon index is mapped through SceneDao.get_resIndex before it is
                        // stored, and the scene is saved with update before the list redraws.
                        if (baseEvent.getKey().equals(AppConstants.EventTags.sceneIconTag)) {
                            final int iconIndex = (int) baseEvent.getObj();
                            if (MainFragment.this.selectedScene != null) {
                                MainFragment.this.selectedScene.setResIndex(SceneDao.INSTANCE.get_resIndex(iconIndex));
                                MainFragment.this.selectedScene.update();
                                MainFragment.this.sceneAdapter.notifyDataSetChanged();
                                return;
                            }
                            return;
                        } else if (baseEvent.getKey().equals("event_bus_TAG_CHANGE_PLACE")) {
                            MainFragment.this.loadScenes();
                            MainFragment.this.loadDevices();
                            return;
                        } else if (baseEvent.getKey().equals("event_bus_tag_TAG_TAG_CHANGE_CURTAIN")) {
                            final Device d = (Device) baseEvent.getObj();
                            MainFragment.this.deviceAdapter.updateDevice(d);
                            return;
                        } else {
                            if (baseEvent.getKey().equals("event_bus_TAG_CHOOSE_DEVICES_RESULT")) {
                                // Only a result with tag2 equal to 2 is handled here. tag1 is read
                                // as a group id, and the first type 0 device with that id is
                                // refreshed at its current grid index. If nothing matches, nothing
                                // happens.
                                if ((int) baseEvent.tag2 == 2) {
                                    final int groupId = (int) baseEvent.tag1;
                                    for (int i = 0; i < MainFragment.this.deviceAdapter.devices.size(); ++i) {
                                        final Device group = MainFragment.this.deviceAdapter.devices.get(i);
                                        if (group.getType() == 0 && group.get_id() == groupId) {
                                            MainFragment.this.loadGroupSubdevices(group, i);
                                            return;
                                        }
                                    }
                                    return;
                                }
                                return;
                            }

                            // For removal, drag and group-state events, tag2 carries the adapter
                            // that sent the event. remove_device and startDrag act only when it is
                            // this fragment's deviceAdapter.
                            if (baseEvent.getKey().equals("TAG_UI_REMOVE_DEVICE")) {
                                remove_device((Device) baseEvent.getObj(), baseEvent.tag2);
                                return;
                            }
                            if (baseEvent.getKey().equals("TAG_UI_START_DRAG")) {
                                startDrag((RecyclerView.ViewHolder) baseEvent.getObj(), baseEvent.tag2);
                                return;
                            }

                            if (baseEvent.getKey().equals("TAG_UPGRADE_GROUP_STATE")) {
                                upgrade_group_state((BaseEvent.EventSettings) baseEvent.getObj());
                                return;
                            }
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * With a known UUID, the reset goes through MeshDeviceCommands with the 64-bit hash derived
     * from that UUID. Without one, MeshScanController resets by csr id and reset key alone.
     */
    private void resetDevice(final Device device) {
        final UUID csrUuid = device.getCsrUuid();
        if (csrUuid != null) {
            MeshDeviceCommands.resetDevice(device.getCsrDeviceId(), MeshService.getDeviceHash64FromUuid(csrUuid), device.get_reset_key());
        } else {
            MeshScanController.resetDevice(device.getCsrDeviceId(), device.get_reset_key());
        }
    }

    /**
     * The arguments shift position: n becomes parent_id and n2 becomes parent_type, while type is
     * fixed at 0 and the destination csr id at -1.
     */
    public static void startChooseDevice(final Context context, final int n, final int n2) {
        startChooseDeviceWithParams(context, 0, n, n2, -1);
    }

    public static void startChooseDeviceWithParams(final Context context, final int type, final int parentId, final int n, final int dirCsrDeviceId) {
        startChooseDeviceActivity(context, type, parentId, n, dirCsrDeviceId, false);
    }

    /**
     * Every parameter goes to ChooseDeviceActivity as an extra under its own key. isDeviceScene is
     * false unless a caller uses this method directly.
     */
    public static void startChooseDeviceActivity(final Context context, final int type, final int parentId,
                                                 final int n, final int dirCsrDeviceId, boolean isDeviceScene) {
        final Intent intent = new Intent(context, ChooseDeviceActivity.class);
        intent.putExtra("parent_type", n);
        intent.putExtra("type", type);
        intent.putExtra("parent_id", parentId);
        intent.putExtra("dst_csr_deviceid", dirCsrDeviceId);
        intent.putExtra("isDeviceScene", isDeviceScene);
        IntentUtil.startActivitySafely(context, intent);
    }

    /**
     * With meshServiceBound set, adding needs a ready Bluetooth channel. Without one (another channel, or
     * no bridge connected) it asks to connect the bridge (ChooseConnectionDialog; without a bridge
     * it also tells so) and returns; the user taps again.
     */
    public static void addDevice(Context context, int add_device_tag) {
        if (AppConstants.meshServiceBound) {
            // With no MeshLibraryManager instance, the tap is ignored silently and nothing is
            // shown.
            if (MeshLibraryManager.getInstance() == null) {
                return;
            }

            if (MeshLibraryManager.getInstance().getChannel() != MeshLibraryManager.MeshChannel.BLUETOOTH) {
                // asks to connect the bridge (Bluetooth) first
                new ChooseConnectionDialog(context).show();
                return;
            } else if (!MeshLibraryManager.getInstance().isChannelReady()) {
                ToastUtil.showText(context, context.getString(R.string.txt_no_bluetooth_channel));
                new ChooseConnectionDialog(context).show();
                return;
            }
            final Intent intent = new Intent(context, NewDeviceActivity.class);
            intent.putExtra("parent_id", PlaceDao.INSTANCE.get_cur_place_id());
            IntentUtil.startActivitySafely(context, intent);
        } else {
            // Without a mesh connection, fill the place with generated sample devices
            ArrayList<Device> objs = new ArrayList<>();

            // Each sample is saved by createDevice and then linked to the current place with
            // parent type 5, the same pair loadDevicesWithNew reads, so it shows in the grid.
            // There are six samples: two MRS485IB, three MTCPB-M2 and one TR6B.
            DBBase device = createDevice("MRS485IB");
            ParentDeviceDao.INSTANCE.addParentDevice(PlaceDao.INSTANCE.get_cur_place_id(), 5, device.get_id());
            objs.add((Device) device);

            device = createDevice("MRS485IB");
            ParentDeviceDao.INSTANCE.addParentDevice(PlaceDao.INSTANCE.get_cur_place_id(), 5, device.get_id());
            objs.add((Device) device);

            device = createDevice("MTCPB-M2");
            ParentDeviceDao.INSTANCE.addParentDevice(PlaceDao.INSTANCE.get_cur_place_id(), 5, device.get_id());
            objs.add((Device) device);

            device = createDevice("MTCPB-M2");
            ParentDeviceDao.INSTANCE.addParentDevice(PlaceDao.INSTANCE.get_cur_place_id(), 5, device.get_id());
            objs.add((Device) device);

            device = createDevice("MTCPB-M2");
            ParentDeviceDao.INSTANCE.addParentDevice(PlaceDao.INSTANCE.get_cur_place_id(), 5, device.get_id());
            objs.add((Device) device);

            device = createDevice("TR6B");
            ParentDeviceDao.INSTANCE.addParentDevice(PlaceDao.INSTANCE.get_cur_place_id(), 5, device.get_id());
            objs.add((Device) device);

            // The observer reloads the grid. State queries for the listed devices run only when
            // meshServiceBound is set, so these samples, built when it is not, are never queried.
            RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_new_device", objs));
        }
    }

    /**
     * A single static dialog: the first call creates it, shows it and makes it non-cancelable, and
     * later calls only move its progress. It stays up until dismissSetLevelDialog and keeps the
     * context of the view from the first call.
     */
    public static void showSetLevelDialog(View view, int progress) {
        if (setLevelDialog == null) {
            setLevelDialog = new SetLevelDialog(view.getContext());
            setLevelDialog.onCreateView();
            setLevelDialog.setUiBeforeShow();
            setLevelDialog.setCanceledOnTouchOutside(false);
            setLevelDialog.setCancelable(false);
            setLevelDialog.show();
        }
        setLevelDialog.setProgress(progress);
    }

    private void startScanning() {
        // The timeout is posted before scanning is switched on. A deletion that gets no reply
        // within 15000 ms therefore ends in showForceDeleteDialog.
        scanHandler.postDelayed(refreshRunnable, 15000L);
        MeshScanController.setContinuousScanning(true);
    }

    private void stopScanning() {
        MeshScanController.setContinuousScanning(false);
    }

    /**
     * Builds and saves a sample device with no mesh behind it. Its uuid is random and is also used
     * as its dmkey, and uuidHash is the hashCode of a second random UUID. The upper-cased name is
     * stored before setTypeByShortName runs, and the record is saved before it is returned so
     * addDevice can link it by get_id.
     */
    static Device createDevice(String s) {
        Device device = null;
        device = DeviceDao.INSTANCE.NewDevice();
        device.setSubName(s.toUpperCase());
        device.setUuid(UUID.randomUUID().toString());
        device.setCsrDeviceId(nextCsrDeviceId++);
        device.setUuidHash(UUID.randomUUID().hashCode());
        device.setTypeByShortName();
        device.setDmkey(device.getUuid());
        device.setHardware_version(12);
        device.setFire_version(2);
        device.setUser_version(19);
        device.save();
        return device;
    }

    static SetLevelDialog setLevelDialog = null;

    /**
     * Clearing the field means the next showSetLevelDialog builds a fresh dialog instead of
     * reusing the dismissed one.
     */
    public static void dismissSetLevelDialog() {
        if (setLevelDialog != null) {
            setLevelDialog.dismiss();
            setLevelDialog = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.context = this.getContext();
        // The listeners must exist before the adapters are built at the lines below, because the
        // adapters take these listener objects when they are created.
        this.initSceneAndAddListeners();
        // 8 is View.GONE, so the two test labels and the bridge status label take no space.
        this.tv_test.setVisibility(8);
        this.tv_test2.setVisibility(8);
        this.tv_brigde.setVisibility(8);

        // Orientation 1 is vertical and the list is not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext(), 1, false);
        this.mRecyclerView.setLayoutManager(layoutManager);
        this.sceneAdapter = new SceneAdapter(this.getContext(), this, this.sceneClickListener);
        this.mRecyclerView.setAdapter(this.sceneAdapter);
        this.gridLayoutManager = new GridLayoutManager(this.context, this.gridSpanCount);
        this.mGridRecyclerView.setLayoutManager(this.gridLayoutManager);
        GalleryDividerDecoration dividerDecoration = (new GalleryDividerDecoration(this.context, this.context.getResources().getColor(R.color.common_view_bg)));
        this.mGridRecyclerView.addItemDecoration(dividerDecoration);
        int screenHeight = ScreenUtil.getPortraitWidth(this.context);
        // Four-fifths of the portrait width, minus four divider widths, shared between two
        // columns. For example, a width of 1080 and a dividerSize of 10 give (864 - 40) / 2 = 412.
        int itemSize = (screenHeight * 4 / 5 - dividerDecoration.dividerSize * 4) / 2;
        ScreenUtil.dpToPx(this.context, itemSize);
        this.deviceAdapter = new DeviceAdapter(this.getActivity(), screenHeight, itemSize, false);
        this.deviceAdapter.setOnItemClickListener(this.addDeviceClickListener);
        this.mGridRecyclerView.setAdapter(this.deviceAdapter);
        SceneMonitorManager.ensureStarted();
        this.loadScenes();
        this.loadDevices();
        // The observer is registered after the adapters exist, because its handlers use both
        // sceneAdapter and deviceAdapter.
        this.registerRxBusObserver();
        // Registers the fragment for MeshResponseEvent delivery to the @Subscribe onEvent method.
        // onDestroy unregisters it.
        App.mainBridge.register(this);
        this.initDragHelper();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri temp = null;
        switch (requestCode) {
            // Request 101 crops the image at tempFile. Request 102 crops the picked image's URI
            // and skips when no data comes back. The crop result 103 falls to default and is not
            // handled here.
            case 101:
                temp = ImageUtils.getFileUri(this.getActivity(), this.tempFile);
                this.cropImage(temp);
                break;
            case 102:
                if (data == null) {
                    break;
                }
                temp = data.getData();
                this.cropImage(temp);
                break;
            default:
                break;
        }

    }

    /**
     * tempFile and tempUri name the same temp.jpg in external storage; one is a File and the other
     * a file URI.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(), "temp.jpg");
    private static final String TEMP_IMAGE_URI_STRING =
            "file:///" + Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";
    private Uri tempUri = Uri.parse(TEMP_IMAGE_URI_STRING);

    /**
     * Asks a crop activity for a square 1:1 crop scaled to 64 by 64. return-data is false, so the
     * JPEG is written to tempUri instead of being returned in the result intent. The result
     * arrives with request code 103.
     */
    public void cropImage(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 64);
        intent.putExtra("outputY", 64);
        intent.putExtra("return-data", false);
        intent.putExtra("output", tempUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        this.startActivityForResult(intent, 103);
    }

    @OnClick({R.id.tv_edit, R.id.tv_test2})
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_edit:
                if (this.deviceAdapter != null) {
                    // Flips the adapter's all-on mode, then labels the button from the new state.
                    // Starting from off, setAllOn(true) runs and the label becomes txt_done.
                    this.deviceAdapter.setAllOn(!this.deviceAdapter.isOn());
                    this.mTvEdit.setText(this.getString((this.deviceAdapter.isOn()) ? R.string.txt_done : R.string.txt_edit));
                }
                this.deviceAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_test2:
                ShareHelper.getInstance().loadIosShareData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending time syncs and the deletion timeout are removed so none of them runs against a
        // destroyed fragment. The bus and monitor registrations made in onActivityCreated are
        // undone as well.
        this.delayHandler.removeCallbacksAndMessages(null);
        this.delayHandler.removeMessages(0);
        this.scanHandler.removeCallbacks(refreshRunnable);
        App.mainBridge.unregister(this);
        SceneMonitorManager.getInstance().stopMonitor();
    }

    @Subscribe
    public void onEvent(MeshResponseEvent event) {
        switch (event.type) {
            case CONFIG_INFO:
                int deviceIdSrc = event.data.getInt("DeviceIdSrc");

                // The Info field is an ordinal into DeviceInfo.values().
                DeviceInfo info = DeviceInfo.values()[event.data.getInt("Info")];
                // Replies from other devices, or any reply while no deletion is pending, are
                // ignored.
                if (pendingDevice != null && deviceIdSrc == pendingDevice.getCsrDeviceId()) {
                    // The UUID arrives in two halves. The low half, requested in confirmDelete,
                    // triggers the request for the high half.
                    if (info == DeviceInfo.UUID_LOW) {
                        long information = event.data.getLong("Information");
                        pendingDevice.setUuidLow(information);
                        MeshDeviceCommands.requestInfo(pendingDevice.getCsrDeviceId(), DeviceInfo.UUID_HIGH);
                    } else if (info == DeviceInfo.UUID_HIGH) {
                        long information = event.data.getLong("Information");
                        pendingDevice.setUuidHigh(information);
                        // Once the high half arrives, the reset and removal run only on a
                        // Bluetooth channel. On any other channel nothing happens here, so the 15
                        // s timeout later offers the forced delete.
                        if (MeshLibraryManager.getInstance().getChannel() == MeshLibraryManager.MeshChannel.BLUETOOTH) {
                            this.resetAndRemoveDevice(pendingDevice);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns null when the file is missing. BitmapFactory also returns null for data it cannot
     * decode. The stream is closed in finally on both paths.
     */
    public static Bitmap decodeBitmap(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            return BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Sends the reset, stops scanning, and then posts removal to the UI thread; removeDevice also
     * cancels the timeout.
     */
    void resetAndRemoveDevice(Device device) {
        resetDevice(device);
        stopScanning();
        removeDevice(device);
    }

    void confirmDelete(Device device) {
        FragmentActivity activity;
        String s;
        String s2;
        Runnable runnable;
        // Groups are removed from the database in the runnable, and the list is then fixed on the
        // UI thread. A group with no members is dropped from the adapter directly; otherwise the
        // grid is reloaded from the database.
        if (device.getType() == 0) {
            activity = getActivity();
            s = getString(R.string.delete_group);
            s2 = getString(R.string.delete_group2);
            runnable = new Runnable() {
                @Override
                public void run() {
                    ParentDeviceDao.INSTANCE.remove_group(device);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showToastRes(R.string.tip_delete_success);
                            if (device.deviceList.size() == 0) {
                                deviceAdapter.devices.remove(device);
                                deviceAdapter.notifyDataSetChanged();
                            } else {
                                loadDevices();
                            }
                        }
                    });
                }
            };
        } else {
            activity = getActivity();
            s = getString(R.string.delete_device);
            s2 = getString(R.string.delete_device2);
            runnable = new Runnable() {
                @Override
                public void run() {
                    // pendingDevice is set before any mesh work, so replies handled in onEvent and
                    // the timeout can find it.
                    pendingDevice = device;
                    getHelper().showLoading(getActivity().getSupportFragmentManager());
                    removeFromMesh(device);
                    startScanning();
                    // With no stored UUID, the device is asked for the low UUID half and deletion
                    // continues in onEvent. With a UUID, the reset and removal run at once.
                    if (pendingDevice.getCsrUuid() == null) {
                        MeshDeviceCommands.requestInfo(pendingDevice.getCsrDeviceId(), DeviceInfo.UUID_LOW);
                    } else {
                        resetAndRemoveDevice(pendingDevice);
                    }
                }
            };
        }
        DialogFactory.createConfirmDialog(activity, s, s2, runnable).show();
    }

    void removeFromMesh(Device device) {
        SceneController.getInstance().removeTrDeviceScenesAsync(device);
    }

    /**
     * Runs on the UI thread because it touches the adapter and the loading view. It is reached
     * both from a successful reset and from the forced-delete dialog.
     */
    void removeDevice(final Device device) {
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getHelper().dismissLoading();
                scanHandler.removeCallbacks(refreshRunnable);
                // The id is read before the record is deleted and is broadcast afterwards as
                // TAG_DELETE_DEVIE.
                int id = device.get_id();
                // Parent links are removed before the device record itself.
                ParentDeviceDao.INSTANCE.remove_pdevice(device.get_id());
                device.delete();
                deviceAdapter.devices.remove(device);
                deviceAdapter.notifyDataSetChanged();
                RxBus.INSTANCE.send(new BaseEvent("TAG_DELETE_DEVIE", Integer.valueOf(id)));
                showToastRes(R.string.tip_delete_success);
                pendingDevice = null;
            }
        });
    }

    /**
     * Swaps only the stored orderIndex values of two positions and persists both; the caller swaps
     * the list entries. For example, order values 5 and 8 at positions 2 and 3 become 8 and 5.
     */
    void swapDeviceOrder(int pos0, int pos1) {
        final Device device1 = deviceAdapter.devices.get(pos0);
        final Device device2 = deviceAdapter.devices.get(pos1);
        int tmp = device1.getOrderIndex();
        device1.setOrderIndex(device2.getOrderIndex());
        device2.setOrderIndex(tmp);
        device1.update();
        device2.update();
    }

    public void updateBridgeStatus(String bridgeStatus) {
        tv_brigde.setText(bridgeStatus);
        Log.w(LOG_TAG, "setTvBrigde:" + bridgeStatus);
        // Any status text other than bluetooth_disconnect counts as connected. Repeating the same
        // state changes only the label and the log.
        if (!this.getString(R.string.bluetooth_disconnect).equals(bridgeStatus)) {
            if (!this.bridgeConnected) {
                DeviceDao.INSTANCE.clear_disable_device();
                // The flag is set before requestDeviceStates, which checks it.
                bridgeConnected = true;
                requestDeviceStates();
            }
        } else {
            if (this.bridgeConnected) {
                // On the transition to disconnected, every listed device is added to the disabled
                // set before the adapter reloads.
                for (Device d : this.deviceAdapter.devices) {
                    DeviceDao.INSTANCE.add_disable_device(d.getCsrDeviceId());
                }
                this.deviceAdapter.reload();
            }
            this.bridgeConnected = false;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // This check reads the app-wide AppConstants.bridgeConnected, not the fragment's own flag.
        if (!AppConstants.bridgeConnected) {
            ToastUtil.showText(this.getContext(), this.getContext().getString(R.string.txt_no_bluetooth_channel));
        } else {
            Scene scene = this.sceneAdapter.getItem(position);

            long now = System.currentTimeMillis();
            // A tap on the same scene within AppConstants.delayMedium ms of its last accepted tap
            // is refused. time_stamp is updated only on accepted taps, so refused taps do not
            // extend the wait.
            if (now - scene.time_stamp < AppConstants.delayMedium) {
                ToastUtil.showText(this.getContext(), this.getContext().getString(R.string.txt_click_too_fast));
                LogUtils.warn(LOG_TAG, "txt_click_too_fast :" + scene.getCsrsceneid());
            } else {
                scene.time_stamp = now;
                this.meshManager.bindScene(scene, 0);
                ParentDeviceDao dao;
                // The scene's device list is rebuilt from its parent links of type 1, and each
                // device is then added to the monitor keyed by its csr id.
                List<Device> devices = (dao = ParentDeviceDao.INSTANCE).getDevice(scene.get_id(), 1);
                scene.setDeivceList(dao.updateParentDevices(dao.getParentDevice(scene.get_id(), 1), devices));
                Iterator iterator = scene.getDeivceList().iterator();

                while (iterator.hasNext()) {
                    Device device = (Device) iterator.next();
                    SceneMonitorManager.getInstance().addToMonitor(device.getCsrDeviceId(), device);
                }
            }
        }
    }

    /**
     * Bridge connection and the completion of each device load both call this, so the first state
     * query follows whichever of the two happens second. The time sync for id 0 follows 3 s after
     * the query.
     */
    void requestDeviceStates() {
        if (this.bridgeConnected && this.deviceListLoaded && this.deviceAdapter.devices.size() > 0) {
            CsrMeshApiWrapper.getInstance().queryDeviceState(0);
            MainFragment fragment = this;
            fragment.delayHandler.postDelayed(() -> CsrMeshApiWrapper.getInstance().syncTime(0), 3000L);
            Log.w(LOG_TAG, "get_device_state");
        }
    }

    void initDragHelper() {
        this.dragHelper = new android.support.v7.widget.helper.ItemTouchHelper(new android.support.v7.widget.helper.ItemTouchHelper.Callback() {
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // After a drop, the grid is laid out and redrawn again.
                recyclerView.requestLayout();
                recyclerView.invalidate();
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int flags;
                // 15 allows dragging up, down, left and right; 0 turns swiping off.
                flags = android.support.v7.widget.helper.ItemTouchHelper.Callback.makeMovementFlags(15, 0);
                return flags;
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Long press does not start a drag. Drags begin only through startDrag when a
                // TAG_UI_START_DRAG event comes from this adapter.
                return false;
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                int fr = source.getAdapterPosition();
                int to = target.getAdapterPosition();
                // A target at or past the end of devices is refused, so no device moves there.
                if (to >= deviceAdapter.devices.size()) {
                    return false;
                }

                String str1 = "";
                Iterator iterator = deviceAdapter.devices.iterator();
                while (iterator.hasNext()) {
                    str1 = str1 + ((Device) iterator.next()).getOrderIndex() + ",";
                }
                LogUtils.warn("TAG", str1);

                // The move is done as adjacent swaps of both the order values and the list
                // entries, so the set of order values stays the same. For example, moving from 1
                // to 3 swaps (1,2) and then (2,3): the dragged item ends at 3, the two items it
                // passed shift down one place, and each swap is persisted.
                if (fr < to) {
                    for (int i = fr; i < to; i++) {
                        swapDeviceOrder(i, i + 1);
                        Collections.swap(deviceAdapter.devices, i, i + 1);
                    }
                } else {
                    for (int i = fr; i > to; i--) {
                        swapDeviceOrder(i, i - 1);
                        Collections.swap(deviceAdapter.devices, i, i - 1);
                    }
                }

                // One notifyItemMoved covers the whole chain of swaps, because only the dragged
                // item changed place visually.
                deviceAdapter.notifyItemMoved(fr, to);
                String str2 = "";
                Iterator iterator2 = deviceAdapter.devices.iterator();

                while (iterator2.hasNext()) {
                    str2 = str2 + ((Device) iterator2.next()).getOrderIndex() + ",";
                }
                LogUtils.warn("TAG", str2);
                return true;
            }

        });

        this.dragHelper.attachToRecyclerView(this.mGridRecyclerView);
    }

    void initSceneAndAddListeners() {
        this.sceneClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // selectedScene is remembered so a later scene icon event knows which scene to
                // change.
                selectedScene = sceneAdapter.getItem(position);
                EditSceneDialog dialog = new EditSceneDialog(MainFragment.this.getContext(), selectedScene);
                // onCreateView runs before computePopupPosition reads dialog.contentView, and the
                // popup is placed relative to the tapped scene view.
                dialog.onCreateView();
                dialog.setCanceledOnTouchOutside(true);
                dialog.setCancelable(true);
                int[] result = EditSceneDialog.computePopupPosition(v, dialog.contentView);
                dialog.showAtLocation(result[0], result[1]);
            }
        };
        this.addDeviceClickListener = new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Every item click the device adapter reports opens the add dialog for the current
                // place, whatever the position.
                new AddBottomDialog(MainFragment.this.getContext(), PlaceDao.INSTANCE.get_cur_place_id()).show();
            }
        };
    }

    void loadDevices() {
        loadDevicesWithNew(null);
    }

    /**
     * Reads the current place's devices (parent type 5), sorted by Device's own ordering, through
     * RxTransformers.applyIoToMainSchedulers. The list holds devices just added: each is queried,
     * then time-synced 3 s later when meshServiceBound is set. Pass null for a plain reload.
     */
    void loadDevicesWithNew(final List<Device> list) {
        Observable.create(new Observable.OnSubscribe<List<Device>>() {
            @Override
            public void call(final Subscriber<? super List<Device>> rxSubscriber) {
                // The devices linked to the current place with parent type 5 have their group
                // state loaded before sorting.
                final List<Device> device = ParentDeviceDao.INSTANCE.getDevice(PlaceDao.INSTANCE.get_cur_place_id(), 5);
                DeviceDao.INSTANCE.load_group_state(device);
                String str1 = "";
                final Iterator iterator = device.iterator();
                while (iterator.hasNext()) {
                    str1 = str1 + ((Device) iterator.next()).getOrderIndex() + ",";
                }
                LogUtils.warn("orderindex=", str1);

                // Uses the natural ordering of Device. The order indexes are logged before and
                // after the sort.
                Collections.sort(device);

                String str2 = "";
                Iterator iterator2 = device.iterator();
                while (iterator2.hasNext()) {
                    str2 = str2 + ((Device) iterator2.next()).getOrderIndex() + ",";
                }
                LogUtils.warn("orderindex=", str2);
                rxSubscriber.onNext(device);
                rxSubscriber.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers()).subscribe(new Action1<List<Device>>() {
            @Override
            public void call(final List<Device> devices) {
                // Clearing and refilling keeps the same list instance that onMove, the RxBus
                // handlers and GroupItemUpdater all work on.
                deviceAdapter.devices.clear();
                deviceAdapter.devices.addAll(devices);

                // Only on the first load, devices that report disable-state support are logged.
                if (!deviceListLoaded) {
                    Iterator iterator = deviceAdapter.devices.iterator();
                    while (iterator.hasNext()) {
                        final Device device = (Device) iterator.next();
                        if (device.is_suppoert_disable_state()) {
                            LogUtils.debug(LOG_TAG, "设备:" + device.getCsrDeviceId() + "没有响应");
                        }
                    }
                }

                // The flag is set before requestDeviceStates, which needs it.
                deviceListLoaded = true;
                requestDeviceStates();
                deviceAdapter.notifyDataSetChanged();
                if (AppConstants.meshServiceBound && list != null) {
                    final Iterator iterator = list.iterator();
                    while (iterator.hasNext()) {
                        final Device device = (Device) iterator.next();
                        CsrMeshApiWrapper.getInstance().queryDeviceState(device.getCsrDeviceId());
                        MainFragment fragment = MainFragment.this;
                        // Each new device captures its own csr id for its delayed sync. For
                        // example, three new devices give three immediate queries and three syncs
                        // about 3 s later.
                        fragment.delayHandler.postDelayed(() -> CsrMeshApiWrapper.getInstance().syncTime(device.getCsrDeviceId()), 3000L);
                    }
                }
                LogUtils.warn(LOG_TAG, "load_device complted" + ((list != null && !list.isEmpty()) ? ("size=" + list.size()) : "empty"));

            }
        });
    }

    void loadGroupSubdevices(final Device device, final int index) {
        // The DAO work runs in GroupRefreshTask away from the UI thread. The grid position is
        // carried along so GroupItemUpdater can later find the tile's view.
        ThreadPools.executeOnSingleThread(
                new GroupRefreshTask(this, device, index));
    }

    void loadScenes() {
        Observable.create(new Observable.OnSubscribe<List<Scene>>() {
            @Override
            public void call(final Subscriber<? super List<Scene>> rxSubscriber) {
                List<Scene> scenes = SceneDao.INSTANCE.getSceneList();
                // A null scene list becomes an empty list, so setScenes always receives a list.
                if (scenes == null) {
                    scenes = new ArrayList<Scene>();
                }
                rxSubscriber.onNext(scenes);
                rxSubscriber.onCompleted();
            }
        }).compose(RxTransformers.applyIoToMainSchedulers()).subscribe(new Action1<List<Scene>>() {
            @Override
            public void call(final List<Scene> list) {
                sceneAdapter.setScenes(list);
            }
        });
    }

    void showForceDeleteDialog() {
        // Reached from refreshRunnable on scanHandler's looper. The UI work is posted with
        // runOnUiThread.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getHelper().dismissLoading();
                // If the device has already been removed, pendingDevice is null and only the
                // loading view is dismissed. Confirming the forced delete removes the device
                // locally without any mesh reset.
                if (pendingDevice != null) {
                    DialogFactory.createConfirmDialog(MainFragment.this.getActivity(), "Delete device", MainFragment.this.getActivity().getString(R.string.forcing_delete_device), new Runnable() {
                        @Override
                        public void run() {
                            removeDevice(pendingDevice);
                        }
                    }).show();
                }
            }
        });
    }

    void startDrag(RecyclerView.ViewHolder holder, Object tag2) {
        // The event's tag2 is compared with this fragment's adapter; drags from any other adapter
        // are ignored.
        if (this.deviceAdapter.equals(tag2)) {
            this.dragHelper.startDrag(holder);
        }
    }

    void upgrade_group_state(BaseEvent.EventSettings data) {
        // getSize is used as the csr device id, getNumber as the brightness and isEnabled as the
        // on/off state.
        Log.w(LOG_TAG, "TAG_UPGRADE_GROUP_STATE:" + data.getSize() + "b=" + data.isEnabled() + "l=" + data.getNumber());
        for (int i = 0; i < this.deviceAdapter.devices.size(); i++) {
            Device dev = this.deviceAdapter.devices.get(i);
            // Only the first device with that csr id is updated. It is notified with the
            // groupStateKey payload so the adapter can rebind just that part. If no device
            // matches, nothing changes.
            if (data.getSize() == dev.getCsrDeviceId()) {
                dev.setBright(data.getNumber());
                dev.setBOnOff(data.isEnabled());
                this.deviceAdapter.notifyItemChanged(i, DeviceAdapter.groupStateKey);
                Log.w(LOG_TAG, "TAG_UPGRADE_GROUP_STATE:OK");
                break;
            }
        }

    }

    void remove_device(Device device, Object tag2) {
        // Only removal requests from this fragment's own adapter open the delete confirmation.
        if (this.deviceAdapter.equals(tag2)) {
            this.confirmDelete(device);
        }
    }
}
