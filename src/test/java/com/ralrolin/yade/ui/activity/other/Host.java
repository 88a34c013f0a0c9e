package com.ralrolin.yade.ui.activity.other;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.calterex.csrmeshdemo2.api.MeshLibraryManager;
import com.ralrolin.yade.Start;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.fragment.Launcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's side of these screen tests: its mesh service, the bridge stand-in, time passing. */
final class Host {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Binds the app's mesh service as Android would (its place made at first start); the app then looks for a bridge. */
    static void bindMesh() {
        PlaceDao.INSTANCE.getPlaces();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        Start.bindMesh();
    }

    /** The bridge stand-in with these devices in range, the app connected to it. */
    static MeshBridge bridge(BridgeDevice... devices) {
        PlaceDao.INSTANCE.getPlaces();
        MeshBridge bridge = MeshBridge.start(app(), devices);
        bindMesh();
        await(() -> MeshLibraryManager.getInstance().isChannelReady());
        return bridge;
    }

    /** A device of the current place, as the add-device screen leaves it. */
    static Device device(String model, int id) {
        Device device = DeviceDao.INSTANCE.NewDevice();
        device.setSubName(model);
        device.setName(model);
        device.setCsrDeviceId(id);
        device.setTypeByShortName();
        device.save();
        ParentDeviceDao.INSTANCE.addParentDevice(PlaceDao.INSTANCE.get_cur_place_id(), 5, device.get_id());
        return device;
    }

    static <T extends Activity> T open(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(app(), screen)).setup().get();
    }

    /** Lets the app's threads and clock run (real time too) until the condition holds. */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 800 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void idle(long ms) {
        Launcher.pass(ms);
        ShadowLooper.idleMainLooper();
    }

    /** A tap once the view's window is up (a dialog attaches on the next frame). */
    static void click(View view) {
        ShadowLooper.idleMainLooper();
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A finger drag along the bar from its start to this fraction of its length. */
    static void drag(SeekBar bar, float fraction) {
        ShadowLooper.idleMainLooper();
        float y = bar.getHeight() / 2f;
        float from = bar.getPaddingLeft();
        float to = from + fraction * (bar.getWidth() - from - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_UP, 1}}) {
            MotionEvent event = MotionEvent.obtain(t, t, step[0], step[1] == 0 ? from : to, y, 0);
            bar.dispatchTouchEvent(event);
            event.recycle();
        }
        ShadowLooper.idleMainLooper();
    }

    /** The child of the list whose texts include this one. */
    static View withText(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Start.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No " + text);
    }
}
