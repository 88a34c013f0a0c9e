package com.ralrolin.yade.ui.fragment;

import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calterex.csrmeshdemo2.api.MeshLibraryManager;
import com.ralrolin.yade.R;
import com.ralrolin.yade.Start;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/** The app started from the launcher, with the bridge stand-in and its devices in range. */
final class Tabs {

    /** Opens the app from the launcher; returns once the home tab has read its scenes and devices. */
    static MainActivity launch() throws Exception {
        MainActivity main = (MainActivity) Start.launch();
        MainFragment home = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        await(() -> home.deviceListLoaded && home.mRecyclerView.getChildCount() > 0);
        return main;
    }

    /**
     * Starts the bridge stand-in with these devices, opens the app from the launcher and binds its
     * mesh service as the system would; returns once the app has connected this bridge (an earlier
     * test of the class may leave the app's mesh link objects behind).
     */
    static MainActivity launchConnected(BridgeDevice... devices) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MeshBridge.start(app, devices);
        MainActivity main = launch();
        Start.bindMesh();
        await(() -> MeshBridge.get().isConnected() && MeshLibraryManager.getInstance().isChannelReady());
        return main;
    }

    /** A device stored in the current place as the association screen stores it. */
    static Device device(String subName, String name, int csrDeviceId) {
        PlaceDao.INSTANCE.getPlaces();
        Device device = DeviceDao.INSTANCE.NewDevice();
        device.setSubName(subName);
        device.setTypeByShortName();
        device.setName(name);
        device.setCsrDeviceId(csrDeviceId);
        device.save();
        ParentDeviceDao.INSTANCE.addParentDevice(PlaceDao.INSTANCE.get_cur_place_id(), 5, device.get_id());
        return device;
    }

    /** The view of the tab of this fragment class. */
    static View tab(MainActivity main, Class<?> fragment) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + fragment);
    }

    /** The grid tile that shows the device with this mesh id. */
    static View tile(ViewGroup grid, int csrDeviceId) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            Object tag = grid.getChildAt(i).getTag();
            if (tag instanceof Device && ((Device) tag).getCsrDeviceId() == csrDeviceId) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no tile of " + csrDeviceId);
    }

    /** The text of the toast shown last (the app's toasts show their text in their own view). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast.getView().findViewById(R.id.textview_toast);
        return text.getText().toString();
    }

    /** The dialog shown last. */
    static Dialog dialog() {
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    /** Clicks a view as a finger would, then lets the main looper run what the click posted. */
    static void click(View view) {
        ShadowLooper.idleMainLooper();
        assertTrue("not shown: " + view, view.isShown());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds (30 s at
     * most of real time). The mesh engine's requests end on that clock (an unanswered one after
     * its retries): with the clock standing still they would keep the engine's ten workers busy,
     * and it would send nothing more.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            pass(20);
        }
    }

    /**
     * Lets this much time pass for the app as it passes on a phone: the main looper's clock goes
     * on in 20 ms steps, each after 20 ms of real time. One long step would run the clock past
     * the app's own timeouts (its 200 ms Bluetooth write, after which it drops the bridge and
     * every command until it has connected again) before its threads had the time to do the work.
     */
    static void pass(long ms) {
        for (long passed = 0; passed < ms; passed += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper(Math.min(20, ms - passed), TimeUnit.MILLISECONDS);
        }
    }

    /** A finger put down at (x, y) of a view and lifted again. */
    static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger held on a view's centre (its parent gets the events) for a second, then lifted. */
    static void hold(View parent, View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pass(1000);
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A finger put on a view's centre (its parent gets the events) and moved by dx, then lifted. */
    static void drag(View parent, View child, int dx) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4f, y, 0));
        }
        parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
    }
}
