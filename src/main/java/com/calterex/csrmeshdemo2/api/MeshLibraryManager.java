package com.calterex.csrmeshdemo2.api;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.calterex.csrmesh2.AdvertType;
import com.calterex.csrmesh2.MeshBearer;
import com.calterex.csrmesh2.MeshService;
import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.bluetooth.BluetoothHandler;
import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.calterex.csrmeshdemo2.events.MeshSystemEvent;
import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.model.db.Place;
import com.ralrolin.yade.contants.AppConstants;
import com.ralrolin.yade.utils.LogUtils;

/**
 * Joins the app to the mesh library. It binds MeshService, owns the BluetoothHandler that talks
 * to the bridge, and is both the library's bearer (frames out to the bridge) and the handler's
 * listener (frames and adverts in, link state, timeouts). The library's handler messages become
 * MeshResponseEvents on App.mainBridge, posted from a thread of their own so that a caller may
 * wait for a reply on any other thread; link changes become MeshSystemEvents.
 */
public class MeshLibraryManager implements MeshBearer, BluetoothListener, ServiceConnection {

    static final String TAG = "meshlib";

    /** Association failure; the app reads it as a TIMEOUT of DEVICE_ASSOCIATED (102). */
    static final int MESSAGE_ASSOCIATION_FAILED = 103;
    /** Progress of an association this app did not start. */
    static final int MESSAGE_ASSOCIATION_PROGRESS_OTHER = 216;

    public enum MeshChannel {
        INVALID,
        BLUETOOTH
    }

    static MeshLibraryManager instance;

    final Context context;
    final HandlerThread eventThread;
    /** Held here: MeshService keeps only a weak reference to it. */
    final Handler meshHandler;
    final Handler timeoutHandler;
    final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            BluetoothHandler handler = bluetoothHandler;
            if (handler != null) {
                handler.postTimeout();
            }
        }
    };

    volatile MeshService service;
    volatile BluetoothHandler bluetoothHandler;
    volatile MeshChannel channel = MeshChannel.INVALID;
    volatile boolean bridgeConnected = false;
    volatile String bridgeAddress;
    boolean continuousScanning = false;
    boolean bearerScanning = false;

    MeshLibraryManager(Context context) {
        this.context = context.getApplicationContext();
        eventThread = new HandlerThread("meshEvents");
        eventThread.start();
        meshHandler = new Handler(eventThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                postMeshMessage(msg.what, msg.getData());
            }
        };
        timeoutHandler = new Handler(eventThread.getLooper());
    }

    /**
     * Creates the manager and binds the mesh service; App.onCreate calls it once.
     */
    public static synchronized MeshLibraryManager initInstance(Context context) {
        if (instance == null) {
            instance = new MeshLibraryManager(context);
            instance.bindService();
        }
        return instance;
    }

    /**
     * Undoes initInstance when the application ends: unbinds the service and stops the handler
     * and the event thread.
     */
    public static synchronized void release() {
        MeshLibraryManager manager = instance;
        if (manager == null) {
            return;
        }
        instance = null;
        manager.context.unbindService(manager);
        BluetoothHandler handler = manager.bluetoothHandler;
        if (handler != null) {
            handler.interrupt();
        }
        manager.eventThread.quit();
    }

    /** Null until App has started the manager. */
    public static MeshLibraryManager getInstance() {
        return instance;
    }

    /** The bound mesh service, or null. */
    public static MeshService getService() {
        MeshLibraryManager manager = instance;
        return manager != null ? manager.service : null;
    }

    void bindService() {
        Intent intent = new Intent(context, MeshService.class);
        intent.putExtra(MeshService.EXTRA_START_NSD_FLAG, false);
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (!(binder instanceof MeshService.LocalBinder)) {
            return;
        }
        service = ((MeshService.LocalBinder) binder).getService();
        service.setHandler(meshHandler);
        Place place = PlaceDao.INSTANCE.get_cur_place();
        if (place != null && place.getPassphrase() != null) {
            service.setNetworkPassPhrase(place.getPassphrase());
        }
        AppConstants.meshServiceBound = true;
        selectBluetoothChannel();
        App.mainBridge.post(new MeshSystemEvent(MeshSystemEvent.SystemEvent.SERVICE_CONNECTED, null));
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        AppConstants.meshServiceBound = false;
        channel = MeshChannel.INVALID;
    }

    /**
     * Makes Bluetooth the mesh bearer, starts the handler if it is not running and asks it to
     * find and connect a bridge.
     */
    public synchronized void selectBluetoothChannel() {
        MeshService s = service;
        if (s == null) {
            return;
        }
        if (bluetoothHandler == null) {
            bluetoothHandler = new BluetoothHandler(this, context);
            bluetoothHandler.start();
        }
        s.setBluetoothBearerEnabled(this);
        channel = MeshChannel.BLUETOOTH;
        bluetoothHandler.postUserConnect();
    }

    public MeshChannel getChannel() {
        return channel;
    }

    /** True while a bridge is connected. */
    public boolean isChannelReady() {
        return channel == MeshChannel.BLUETOOTH && bridgeConnected;
    }

    /** Connects the bridge with this address. */
    public void connect(String address) {
        if (bluetoothHandler == null) {
            selectBluetoothChannel();
        }
        if (bluetoothHandler != null) {
            bluetoothHandler.connectToAddress(address);
        }
    }

    /**
     * The text MainFragment.updateBridgeStatus shows: the bridge address, or the disconnected
     * text.
     */
    public String getBridgeStatus() {
        String address = bridgeAddress;
        if (bridgeConnected && address != null) {
            return address;
        }
        return context.getString(R.string.bluetooth_disconnect);
    }

    public void setContinuousScanning(boolean enabled) {
        continuousScanning = enabled;
        updateAdvertScanning();
    }

    void updateAdvertScanning() {
        BluetoothHandler handler = bluetoothHandler;
        if (handler != null) {
            handler.setAdvertScanning(continuousScanning || bearerScanning);
        }
    }

    /**
     * Turns a handler message of the mesh library into a MeshResponseEvent. Replies name their
     * device DeviceIdSrc and their request INTERNALREQUESTID as the app reads them; a timeout
     * names the device it waited for.
     */
    void postMeshMessage(int what, Bundle source) {
        Bundle data = new Bundle(source);
        MeshResponseEvent.ResponseEvent type = MeshResponseEvent.ResponseEvent.fromCode(what);
        if (what == MESSAGE_ASSOCIATION_FAILED) {
            type = MeshResponseEvent.ResponseEvent.TIMEOUT;
            data.putInt("_EXPECTEDMESSAGE", MeshResponseEvent.ResponseEvent.DEVICE_ASSOCIATED.getCode());
        } else if (what == MESSAGE_ASSOCIATION_PROGRESS_OTHER) {
            type = MeshResponseEvent.ResponseEvent.ASSOCIATION_PROGRESS;
        }
        if (data.containsKey("CLOUDSTATUSCODE")) {
            type = MeshResponseEvent.ResponseEvent.ERROR;
        }
        if (type == null) {
            return;
        }
        if (!data.containsKey("DeviceIdSrc") && data.containsKey("DESTDEVICEID")) {
            data.putInt("DeviceIdSrc", data.getInt("DESTDEVICEID"));
        }
        if (!data.containsKey("INTERNALREQUESTID") && data.containsKey("MESHREQUESTID")) {
            data.putInt("INTERNALREQUESTID", data.getInt("MESHREQUESTID"));
        }
        App.mainBridge.post(new MeshResponseEvent(type, data));
    }

    // MeshBearer

    @Override
    public void bearerSend(byte[] frame) {
        BluetoothHandler handler = bluetoothHandler;
        if (handler != null) {
            handler.sendPacket(frame);
        }
    }

    @Override
    public void requestScanning(boolean enabled) {
        bearerScanning = enabled;
        updateAdvertScanning();
    }

    // BluetoothListener

    @Override
    public void onDataReceived(byte[] data) {
        MeshService s = service;
        if (s != null) {
            s.processMeshNotification(data);
        }
    }

    @Override
    public void onConnected(String address) {
        LogUtils.warn(TAG, "bridge connected: " + address);
        bridgeAddress = address;
        setBridgeConnected(true);
        postOnMain(new MeshSystemEvent(MeshSystemEvent.SystemEvent.BRIDGE_CONNECTED, address));
    }

    @Override
    public void onDisconnected() {
        LogUtils.warn(TAG, "bridge disconnected");
        setBridgeConnected(false);
        postOnMain(new MeshSystemEvent(MeshSystemEvent.SystemEvent.BRIDGE_DISCONNECTED, bridgeAddress));
    }

    @Override
    public void onConnectFailed() {
        LogUtils.warn(TAG, "no bridge connected");
        setBridgeConnected(false);
        postOnMain(new MeshSystemEvent(MeshSystemEvent.SystemEvent.BRIDGE_CONNECT_FAILED, null));
    }

    void setBridgeConnected(boolean connected) {
        bridgeConnected = connected;
        AppConstants.bridgeConnected = connected;
        AppConstants.hasBluetoothChannel = connected;
    }

    /** Link changes reach the screens on the main thread. */
    void postOnMain(final MeshSystemEvent event) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                App.mainBridge.post(event);
            }
        });
    }

    @Override
    public AdvertType getAdvertType(byte[] scanRecord) {
        MeshService s = service;
        return s != null ? s.getMeshAdvertType(scanRecord) : AdvertType.UNKNOWN;
    }

    @Override
    public void onAdvertReceived(byte[] scanRecord, int rssi) {
        MeshService s = service;
        if (s != null) {
            s.processMeshAdvert(scanRecord, rssi);
        }
    }

    @Override
    public void startTimeout(long delayMs) {
        timeoutHandler.removeCallbacks(timeoutRunnable);
        timeoutHandler.postDelayed(timeoutRunnable, delayMs);
    }

    @Override
    public void cancelTimeout() {
        timeoutHandler.removeCallbacks(timeoutRunnable);
    }
}
