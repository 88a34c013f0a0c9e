/*
 * Robolectric tests that drive the light-sensor list and edit screens against the stub mesh bridge
 * the launcher starts. Each test starts the main activity, takes the running bridge, adds devices
 * through the launcher, and then opens the screens from settings. The tests check outcomes in two
 * places: the stub's device records (id, lux, linked lamp) and the device table. The after-hook
 * stops whatever bridge is running, so no test inherits another's mesh.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.fragment.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Light sensors, added from the program's start: the list (open, add, delete by reset or by
 * force) and one sensor's settings (lux read, a lamp linked, the light learnt).
 */
@RunWith(RobolectricTestRunner.class)
public class LightSensorScreensTest {
    /**
     * Taken from MeshBridge.get() right after Launcher.start(), so it is the bridge the app is
     * talking to; the tests use it to reach the stub devices.
     */
    MeshBridge bridge;

    @After
    public void stop() {
        // Null when a test fails before any bridge has started.
        if (MeshBridge.get() != null) {
            MeshBridge.get().stop();
        }
    }

    /**
     * Casts the found view to TextView, so the id must name a text view; the text is copied to a
     * String so equals() compares contents.
     */
    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Presses the positive button of the most recent dialog, so call it only after the dialog to
     * confirm has appeared, or an older one is pressed.
     */
    static void confirm() {
        Host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void listOpensAddsAndDeletes() throws Exception {
        MainActivity main = Launcher.start();
        bridge = MeshBridge.get();
        // The bridge is read before the add, so the new sensor's stub record can be looked up by
        // its mesh id on the next line.
        Device added = Launcher.add(main, "SL05B");
        BridgeDevice hall = bridge.device(added.getCsrDeviceId());
        // A second sensor, stored under id 0x8061 but with no stub device, so nothing in the mesh
        // answers for it.
        Host.device("SL02", 0x8061);
        LightSensorListActivity list = Launcher.setting(main, R.id.rl_light);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Two rows: the sensor added through the bridge and the stored SL02.
        Host.await(() -> rows.getChildCount() == 2);

        Host.click(Host.withText(rows, added.getName()));
        // The row's sensor reaches the edit screen as the "did" extra; the default 0 makes a
        // missing extra fail the check.
        assertEquals(added.getCsrDeviceId(), shadowOf(list).getNextStartedActivity().getIntExtra("did", 0));
        Host.click(list.findViewById(R.id.tv_right));
        Host.click(list.findViewById(R.id.iv_left));
        // With the right title button pressed first, the left one opens the screen that adds new
        // devices.
        assertEquals(NewDeviceActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // The sensor in range is reset through the mesh and waits to be added again; the one out
        // of range is deleted when forced.
        Host.click(Host.withText(rows, added.getName()).findViewById(R.id.iv_del));
        confirm();
        // A reset sensor leaves the mesh (its stub id drops to 0) and its table row goes.
        Host.await(() -> hall.id == 0 && DeviceDao.INSTANCE.getLightDevice(added.getCsrDeviceId()) == null);
        Host.click(Host.withText(rows, "SL02").findViewById(R.id.iv_del));
        confirm();
        // Fifteen seconds of looper time let the unanswered reset give up; the second dialog,
        // confirmed next, forces the delete.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        confirm();
        assertNull(DeviceDao.INSTANCE.getLightDevice(0x8061));
        assertEquals(list.getString(R.string.tip_delete_success), Ui.toast());
    }

    @Test
    public void sensorIsNamedReadAndTaught() throws Exception {
        MainActivity main = Launcher.start();
        bridge = MeshBridge.get();
        // The lamp is added before the sensor, so it is the first (index 0) entry on the device
        // chooser later.
        Device lamp = Launcher.add(main, "D0-10IB");
        Device added = Launcher.add(main, "SL05B");
        BridgeDevice sensor = bridge.device(added.getCsrDeviceId());
        LightSensorListActivity list = Launcher.setting(main, R.id.rl_light);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // One row only: the lamp is not listed among light sensors.
        Host.await(() -> rows.getChildCount() == 1);
        Host.click(Host.withText(rows, added.getName()));
        LightEditActivity screen = Ui.next(list);
        // Target and current lux arrive after the screen opens, so the test waits on the target
        // before reading the current value.
        Host.await(() -> text(screen, R.id.tv_dest_value).equals("300Lux"));
        assertEquals("320Lux", text(screen, R.id.tv_cur_value));
        sensor.lux = 515;
        Host.click(screen.findViewById(R.id.rl_cur_value));
        // Tapping the current-value row reads the sensor again, picking up the 515 just set on the
        // stub.
        Host.await(() -> text(screen, R.id.tv_cur_value).equals("515Lux"));
        ((EditText) screen.findViewById(R.id.edt_name)).setText("Hall");
        // The name is stored as it is typed, with no save button pressed.
        assertEquals("Hall", DeviceDao.INSTANCE.getLightDevice(sensor.id).getName());

        // Learning needs linked devices (0-10 V dimmers); they are chosen on the chooser screen.
        Host.click(screen.findViewById(R.id.rl_study));
        // Learning with no linked device is refused with this hint.
        assertEquals(screen.getString(R.string.light_select_devices_groups_tip), Ui.toast());
        Host.click(screen.findViewById(R.id.rl_select_devices));
        // The first choice of the dialog opens the device chooser.
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_select1));
        ChooseDeviceActivity chooser = Ui.next(screen);
        Ui.tap(Ui.item(chooser.mGridRecyclerView, 0).findViewById(R.id.cb_check));
        Ui.tap(chooser, R.id.tv_right);
        // The chosen lamp's name appears once the chooser's result is back.
        Host.await(() -> text(screen, R.id.tv_device).equals("D0-10IB"));
        Host.click(screen.findViewById(R.id.rl_study));
        // After the success toast, the target is the lux the sensor read last (515), and the stub
        // records the lamp as linked.
        Host.await(() -> screen.getString(R.string.txt_success).equals(Ui.toast()));
        assertEquals("515Lux", text(screen, R.id.tv_dest_value));
        assertEquals(lamp.getCsrDeviceId(), sensor.lightLinked);
    }
}
