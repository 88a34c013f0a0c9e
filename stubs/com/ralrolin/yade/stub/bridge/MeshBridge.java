/*
 * Stand-in for the mesh bridge and the mesh devices behind it: the Robolectric host has no radio
 * and no device, so this plays them through Robolectric's Bluetooth shadows. It is not the app's
 * code; the app's BluetoothHandler and mesh glue talk to it as they would to a real bridge.
 */
package com.ralrolin.yade.stub.bridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.model.db.Place;
import com.ralrolin.yade.stub.music.MusicBridgeServer;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The mesh bridge stand-in. Started before the app looks for a bridge ({@link #start}), it
 * <ul>
 * <li>turns the host's Bluetooth adapter on and advertises a bridge in range (the mesh service
 * 0xFEF1 in its service list) to every LE scan the app runs;</li>
 * <li>accepts the GATT connection: the service 0xFEF1 with its two characteristics and their
 * notification descriptors, the notification set-up, and every write (a frame is the part
 * written to characteristic 1, if any, followed by the part written to characteristic 2);</li>
 * <li>puts each frame on the "air" of its devices, each a {@link MeshNode} running the project's
 * own mesh classes with the network key of the current place, and relays what they send back as
 * notifications (first 20 bytes on characteristic 1, the rest or all on characteristic 2);</li>
 * <li>keeps the table of devices ({@link BridgeDevice}); devices not yet associated advertise
 * their UUID (as mesh adverts to the app's scans and through the bridge) until the app
 * associates them.</li>
 * </ul>
 */
public final class MeshBridge {
    public static final String ADDRESS = "C4:ED:C0:00:0B:01";
    public static final int RSSI = -52;

    static final UUID SERVICE = UUID.fromString("0000FEF1-0000-1000-8000-00805f9b34fb");
    static final UUID CHAR_1 = UUID.fromString("C4EDC000-9DAF-11E3-8003-00025B000B00");
    static final UUID CHAR_2 = UUID.fromString("C4EDC000-9DAF-11E3-8004-00025B000B00");
    static final UUID NOTIFY_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final int PART = 20;
    /** How often the bridge and the waiting devices are heard by a scan (ms). */
    static final long ADVERT_INTERVAL = 100;

    private static MeshBridge running;

    final Context context;
    final HandlerThread thread = new HandlerThread("mesh-bridge");
    final Handler handler;
    final List<BridgeDevice> table = new CopyOnWriteArrayList<>();
    final List<MeshNode> nodes = new CopyOnWriteArrayList<>();
    final BluetoothAdapter adapter;
    final BluetoothDevice bridgeDevice;
    /**
     * Keeps the advert going in real time: the host's clock (and so a Handler's delays) stands
     * still unless the host moves it.
     */
    final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread t = new Thread(runnable, "mesh-bridge-adverts");
        t.setDaemon(true);
        return t;
    });
    final Runnable advertiser = new Runnable() {
        @Override
        public void run() {
            advertise(bridgeDevice, bridgeAdvert(), RSSI);
            long now = System.currentTimeMillis();
            for (MeshNode node : nodes) {
                node.tick(now);
            }
        }
    };

    /** The HTTP side of the table's music bridge, or null (MusicFirmware). */
    final MusicBridgeServer musicServer;

    /** The link to the app: its GATT, its callback, and what it has set up. */
    volatile BluetoothGatt gatt;
    volatile BluetoothGattCallback app;
    volatile boolean connected;
    final boolean[] notifying = new boolean[2];
    byte[] firstPart;

    MeshBridge(Context context, List<BridgeDevice> devices) {
        this.context = context.getApplicationContext();
        thread.start();
        handler = new Handler(thread.getLooper());
        adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
        shadowAdapter.setState(BluetoothAdapter.STATE_ON);
        bridgeDevice = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(bridgeDevice);
        shadowDevice.setName("Mesh bridge");
        shadowDevice.setGattConnectionInterceptor(this::onGattConnection);
        String passphrase = placePassphrase();
        for (BridgeDevice device : devices) {
            table.add(device);
            MeshNode node = new MeshNode(this, device, this.context, thread.getLooper());
            nodes.add(node);
            if (device.id != 0) {
                node.join(passphrase);
            } else {
                node.advertise();
            }
        }
        musicServer = MusicFirmware.serve(this.context, table);
        ticker.scheduleWithFixedDelay(() -> handler.post(advertiser), 0, ADVERT_INTERVAL, TimeUnit.MILLISECONDS);
    }

    /**
     * Starts the stand-in with its usual table: devices waiting to be added, a dimmer (D300B), a
     * socket (TP10B) and a curtain motor (TC300B), named as the app tells its device types apart,
     * then one device of each model that has a screen of its own (the README lists the table).
     * The app finds the bridge at its next scan.
     */
    public static MeshBridge start(Context context) {
        return start(context, BridgeDevice.light("D300B", uuid(1)), BridgeDevice.socket("TP10B", uuid(2)),
                BridgeDevice.curtain("TC300B", uuid(3)),
                // setup jobs: a two-outlet socket, a dimmer with an MCU (hardware version 2)
                BridgeDevice.socket("H2PPHB", uuid(10)),
                BridgeDevice.light("MD300B", uuid(16)).withHardware(2),
                // panels, the devices set up on their own screens, the light screens
                BridgeDevice.light("DDSB", uuid(50)),
                BridgeDevice.light("DDSB2", uuid(51)),
                new BridgeDevice(BridgeDevice.Kind.SWITCH, "S10IBH", uuid(52)),
                new BridgeDevice(BridgeDevice.Kind.PANEL, "TR6B", uuid(53)),
                new BridgeDevice(BridgeDevice.Kind.PANEL, "MR8B", uuid(54)),
                new BridgeDevice(BridgeDevice.Kind.PANEL, "MRT12B", uuid(55)),
                new BridgeDevice(BridgeDevice.Kind.PANEL, "GR10B", uuid(56)),
                new BridgeDevice(BridgeDevice.Kind.PANEL, "TR12B", uuid(57)),
                new BridgeDevice(BridgeDevice.Kind.PANEL, "TR13B", uuid(58)),
                new BridgeDevice(BridgeDevice.Kind.PANEL, "TR15B", uuid(59)),
                new BridgeDevice(BridgeDevice.Kind.THERMOSTAT, "MB-T1", uuid(60)),
                BridgeDevice.light("SD350", uuid(61)),
                BridgeDevice.colourLight("RGBCW", uuid(62)),
                new BridgeDevice(BridgeDevice.Kind.SWITCH, "TD400B-2G", uuid(63)),
                new BridgeDevice(BridgeDevice.Kind.SWITCH, "TS18B-3G", uuid(64)),
                // music: a music controller, a music bridge, a TR6BEM panel, a GR1000B gateway
                new BridgeDevice(BridgeDevice.Kind.MUSIC_CONTROLLER, "MRS485IB", uuid(80)),
                new BridgeDevice(BridgeDevice.Kind.MUSIC_BRIDGE, "MTCPB-M2", uuid(81)),
                new BridgeDevice(BridgeDevice.Kind.MUSIC_PANEL, "TR6BEM", uuid(82)),
                new BridgeDevice(BridgeDevice.Kind.GATEWAY, "GR1000B", uuid(83)),
                // i18b: curtains, sensors and remotes
                BridgeDevice.curtain("C300IB", uuid(30)),
                BridgeDevice.curtain("DT82TV", uuid(31)),
                new BridgeDevice(BridgeDevice.Kind.SENSOR, "SI08B", uuid(32)),
                new BridgeDevice(BridgeDevice.Kind.SENSOR, "SL05B", uuid(33)),
                BridgeDevice.light("D0-10IB", uuid(36)),
                new BridgeDevice(BridgeDevice.Kind.REMOTE, "RB01", uuid(34)),
                new BridgeDevice(BridgeDevice.Kind.REMOTE, "6RSIBH", uuid(35)));
    }

    /** Starts the stand-in with the given table (rows with an id have joined the network). */
    public static synchronized MeshBridge start(Context context, BridgeDevice... devices) {
        if (running != null) {
            running.stop();
        }
        running = new MeshBridge(context, Arrays.asList(devices));
        return running;
    }

    /** The running stand-in, or null. */
    public static MeshBridge get() {
        return running;
    }

    /** A fixed UUID of the stand-in's n-th device. */
    public static UUID uuid(int n) {
        return UUID.fromString(String.format(Locale.ROOT, "0b1d6e00-4d45-5348-8000-%012x", n));
    }

    public synchronized void stop() {
        ticker.shutdownNow();
        if (musicServer != null) {
            musicServer.stop();
        }
        handler.removeCallbacksAndMessages(null);
        for (MeshNode node : nodes) {
            node.shutDown();
        }
        thread.quitSafely();
        ShadowBluetoothDevice shadowDevice = Shadow.extract(bridgeDevice);
        shadowDevice.setGattConnectionInterceptor(null);
        if (running == this) {
            running = null;
        }
    }

    /** The table of devices. */
    public List<BridgeDevice> devices() {
        return Collections.unmodifiableList(table);
    }

    /** The device with this mesh id, or null. */
    public BridgeDevice device(int id) {
        for (BridgeDevice device : table) {
            if (device.id == id) {
                return device;
            }
        }
        return null;
    }

    public boolean isConnected() {
        return connected;
    }

    /** The network passphrase of the app's current place, or null (the engine's default key). */
    static String placePassphrase() {
        Place place = PlaceDao.INSTANCE.get_cur_place();
        return place == null ? null : place.getPassphrase();
    }

    // The GATT end.

    /** The app connects: the bridge offers its service and answers on its own thread. */
    void onGattConnection(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : new UUID[] {CHAR_1, CHAR_2}) {
            BluetoothGattCharacteristic characteristic = newCharacteristic(uuid);
            characteristic.addDescriptor(new BluetoothGattDescriptor(NOTIFY_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
            shadowGatt.allowCharacteristicNotification(characteristic);
        }
        shadowGatt.addDiscoverableService(service);
        BluetoothGattCallback appCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Link(appCallback));
        handler.post(() -> {
            gatt = newGatt;
            app = appCallback;
            notifying[0] = false;
            notifying[1] = false;
            firstPart = null;
            // Devices the table starts with belong to the place the app has open now; devices
            // the app associated keep the key it gave them.
            String passphrase = placePassphrase();
            for (MeshNode node : nodes) {
                if (node.device.id != 0 && node.placeKey) {
                    node.join(passphrase);
                }
            }
            shadowGatt.notifyConnection(ADDRESS);
        });
    }

    static BluetoothGattCharacteristic newCharacteristic(UUID uuid) {
        return new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    /** Sits between the GATT and the app's callback: it sees what the app writes and sets up. */
    final class Link extends BluetoothGattCallback {
        final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            connected = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            UUID uuid = descriptor.getCharacteristic().getUuid();
            boolean enabled = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            notifying[uuid.equals(CHAR_1) ? 0 : 1] = enabled;
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            take(characteristic.getUuid(), characteristic.getValue());
            app.onCharacteristicWrite(g, characteristic, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }
    }

    /** A write from the app: part one is held, part two completes the frame. */
    synchronized void take(UUID characteristic, byte[] value) {
        if (value == null) {
            return;
        }
        if (characteristic.equals(CHAR_1)) {
            firstPart = value.clone();
            return;
        }
        byte[] frame = value.clone();
        if (firstPart != null) {
            frame = Arrays.copyOf(firstPart, firstPart.length + value.length);
            System.arraycopy(value, 0, frame, firstPart.length, value.length);
            firstPart = null;
        }
        final byte[] heard = frame;
        handler.post(() -> {
            for (MeshNode node : nodes) {
                node.hear(heard);
            }
        });
    }

    /** A frame a device sends: the bridge passes it on, and a waiting device's advert is heard by scans. */
    void fromDevice(MeshNode node, byte[] frame) {
        handler.post(() -> {
            notifyApp(frame);
            if (node.device.id == 0) {
                advertise(node.device.bluetoothDevice(adapter), meshAdvert(frame), RSSI - 8);
            }
        });
    }

    /** Sends a frame to the app as notifications, if it is connected and listening. */
    void notifyApp(byte[] frame) {
        BluetoothGattCallback callback = app;
        BluetoothGatt g = gatt;
        if (!connected || callback == null || !notifying[0] || !notifying[1]) {
            return;
        }
        if (frame.length > PART) {
            notifyPart(callback, g, CHAR_1, Arrays.copyOf(frame, PART));
            notifyPart(callback, g, CHAR_2, Arrays.copyOfRange(frame, PART, frame.length));
        } else {
            notifyPart(callback, g, CHAR_2, frame);
        }
    }

    static void notifyPart(BluetoothGattCallback callback, BluetoothGatt g, UUID uuid, byte[] value) {
        BluetoothGattCharacteristic characteristic = newCharacteristic(uuid);
        characteristic.setValue(value);
        callback.onCharacteristicChanged(g, characteristic);
        callback.onCharacteristicChanged(g, characteristic, value);
    }

    // What scans hear.

    /** Flags, and the mesh service in the list of 16-bit services: a bridge. */
    static byte[] bridgeAdvert() {
        return new byte[] {2, 0x01, 0x06, 3, 0x03, (byte) 0xF1, (byte) 0xFE};
    }

    /** A mesh frame as service data of the mesh service. */
    static byte[] meshAdvert(byte[] frame) {
        byte[] advert = new byte[4 + frame.length];
        advert[0] = (byte) (3 + frame.length);
        advert[1] = 0x16;
        advert[2] = (byte) 0xF1;
        advert[3] = (byte) 0xFE;
        System.arraycopy(frame, 0, advert, 4, frame.length);
        return advert;
    }

    /** Reports an advert to every LE scan that is running. */
    void advertise(BluetoothDevice from, byte[] advert, int rssi) {
        List<ScanCallback> scans = new ArrayList<>();
        List<BluetoothAdapter.LeScanCallback> legacyScans = new ArrayList<>();
        try {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner != null) {
                ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
                scans.addAll(shadowScanner.getScanCallbacks());
            }
            ShadowBluetoothAdapter shadowAdapter = Shadow.extract(adapter);
            legacyScans.addAll(shadowAdapter.getLeScanCallbacks());
        } catch (java.util.ConcurrentModificationException e) {
            // A scan started or stopped meanwhile; it hears the next advert.
            return;
        }
        ScanResult result = new ScanResult(from, ScanRecord.parseFromBytes(advert), rssi, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback scan : scans) {
            scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        for (BluetoothAdapter.LeScanCallback scan : legacyScans) {
            scan.onLeScan(from, rssi, advert);
        }
    }

    // The table.

    /** A waiting device was given its id and the network key. */
    void associated(MeshNode node, int id, byte[] resetKey) {
        node.device.joined(id, resetKey);
        node.placeKey = false;
    }

    /** A reset order: the device leaves the network and waits to be added again. */
    void reset(MeshNode node) {
        node.device.left();
        node.restart();
    }
}
