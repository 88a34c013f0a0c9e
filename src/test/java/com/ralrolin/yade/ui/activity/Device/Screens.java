package com.ralrolin.yade.ui.activity.Device;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calterex.csrmeshdemo2.api.MeshDeviceSide;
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

/**
 * Stores devices as the association screen does, links the app to the mesh bridge stand-in and
 * opens device screens as the home grid does (extra "did" = mesh id).
 */
class Screens {

    static Device device(int type, String subName, int csrId) {
        last = null;
        PlaceDao.INSTANCE.getPlaces();
        Device d = DeviceDao.INSTANCE.NewDevice();
        d.setType(type);
        d.setSubName(subName);
        d.setName(subName);
        d.setCsrDeviceId(csrId);
        d.setUuid("00000000-0000-0000-0000-C4EDC0000B0" + (csrId & 7));
        d.save();
        ParentDeviceDao.INSTANCE.addParentDevice(PlaceDao.INSTANCE.get_cur_place_id(), 5, d.get_id());
        return d;
    }

    /** Starts the stand-in with these devices and waits until the app's mesh link is up. */
    static MeshBridge bridge(BridgeDevice... devices) throws Exception {
        MeshBridge bridge = MeshBridge.start(RuntimeEnvironment.getApplication(), devices);
        Start.bindMesh();
        until(() -> MeshLibraryManager.getInstance().isChannelReady());
        return bridge;
    }

    static <T extends Activity> T open(Class<T> screen, int did) {
        return open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("did", did));
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The row at this position of a list, the list laid out at full length. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static Device stored(int csrId) {
        return DeviceDao.INSTANCE.getDevice(csrId);
    }

    /** The next message the played device got, as hex ("73 EA 70"), skipping repeats of the last. */
    static String next(MeshDeviceSide mesh) throws InterruptedException {
        byte[] m;
        String hex;
        do {
            m = mesh.nextRequest();
            if (m == null) {
                return null;
            }
            StringBuilder b = new StringBuilder();
            for (byte x : m) {
                b.append(String.format(" %02X", x));
            }
            hex = b.substring(1);
        } while (hex.equals(last));
        last = hex;
        return hex;
    }

    static String last;

    /** Whether the played device gets this message (hex) before it falls silent. */
    static boolean received(MeshDeviceSide mesh, String hex) throws InterruptedException {
        String m;
        while ((m = next(mesh)) != null) {
            if (m.equals(hex)) {
                return true;
            }
        }
        return false;
    }

    /** The text of the toast shown last (ToastUtil shows it in its own view), or "". */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        TextView text = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.textview_toast);
        return text == null ? "" : text.getText().toString();
    }

    /** Taps the view and lets the main looper run, as between two taps of a user. */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lets time pass on the main looper until the condition holds (at most 30 s). */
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
