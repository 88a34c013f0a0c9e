package com.ralrolin.yade.ui.activity.other;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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
import com.ralrolin.yade.ui.fragment.Launcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests of these screens do as the user and the program around them do: store devices
 * as association does, link the app to the bridge stand-in, start screens with their callers'
 * extras, tap and type, and read toasts.
 */
class Ui {

    static Device device(int type, String subName, int csrId) {
        PlaceDao.INSTANCE.getPlaces();
        Device d = DeviceDao.INSTANCE.NewDevice();
        d.setType(type);
        d.setSubName(subName);
        d.setName(subName);
        d.setCsrDeviceId(csrId);
        d.save();
        ParentDeviceDao.INSTANCE.addParentDevice(PlaceDao.INSTANCE.get_cur_place_id(), 5, d.get_id());
        return d;
    }

    /** The device stored last of these. */
    static Device newest(java.util.List<Device> devices) {
        Device last = null;
        for (Device d : devices) {
            if (last == null || d.get_id() > last.get_id()) last = d;
        }
        return last;
    }

    /** Starts the bridge stand-in with these devices and waits until the app's mesh link is up. */
    static MeshBridge bridge(BridgeDevice... devices) throws Exception {
        MeshBridge bridge = MeshBridge.start(RuntimeEnvironment.getApplication(), devices);
        Start.bindMesh();
        until(() -> MeshLibraryManager.getInstance().isChannelReady());
        return bridge;
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            T a = (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
            ShadowLooper.idleMainLooper();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static <T extends Activity> T open(Class<T> screen, Intent extras) {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(extras));
    }

    /** The screen the activity started last, started in turn. */
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen started");
        }
        return open(intent);
    }

    /** Taps a view, then lets the main looper run (butterknife takes one tap per loop). */
    static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static void tap(Activity screen, int id) {
        tap(screen.findViewById(id));
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The item view at this position of the screen's list, laid out. */
    static View item(RecyclerView list, int position) throws Exception {
        until(() -> list.getAdapter().getItemCount() > position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps OK on the confirmation shown last. */
    static void confirm() {
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The text of the toast shown last (ToastUtil shows it in its own view), or "". */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.textview_toast);
        return text == null ? "" : text.getText().toString();
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds (at most 30 s). */
    static void until(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Launcher.pass(20);
        }
    }
}
