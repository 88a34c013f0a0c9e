package com.ralrolin.yade.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calterex.csrmeshdemo2.api.MeshLibraryManager;
import com.ralrolin.yade.R;
import com.ralrolin.yade.Start;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.activity.other.NewDeviceActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program as a user meets it: started from the launcher with the bridge stand-in's usual
 * table in range (Start.meshInRange), a waiting device added on the new-device screen, and a
 * device's screen opened by holding its tile on the home tab or from the settings tab. The test
 * stops the stand-in.
 */
public final class Launcher {

    /** The screens that open() and next() started and closeAll() has not closed, the last first. */
    static final Deque<ActivityController<?>> opened = new ArrayDeque<>();

    private Launcher() {
    }

    /** The app from the launcher, once it has connected the stand-in's bridge. */
    public static MainActivity start() throws Exception {
        opened.clear();
        Start.meshInRange();
        MainActivity main = Tabs.launch();
        Tabs.await(() -> MeshBridge.get().isConnected() && MeshLibraryManager.getInstance().isChannelReady());
        return main;
    }

    /**
     * Adds the waiting device of the usual table that the app types by this short name, from the
     * home tab's add tile and the new-device screen, and goes back home (where it gets a tile
     * unless it is a remote or a light sensor); returns the device as the app stored it.
     */
    public static Device add(MainActivity main, String shortName) throws Exception {
        BridgeDevice waiting = null;
        for (BridgeDevice d : MeshBridge.get().devices()) {
            if (d.name.equals(shortName) && d.id == 0) {
                waiting = d;
            }
        }
        if (waiting == null) {
            throw new AssertionError("no waiting " + shortName);
        }
        RecyclerView grid = HomeEditTest.editGrid(main);
        item(grid, "");
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        Tabs.click(Tabs.dialog().findViewById(R.id.btn_single));
        Intent scan = shadowOf(main).getNextStartedActivity();
        ActivityController<NewDeviceActivity> screen = Robolectric.buildActivity(NewDeviceActivity.class, scan).setup();
        RecyclerView found = screen.get().findViewById(R.id.recyclerView);
        View[] item = new View[1];
        Tabs.await(() -> (item[0] = item(found, shortName)) != null);
        item[0].performClick();
        ShadowLooper.idleMainLooper();
        Tabs.click(Tabs.dialog().findViewById(R.id.tv_ok));
        BridgeDevice added = waiting;
        // as a user does, until the association's progress has closed (an MB-T1 is asked its channels first)
        Tabs.await(() -> added.id != 0 && stored(added.id) != null && item(found, shortName) == null
                && !ShadowDialog.getLatestDialog().isShowing());
        Tabs.click(screen.get().findViewById(R.id.tv_right));
        screen.pause().stop().destroy();
        Tabs.click(main.findViewById(R.id.tv_edit));
        Device stored = stored(added.id);
        if (stored.is_common_device()) {
            Tabs.await(() -> tileOf(main, added.id) != null);
        }
        return stored;
    }

    /** The device the app stored under this mesh id: one of the home tab, a remote or a light sensor. */
    static Device stored(int csrDeviceId) {
        Device device = DeviceDao.INSTANCE.getDevice(csrDeviceId);
        if (device == null) {
            device = DeviceDao.INSTANCE.getRemote(csrDeviceId);
        }
        return device != null ? device : DeviceDao.INSTANCE.getLightDevice(csrDeviceId);
    }

    /** The screen that holding the device's home tile opens, started. */
    public static <T extends Activity> T open(MainActivity main, Device device) {
        RecyclerView grid = main.findViewById(R.id.gridView);
        Tabs.hold(grid, tileOf(main, device.getCsrDeviceId()));
        return started(main, device);
    }

    /** The screen that tapping the device's home tile opens (a scene panel's, an MB-T1's), started. */
    public static <T extends Activity> T tapOpen(MainActivity main, Device device) {
        tap(main, device);
        return started(main, device);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(MainActivity main, Device device) {
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no screen for " + device.getSubName());
        }
        return started(next);
    }

    /** The screen that this screen started last, started in turn. */
    public static <T extends Activity> T next(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("no screen started by " + from);
        }
        return started(next);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T started(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
            opened.push(screen);
            ShadowLooper.idleMainLooper();
            return screen.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Leaves the screens that open() and next() started, the last first, as the back key does
     * (their subscriptions and settings would live on in the next test otherwise).
     */
    public static void closeAll() {
        while (!opened.isEmpty()) {
            opened.pop().pause().stop().destroy();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The screen that a row of the settings tab opens, started. */
    public static <T extends Activity> T setting(MainActivity main, int row) {
        Tabs.click(main.findViewById(R.id.rb_setting));
        Tabs.click(Tabs.tab(main, SettingFragment.class).findViewById(row));
        return started(shadowOf(main).getNextStartedActivity());
    }

    /** Taps the device's home tile (the home tab shown). */
    public static void tap(MainActivity main, Device device) {
        Tabs.drag(main.findViewById(R.id.gridView), tileOf(main, device.getCsrDeviceId()), 0);
        ShadowLooper.idleMainLooper();
    }

    /** Gives a curtain its direction as the home tab asks for it at its first tap (opening one way). */
    public static void direction(MainActivity main, Device curtain) throws InterruptedException {
        tap(main, curtain);
        Tabs.click(Tabs.dialog().findViewById(R.id.iv_open));
        Tabs.await(() -> stored(curtain.getCsrDeviceId()).getCurtain_type() == 1);
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds (30 s at most). */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        Tabs.await(condition);
    }

    /** Lets this much time pass for the app, in step with real time (Tabs.pass). */
    public static void pass(long ms) {
        Tabs.pass(ms);
    }

    /** The item of the list that shows this text, laid out at full length, or null. */
    static View item(RecyclerView list, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Start.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The home tile of the device with this mesh id, the grid laid out at full length, or null. */
    static View tileOf(MainActivity main, int csrDeviceId) {
        RecyclerView grid = main.findViewById(R.id.gridView);
        item(grid, "");
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object tag = grid.getChildAt(i).getTag();
            if (tag instanceof Device && ((Device) tag).getCsrDeviceId() == csrDeviceId) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }
}
