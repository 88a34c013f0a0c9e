/*
 * Finds nearby mesh devices that are not yet associated, shows them in a grid and associates the
 * one the user confirms. Discovery events fill scannedDevices and appearanceCache, and
 * refreshDeviceList rebuilds displayedDevices from them. Once the user confirms an item, discovery
 * stops and association starts. Events then move tempDevice through its appearance, model words
 * and group counts until finishAssociation saves the device and broadcasts it. Some devices also
 * need a channel request, which RetryHandler resends. Devices added in the session are collected
 * and sent as one event when the screen finishes or is destroyed.
 */
package com.ralrolin.yade.ui.activity.other;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import lib.dialog.kit.listener.ActionCallback;
import lib.base.ui.listener.OnItemClickListener;
import com.squareup.otto.Subscribe;

import butterknife.BindView;
import butterknife.OnClick;

import com.calterex.csrmesh2.DataModelApi;
import com.calterex.csrmesh2.DeviceInfo;
import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.DeviceController;
import com.calterex.csrmeshdemo2.api.MeshApiGate;
import com.calterex.csrmeshdemo2.api.MeshDeviceCommands;
import com.calterex.csrmeshdemo2.api.MeshGroupCommands;
import com.calterex.csrmeshdemo2.api.MeshScanController;
import com.calterex.csrmeshdemo2.data.model.devices.AssociationState;
import com.calterex.csrmeshdemo2.data.model.devices.DefaultAssociationState;
import com.calterex.csrmeshdemo2.data.model.devices.DeviceAppearance;
import com.calterex.csrmeshdemo2.data.model.devices.ScannedDevice;
import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.calterex.csrmeshdemo2.settings.mesh.MeshConstants;
import com.calterex.csrmeshdemo2.settings.network.NetworkSettings;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.ui.adapter.NewDeviceAdapter;
import com.ralrolin.yade.ui.base.BaseActivity;
import com.ralrolin.yade.ui.dialog.ProgressDialog;
import com.ralrolin.yade.ui.dialog.ShowConfirmDialog;
import com.ralrolin.yade.ui.view.decoration.SpacingItemDecoration;
import com.ralrolin.yade.utils.HexCodec;
import com.ralrolin.yade.utils.HexUtil;
import com.ralrolin.yade.utils.LogUtils;
import com.ralrolin.yade.utils.ScreenUtil;
import com.ralrolin.yade.utils.ToastUtil;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

//设备配对
public class NewDeviceActivity extends BaseActivity implements OnItemClickListener {

    /**
     * Tag used by every warn and debug log in this screen.
     */
    String logTag = "solotiger";
    @BindView(R.id.mGridRecyclerView)
    RecyclerView mGridRecyclerView;
    @BindView(R.id.mRefreshLayout)
    TwinklingRefreshLayout mRefreshLayout;
    @BindView(R.id.tv_right)
    TextView tv_right;
    @BindView(R.id.tv_t_title)
    TextView tv_t_title;
    private GridLayoutManager gridLayoutManager;
    private NewDeviceAdapter adapter;
    private int columnCount = 3;
    /**
     * Devices associated in this session that are not of type 4 or 6. Each is a copy holding only
     * the mesh id, uuid and uuid hash. isAlreadyAdded checks this list so these devices stay out
     * of the rebuilt grid, and submitNewDevices empties it.
     */
    private List<Device> addedDevices;
    /**
     * The list the adapter shows. refreshDeviceList rebuilds it, removeFromList shrinks it, and
     * once it is empty the screen can finish.
     */
    private List<Device> displayedDevices;
    /**
     * Snapshot of the stored devices, loaded at the end of onCreate and searched by
     * findExistingDevice. It is not reloaded after a record is deleted.
     */
    private List<Device> existingDevices;
    /**
     * Association state of the device being added. DEVICE_ASSOCIATED creates it, config-info and
     * group-count replies fill it in, and finishAssociation reads its id, name and key.
     */
    private AssociationState tempDevice;
    /**
     * Progress counters. The info phase uses 2 or 3 steps. Once model high arrives, the counters
     * restart with one step per model id for the group phase.
     */
    private int totalSteps;
    private int completedSteps;
    /**
     * Model ids whose group count has not been asked yet. The head is always the one whose reply
     * is being awaited.
     */
    private Queue<Integer> pendingGroupIds = new LinkedList<>();
    /**
     * The info request now outstanding, so a timeout can move on to the next request. It is null
     * once model high is known or timed out.
     */
    private DeviceInfo expectedInfo = null;
    /**
     * Appearance by uuid hash. It applies to scanned entries whichever of the uuid and appearance
     * events comes first, and it names the device once association succeeds.
     */
    private HashMap<Integer, DeviceAppearance> appearanceCache = new HashMap<>();
    /** Added to by the mesh events' thread while the list is built from it on the main thread. */
    private List<ScannedDevice> scannedDevices = new CopyOnWriteArrayList<>();
    /**
     * Created on the main thread, so both the discovery stop and the association timeout run
     * there.
     */
    private Handler timeoutHandler = new Handler();
    /**
     * Static, so the 60000 that a pull-to-refresh writes stays for the rest of the process,
     * including later instances of this screen.
     */
    private static int discoverIntervalMs = 20000;
    private int requestId;
    Handler associationHandler = new Handler();
    Handler idleHandler = new Handler();
    /**
     * Parent record that new devices are linked to, taken from the intent extra; -1 when the extra
     * is missing.
     */
    int parentId = -1;
    boolean associating = false;

    /**
     * Remove a device from the displayed list
     *
     * @param device The device to remove.
     */
    void removeFromList(final Device device) {

        // The list and the adapter are touched only on the UI thread because this can be called
        // from event handling.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.warn(logTag, "remove_item 1size=" + displayedDevices.size());
                // Removes the item itself. The loop below then drops at most one more entry that
                // shares its uuid or its uuid hash.
                displayedDevices.remove(device);
                Device dbdevice = null;
                for (Device d : displayedDevices) {
                    if (d.getUuid().equals(device.getUuid())||d.getUuidHash()==device.getUuidHash()) {
                        dbdevice = d;
                        LogUtils.warn(logTag, "remove device:" + dbdevice.getUuid());
                        break;
                    }
                }
                if (dbdevice != null) {
                    displayedDevices.remove(dbdevice);
                }
                LogUtils.warn(logTag, "remove_item 2size=" + displayedDevices.size());
                adapter.setDevices(displayedDevices);
            }

        });
    }

    /**
     * Start the association process with the given device.
     *
     * @param device The device to associate.
     */
    void startAssociation(final Device device) {
        // Set first: while it is non-null, refreshDeviceList keeps the grid unchanged, and
        // finishAssociation ignores calls when it is null.
        currentDevice = device;
        // The dialog cannot be dismissed by the user, so the screen stays in place until
        // association ends.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
        DeviceDao.INSTANCE.getDeviceIds();
        // A random id from 32769 to 65535 is passed in and then replaced by the id that
        // associateDevice returns.
        requestId = randomRequestId();
        timeoutHandler.removeCallbacks(associationTimeoutRunnable);
        // Five minutes (300000 ms) without completion ends the association as failed through
        // finishAssociation(false).
        timeoutHandler.postDelayed(associationTimeoutRunnable, 300000L);
        requestId = MeshScanController.associateDevice(device.getUuidHash(), -1L, false, requestId);
    }

    /**
     * Clears the scanned list on every switch, so each scan starts empty. Enabling schedules an
     * automatic stop after discoverIntervalMs. Disabling ends the pull-to-refresh animation and
     * cancels that pending stop.
     */
    void setDiscovering(boolean enabled) {
        discovering = enabled;
        scannedDevices.clear();
        LogUtils.warn(logTag, "switchDiscover enabled=" + enabled);
        if (enabled) {
            timeoutHandler.postDelayed(stopDiscoveryRunnable, discoverIntervalMs);
            MeshScanController.setDiscoveryEnabled(true);
        } else {
            MeshScanController.setDiscoveryEnabled(false);
            mRefreshLayout.finishRefreshing();
            timeoutHandler.removeCallbacks(stopDiscoveryRunnable);
        }
    }

    /**
     * Refresh the Scanned Devices view
     */
    void refreshDeviceList() {
        // The early check avoids posting work while discovery is off. The posted block checks
        // again because discovery may have stopped before it runs.
        if (!discovering) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!discovering) {
                    return;
                }
                // The grid is frozen while a device is being associated, so the tapped item and
                // its position stay valid.
                if (currentDevice != null) {
                    return;
                }

                LogUtils.warn(logTag, "updateList");
                // Rebuilt from scratch on each scan event, with a new unsaved Device object for
                // each entry.
                displayedDevices.clear();
                for (ScannedDevice s : getSelectableDevices()) {
                    // Devices added in this session are skipped even though the scan still reports
                    // them.
                    if (isAlreadyAdded(s)) {
                        continue;
                    }
                    // If a stored record has the same uuid or uuid hash, its parent link and
                    // record are deleted and its id is broadcast. The rediscovered device then
                    // replaces it.
                    Device dev = findExistingDevice(s);
                    if (dev != null) {
                        int _id = dev.get_id();
                        ParentDeviceDao.INSTANCE.remove_pdevice(dev.get_id());
                        dev.delete();
                        RxBus.INSTANCE.send(new BaseEvent("TAG_DELETE_DEVIE", _id));
                    }
                    Device device = DeviceDao.INSTANCE.NewDevice();
                    // Keeps only the first word of the short name; for example, "SL Light" gives
                    // "SL".
                    device.setSubName(firstWord(s.getAppearance().getShortName()));
                    device.setUuid(s.uuid);
                    device.setCsrDeviceId(s.getDeviceId());
                    device.setUuidHash(s.getUuidHash());
                    device.setTypeByShortName();
                    // Names starting with "SL" also get a display name, the default lux and a
                    // level range of 1 to 100. Type 4 gets only the display name.
                    if (device.getSubName().startsWith("SL")) {
                        device.setName(device.getSubName());
                        device.setLux(AppConstants.defaultLux);
                        device.setMinlevel(1);
                        device.setMaxlevel(100);
                    } else if (device.getType() == 4) {
                        device.setName(device.getSubName());
                    }
                    displayedDevices.add(device);
                }
                adapter.setDevices(displayedDevices);
            }
        });
    }

    /**
     * Posted by setDiscovering(true), so a scan ends by itself after discoverIntervalMs.
     */
    private Runnable stopDiscoveryRunnable = new Runnable() {
        @Override
        public void run() {
            setDiscovering(false);
        }
    };
    boolean discovering = false;
    ProgressDialog progressDialog = null;
    /**
     * Posted when association starts; if it runs, association ends as failed.
     */
    private Runnable associationTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            finishAssociation(false);
        }
    };
    /**
     * The device the user confirmed, from the moment association starts until it ends; null the
     * rest of the time.
     */
    Device currentDevice = null;

    /**
     * Ends the association of the current device.
     *
     * @param confirmed true if successful association.
     */
    private void finishAssociation(final boolean confirmed) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A late timeout or a second completion after association has ended finds null
                // here and does nothing.
                if(currentDevice==null){
                    return;
                }
                associationHandler.removeCallbacks(associationTimeoutRunnable);
                if (confirmed) {
                    ToastUtil.showText(NewDeviceActivity.this, tempDevice.getName() + " " + getString(R.string.device_associated));
                    LogUtils.warn(logTag, "associationComplete_" + tempDevice.getUuidHash() + tempDevice.getName());
                    if(currentDevice==null) {
                        dismissProgressDialog();
                        return;
                    }
                    // Copies the mesh id, the first word of the name and the key in uppercase hex
                    // onto the listed device before it is saved.
                    currentDevice.setCsrDeviceId(tempDevice.getDeviceId());
                    currentDevice.setSubName(firstWord(tempDevice.getName()));
                    String dmk = HexUtil.bytesToHexUpper(tempDevice.getDmKey());
                    currentDevice.setDmkey(dmk);
                    DeviceController.getInstance().readVersion(currentDevice);
                    currentDevice.save();
                    // Removes the associated device and any duplicate of it from the grid.
                    removeFromList(currentDevice);
                    // Types 4 and 6 are announced on their own tags and are not added to
                    // addedDevices. Every other type is linked to parentId and queued for
                    // submitNewDevices.
                    if(currentDevice.getType()==4){
                        RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_new_remote", currentDevice));
                    }else if(currentDevice.getType()==6){
                        RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_new_light", currentDevice));
                    }else {
                        ParentDeviceDao.INSTANCE.addParentDevice(parentId, 5, currentDevice.get_id());
                        Device device = new Device();
                        device.setCsrDeviceId(currentDevice.getCsrDeviceId());
                        device.setUuid(currentDevice.getUuid());
                        device.setUuidHash(currentDevice.getUuidHash());
                        addedDevices.add(device);
                    }
                    RxBus.INSTANCE.send(new BaseEvent("TAG_NEW_DEVICE_CONNECT", currentDevice));

                    // These three kinds get default scenes and scene-panel data stored before the
                    // dialog closes. The mbt1 kind keeps the dialog open for a channel request,
                    // and the rest close it now.
                    if (currentDevice.is_tr_device() || currentDevice.ismr8b_device() || currentDevice.ismrt12b_device()) {
                        SceneDao.INSTANCE.initDeviceScenes(currentDevice);
                        currentDevice.initScenePanelSpecialDataJson();
                        currentDevice.update();
                        dismissProgressDialog();
                    } else if(currentDevice.ismbt1_device()){
                        retryCount = 0;
                        // The first value is written as 0xEA - 0x100 (-22) because a byte literal
                        // must lie between -128 and 127; the byte still holds the bits 0xEA.
                        requestPayload = new byte[]{ 0xEA - 0x100,0x60,0};
                        LogUtils.warn("nian", "app: "+currentDevice.getCsrDeviceId());
                        applyDeviceId = currentDevice.getCsrDeviceId();
                        // The first retry is scheduled before the send. The pending message 1
                        // marks the request as outstanding until a reply or the last retry, and
                        // finishIfDone waits for it.
                        retryHandler.sendEmptyMessageDelayed(1, 5000);
                        DataModelApi.sendData(applyDeviceId, requestPayload, false);
                    }else {
                        dismissProgressDialog();
                    }
                    // The current device is cleared before the empty-list check, so the screen
                    // finishes once the last listed device has been handled and no channel
                    // request is pending, or else when that request ends.
                    currentDevice=null;
                    finishIfDone();
                } else {
                    LogUtils.warn(logTag, "associationComplete false");
                    ToastUtil.showStringRes(NewDeviceActivity.this, R.string.association_failed);
                    currentDevice = null;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgressDialog();
                            // After a failure the screen finishes only if nothing is left in the
                            // grid; any devices added earlier are submitted first.
                            if (displayedDevices.isEmpty()) {
                                submitNewDevices();
                                finish();
                            }
                        }
                    });

                }

            }
        });
    }

    /**
     * Dismiss the association progress dialog.
     */
    private void dismissProgressDialog() {
        // The field is reset to null on dismissal, so later calls do nothing and updateProgress
        // stops updating the dialog.
        if (progressDialog != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            });
        }
    }

    /**
     * Rounds p percent of v; for example, percentOf(50, 40) gives 20 and percentOf(33, 10) gives
     * 3.
     */
    private int percentOf(int p, int v) {
        return Math.round(((float) p / 100.0f) * (float) v);
    }

    /**
     * Callers pass a percentage from 0 to 100, and the dialog is set one lower, so 50 shows as 49.
     */
    private void updateProgress(final int percentage) {
        LogUtils.warn(logTag, "setprogress:" + percentage);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.setProgress(percentage - 1);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_device;
    }

    /**
     * Each of the four header controls submits the devices added so far and closes the screen.
     */
    @OnClick({R.id.iv_left, R.id.rl_left, R.id.tv_right,R.id.tv_left})
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_left:
            case R.id.rl_left:
            case R.id.tv_right:
            case R.id.tv_left:
                submitNewDevices();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retransmit setup, like discovery below, happens only when the mesh service is bound.
        if(AppConstants.meshServiceBound){
            MeshApiGate.setRetransmitCount(AppConstants.retransmitCount);
        }
        tv_t_title.setText(getString(R.string.txt_NewDevice));
        tv_right.setText(getString(R.string.txt_done));
        addedDevices = new ArrayList<>();

        parentId = getIntent().getIntExtra("parent_id", -1);
        displayedDevices = new ArrayList<>();
        ProgressLayout headerView = new ProgressLayout(activity);
        headerView.setColorSchemeResources(R.color.colorPrimary);
        mRefreshLayout.setHeaderView(headerView);
        mRefreshLayout.setEnableLoadmore(false);
        // A manual pull rescans for 60 seconds instead of the first 20, and only when the mesh
        // service is bound.
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                discoverIntervalMs = 60000;
                super.onRefresh(refreshLayout);
                if(AppConstants.meshServiceBound) {
                    setDiscovering(true);
                }
            }
        });
        mRefreshLayout.startRefresh();
        gridLayoutManager = new GridLayoutManager(activity, columnCount);
        mGridRecyclerView.setLayoutManager(gridLayoutManager);
        SpacingItemDecoration dividerDecoration = ScreenUtil.createItemDecoration(activity.getResources().getColor(R.color.common_view_bg));
        mGridRecyclerView.addItemDecoration(dividerDecoration);
        // Splits the portrait width into three columns after the gaps; for example, with width
        // 1080 and spacing 12: (1080 - 12 * 4) / 3 = 344.
        int mItemWidth = (ScreenUtil.getPortraitWidth(activity) - dividerDecoration.getSpacing() * (columnCount + 1)) / columnCount;
        adapter = new NewDeviceAdapter(activity, mItemWidth, false);
        adapter.showBrightness = false;
        adapter.selectMode = true;
        mGridRecyclerView.setAdapter(adapter);
        adapter.setDevices(displayedDevices);
        adapter.setOnItemClickListener(this);
        // Registers for the @Subscribe mesh events handled in onEvent; onDestroy unregisters.
        App.mainBridge.register(this);
        if(AppConstants.meshServiceBound) {
            setDiscovering(true);
        }
        // Loaded after discovery starts.
        existingDevices = DeviceDao.INSTANCE.getAllDevices();
    }

    /**
     * Position -1 is ignored. Any other tap asks for confirmation; confirming stops discovery,
     * which also empties the scan list, and then starts association with the tapped device.
     */
    @Override
    public void onItemClick(View itemView, final int position) {
        if (position == -1) {
            return;
        }
        final Device device = displayedDevices.get(position);

        final ShowConfirmDialog dialog = new ShowConfirmDialog(this);
        dialog.confirmListener = new ActionCallback() {
            @Override
            public void onAction() {
                setDiscovering(false);
                startAssociation(device);
            }
        };
        dialog.show();
    }

    /**
     * Resends the channel request; retryCount is reset to 0 each time a request begins.
     */
    private final RetryHandler retryHandler = new RetryHandler();
    private int retryCount = 0;
    private byte[] requestPayload;
    /**
     * Mesh id of the device whose channel request is outstanding. Only data blocks from this id
     * are read.
     */
    private int applyDeviceId;

    /**
     * Message 1 resends the request up to three times, 5 s apart. For example, with the first send
     * at 0 s, resends go out at 5, 10 and 15 s. At 20 s the channel is stored as 0, the dialog
     * closes and the screen checks whether it can finish.
     */
    @SuppressLint("HandlerLeak")
    private class RetryHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (retryCount < 3) {
                        retryCount++;
                        retryHandler.sendEmptyMessageDelayed(1, 5000);
                        DataModelApi.sendData(applyDeviceId, requestPayload, false);
                    } else {
                        Device device = DeviceDao.INSTANCE.getDevice(applyDeviceId);
                        device.setDeviceid_1(0);
                        device.update();
                        dismissProgressDialog();
                        finishIfDone();
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no mesh event arrives while the screen is torn down.
        App.mainBridge.unregister(this);
        dismissProgressDialog();
        if(AppConstants.meshServiceBound) {
            setDiscovering(false);
        }
        // Does nothing if the list was already submitted on finish, because submitNewDevices
        // clears it.
        submitNewDevices();
        super.onDestroy();
    }

    /**
     * Handles mesh responses for discovery, association and device info queries.
     *
     * @param event the Event containing data associated with the response to the request
     */
    @Subscribe
    public void onEvent(MeshResponseEvent event) {

        // Events without a data bundle are dropped.
        if (event == null || event.data == null) {
            return;
        }

        switch (event.type) {

            case ASSOCIATION_PROGRESS:
                int percent = event.data.getInt("_ Association progress");
                event.data.getBoolean("_CANCELLABLE");
                // Association progress fills the first half of the dialog; for example, 80 gives
                // percentOf(80, 50) = 40, shown as 39.
                int phase = 50;
                //This progress spans two steps and will update the progress%
                phase = percentOf(percent, phase);
                updateProgress(phase);
                break;

            case DEVICE_UUID:

                ParcelUuid uuid = event.data.getParcelable("UUID");
                int hash = event.data.getInt("UUIDHASH31");
                int rssi = event.data.getInt("RSSI");
                int ttl = event.data.getInt("TTL");
                boolean exists = false;
                // Entries are stored in uppercase, so the match ignores case. A known device gets
                // new signal, hop and cached appearance values and triggers a grid rebuild.
                for (ScannedDevice g : scannedDevices) {
                    if (uuid != null) {
                        if (g.uuid.equalsIgnoreCase(uuid.toString())) {
                            exists = true;
                            g.rssi = rssi;
                            g.ttl = ttl;
                            if (appearanceCache.containsKey(hash)) {
                                g.setAppearance(appearanceCache.get(hash));
                            }
                            g.markUpdated();
                            refreshDeviceList();
                            break;
                        }
                    }
                }
                if (!exists) {
                    // A new device is stored with an uppercase uuid and any appearance already
                    // cached for its hash.
                    ScannedDevice g = new ScannedDevice(uuid.toString().toUpperCase(), rssi, hash, ttl);
                    if (appearanceCache.containsKey(hash)) {
                        g.setAppearance(appearanceCache.get(hash));
                    }
                    scannedDevices.add(g);
                    refreshDeviceList();
                }
                LogUtils.warn(logTag, "DEVICE_UUID:" + uuid.toString());

                break;


            case DEVICE_APPEARANCE:

                byte[] arr = event.data.getByteArray("APPEARANCE");
                String shortName = event.data.getString("SHORTNAME");
                int uuid_hash = event.data.getInt("UUIDHASH31");

                // The appearance is set on every scanned entry with this hash and cached. The grid
                // is not rebuilt here, so a device first appears at its next uuid event, because
                // only entries with an appearance are selectable.
                for (ScannedDevice g : scannedDevices) {
                    if (g.uuidHash == uuid_hash) {
                        g.setAppearance(new DeviceAppearance(arr, shortName));
                        g.markUpdated();
                    }
                }
                appearanceCache.put(uuid_hash, new DeviceAppearance(arr, shortName));
                break;
            case GROUP_NUMBER_OF_MODEL_GROUPIDS:
                // Replies count only while group ids are pending, and only when they answer the id
                // at the head of the queue from the device being associated.
                if (pendingGroupIds.isEmpty()) {
                    return;
                }

                int numGroups = event.data.getInt("NumGroups");
                int model = event.data.getInt("Model");
                int groupId = pendingGroupIds.peek();
                int id = event.data.getInt("DeviceIdSrc");

                if (groupId != model || tempDevice.getDeviceId() != id) {
                    return;
                }

                // The count is capped by the device's maximum when that is positive; for example,
                // a maximum of 4 with 16 reported stores 4.
                if (numGroups > 0) {
                    int count = tempDevice.getMaxGroups() > 0
                            ? Math.min(tempDevice.getMaxGroups(), numGroups)
                            : numGroups;

                    tempDevice.setGroupCount(count);
                }
                // The group phase fills 60 to 100; for example, with two model ids the first reply
                // gives percentOf(50, 40) + 60 = 80 and the second gives 100.
                completedSteps++;
                int progress = percentOf(completedSteps * 100 / totalSteps, 40)
                        + 60;
                updateProgress(progress);

                // Drops the answered id, then either completes or asks about the next id.
                pendingGroupIds.remove();
                if (pendingGroupIds.isEmpty()) {
                    finishAssociation(true);
                } else {
                    MeshGroupCommands.requestNumGroups(tempDevice.getDeviceId(), pendingGroupIds.peek());
                }
                break;
            case DEVICE_ASSOCIATED:
                // Association itself is done at 50%; the rest of the dialog tracks the queries
                // that follow.
                updateProgress(50);
                int deviceId = event.data.getInt("DeviceIdSrc");
                int uuidhash = event.data.getInt("UUIDHASH31");
                byte[] reset_key = event.data.getByteArray("EXTRA_RESET_KEY");

                tempDevice = new DefaultAssociationState();
                tempDevice.setDeviceId(deviceId);
                tempDevice.setUuidHash(uuidhash);
                tempDevice.setResetKey(reset_key);
                tempDevice.setNetworkId(NetworkSettings.getNetworkId(this));
                tempDevice.setAssociated(true);
                DeviceAppearance appearance = appearanceCache.get(uuidhash);
                // With a cached appearance, only model low and model high are asked (2 steps).
                // Otherwise the appearance is asked first (3 steps) and a placeholder name is
                // used.
                totalSteps = 2;
                completedSteps = 0;
                if (appearance != null) {
                    // The name is the short name plus the id offset from the mesh base id.
                    tempDevice.setName(appearance.getShortName().trim() + " " + (deviceId - MeshConstants.DEVICE_ID_BASE));
                    tempDevice.setAppearance(appearance.getAppearanceValue());
                    expectedInfo = DeviceInfo.MODEL_LOW;
                } else {
                    expectedInfo = DeviceInfo.APPEARANCE;
                    totalSteps++;
                    tempDevice.setName(getString(R.string.unknown) + " " + (deviceId - MeshConstants.DEVICE_ID_BASE));
                }
                MeshDeviceCommands.requestInfo(tempDevice.getDeviceId(), expectedInfo);

                break;


            case CONFIG_INFO:

                int id1 = event.data.getInt("DeviceIdSrc");
                // The info kind arrives as an ordinal of DeviceInfo.
                DeviceInfo info = DeviceInfo.values()[event.data.getInt("Info")];
                completedSteps++;

                if (info == DeviceInfo.APPEARANCE) {
                    // The info phase fills 50 to 60; for example, with 3 steps the first reply
                    // gives percentOf(33, 10) + 50 = 53.
                    updateProgress(percentOf(completedSteps * 100 / totalSteps, 10) + 50);

                    long appearanceLong = event.data.getLong("Information");
                    DeviceAppearance tmpAppearance = new DeviceAppearance((int) appearanceLong, null);
                    tempDevice.setName(tmpAppearance.getShortName() + " " + (id1 - MeshConstants.DEVICE_ID_BASE));
                    tempDevice.setAppearance(tmpAppearance.getAppearanceValue());
                    Log.d(logTag, "* Association Event CONFIG_INFO->APPEARANCE - mTempDevice:" + tempDevice.toString());
                    expectedInfo = DeviceInfo.MODEL_LOW;
                    MeshDeviceCommands.requestInfo(id1, expectedInfo);
                } else if (info == DeviceInfo.MODEL_LOW) {
                    updateProgress(percentOf(completedSteps * 100 / totalSteps, 10) + 50);

                    long modelLow = event.data.getLong("Information");
                    tempDevice.setModelLow(modelLow);
                    Log.d(logTag, "* Association Event CONFIG_INFO->MODEL_LOW - mTempDevice:" + tempDevice.toString());
                    expectedInfo = DeviceInfo.MODEL_HIGH;
                    MeshDeviceCommands.requestInfo(id1, expectedInfo);
                } else if (info == DeviceInfo.MODEL_HIGH) {
                    updateProgress(percentOf(completedSteps * 100 / totalSteps, 10) + 50);

                    long modelHigh = event.data.getLong("Information");
                    tempDevice.setModelHigh(modelHigh);
                    Log.d(logTag, "* Association Event CONFIG_INFO->MODEL_HIGH - mTempDevice:" + tempDevice.toString());

                    // The requests form a chain: appearance, then model low, then model high. Each
                    // reply asks for the next one until the group phase begins.
                    expectedInfo = null;
                    //get group first!

                    totalSteps = tempDevice.getModelIds().size();
                    completedSteps = 0;
                    // One group query per model id, asked one at a time from the head of the
                    // queue.
                    pendingGroupIds.addAll(tempDevice.getModelIds());
                    if (!pendingGroupIds.isEmpty()) {
                        MeshGroupCommands.requestNumGroups(tempDevice.getDeviceId(), pendingGroupIds.peek());
                    }
                } else {
                    // Any other info kind ends the association as failed.
                    finishAssociation(false);
                }
                break;
            case TIMEOUT:
                // Each expected-message code is handled in its own way. The first fails the
                // association. The second moves the info chain past the unanswered request, and
                // when the appearance was the one missing, a generic name is used. The third drops
                // the remaining group queries and completes.
                if (event.data.getInt("_EXPECTEDMESSAGE") == 102) {
                    Log.d(logTag, "* Association Event TIMEOUT->MESSAGE_DEVICE_ASSOCIATED - Association Failed!");
                    finishAssociation(false);
                } else if (event.data.getInt("_EXPECTEDMESSAGE") == 209) {

                    int id2 = event.data.getInt("DeviceIdSrc");

                    if (expectedInfo == DeviceInfo.APPEARANCE) {
                        tempDevice.setName(getString(R.string.device) + " " + (id2 - MeshConstants.DEVICE_ID_BASE));
                        Log.d(logTag, "* Association Event TIMEOUT->APPEARANCE - Requesting model low...");
                        expectedInfo = DeviceInfo.MODEL_LOW;
                        MeshDeviceCommands.requestInfo(id2, expectedInfo);
                    } else if (expectedInfo == DeviceInfo.MODEL_LOW) {
                        Log.d(logTag, "* Association Event TIMEOUT->MODEL_LOW - Requesting model high...");
                        expectedInfo = DeviceInfo.MODEL_HIGH;
                        MeshDeviceCommands.requestInfo(id2, expectedInfo);
                    } else if (expectedInfo == DeviceInfo.MODEL_HIGH) {
                        Log.d(logTag, "* Association Event TIMEOUT->MODEL_HIGH - Association Completed!");
                        expectedInfo = null;
                        finishAssociation(true);
                    }
                } else if (event.data.getInt("_EXPECTEDMESSAGE") == 203) {
                    Log.d(logTag, "* Association Event TIMEOUT->MESSAGE_GROUP_NUM_GROUPIDS - Association Completed!");
                    pendingGroupIds.clear();
                    finishAssociation(true);
                }

                break;
            // Handles the reply to the channel request sent after association.
            case DATA_RECEIVE_BLOCK: {
                int srcId = event.data.getInt("DeviceIdSrc");
                LogUtils.warn("nian", "data: "+srcId+" applydeviceid: "+applyDeviceId);
                if (srcId == applyDeviceId) {
                    byte[] data = event.data.getByteArray("DatagramOctets");
                    LogUtils.warn("nian", HexCodec.bytesToHex(data) + "\n" + data.length + "\n" + data[0] + "\n" + data[1]);
                    // Accepts only a 3-byte reply whose first two bytes match the request's reply
                    // header. A negative byte is compared after adding 256; for example, -21 + 256
                    // = 235, which is 0xEB.
                    if (data.length == 3
                            && ((data[0] < 0 && data[0] + 256 == 0xEB) || data[0] == 0xEB)
                            && ((data[1] < 0 && data[1] + 256 == 0x60) || data[1] == 0x60)
                            ) {
                        LogUtils.warn("nian", "remove: "+retryCount);
                        retryHandler.removeMessages(1);
                        // The channel byte is read as unsigned; for example, -56 becomes 200.
                        int channel = data[2];
                        if (channel < 0) {
                            channel += 256;
                        }
                        // A reply cancels the pending retries, stores the channel on the saved
                        // record and closes the dialog.
                        Device device = DeviceDao.INSTANCE.getDevice(applyDeviceId);
                        device.setDeviceid_1(channel);
                        device.update();
                        LogUtils.warn("nian", "channel> "+channel+" device> "+device.getDeviceid_1());
                        dismissProgressDialog();
                        finishIfDone();
                    }
                }
            }
            break;
        }
    }

    /**
     * Ends the screen once no listed device is left to add, none is being added and no channel
     * request is pending.
     */
    void finishIfDone() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A pending message 1 on retryHandler is what marks a channel request as still
                // outstanding.
                if (displayedDevices.isEmpty() && currentDevice == null && !retryHandler.hasMessages(1)) {
                    submitNewDevices();
                    finish();
                }
            }
        });
    }

    /**
     * Only entries whose appearance is known are offered. Those with the hidden or excluded
     * appearance value, or whose name contains the lowercase marker string, are skipped.
     */
    ArrayList<ScannedDevice> getSelectableDevices() {
        ArrayList<ScannedDevice> rtnList = new ArrayList<>();
        for (ScannedDevice s : scannedDevices) {
            if (s.hasAppearance()) {
                if (s.getAppearance().getAppearanceValue() == DeviceAppearance.HIDDEN_APPEARANCE) {
                    continue;
                }
                if (s.getName().toLowerCase().contains("csrmeshgw")) {
                    continue;
                }
                if (s.getAppearance().getAppearanceValue() == DeviceAppearance.EXCLUDED_APPEARANCE) {
                    continue;
                }
                rtnList.add(s);
            }
        }
        return rtnList;
    }

    int randomRequestId() {
        return randomInRange(32769, 65535);
    }

    /**
     * nextInt(max) gives 0 to max - 1, which is folded into the range size and shifted by min. For
     * 32769 to 65535 the size is 32767, so the results run from 32769 to 65535.
     */
    public static int randomInRange(int min, int max) {
        Random r = new Random();
        return r.nextInt(max) % (max - min + 1) + min;
    }

    /**
     * Only a space after the first character splits the string; for example, "SL Light" gives
     * "SL", while " SL Light" is only trimmed to "SL Light".
     */
    String firstWord(String s) {
        if (s.indexOf(" ") > 0) {
            s = s.split(" ")[0];
        }
        return s.trim();
    }

    /**
     * Check if the device has already been added in this session.
     *
     * @param device The device to look for.
     * @return true if the device is already added.
     */
    boolean isAlreadyAdded(ScannedDevice device) {
        // A matching uuid or a matching uuid hash is enough.
        Device dbdevice = null;
        for (Device d : addedDevices) {
            if (d.getUuid().equals(device.uuid)||d.getUuidHash()==device.getUuidHash()) {
                dbdevice = d;
                LogUtils.warn(logTag, "exist add device:" + dbdevice.getUuid());
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first stored device with the same uuid or uuid hash, or null when none matches.
     */
    Device findExistingDevice(ScannedDevice device) {
        Device dbdevice = null;
        for (Device d : existingDevices) {
            if (d.getUuid().equals(device.uuid)||d.getUuidHash()==device.getUuidHash()) {
                dbdevice = d;
                LogUtils.warn(logTag, "exist:" + dbdevice.getUuid());
                break;
            }
        }
        return dbdevice;
    }

    void submitNewDevices() {
        if(!addedDevices.isEmpty()){
            // The list is copied before it is cleared, so receivers keep its contents. Nothing is
            // sent when no device was added.
            List<Device> list = new ArrayList<>();
            list.addAll(addedDevices);
            RxBus.INSTANCE.send(new BaseEvent("event_bus_tag_new_device", list));
            addedDevices.clear();
        }
    }
}
