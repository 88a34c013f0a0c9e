package com.ralrolin.yade.ui.activity.other;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.Start;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.utils.HexUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Light sensors: the list (open, add, delete by reset or by force) and one sensor's settings. */
@RunWith(RobolectricTestRunner.class)
public class LightSensorScreensTest {
    static final String RESET_KEY = "00112233445566778899AABBCCDDEEFF";
    MeshBridge bridge;

    @After
    public void stop() {
        bridge.stop();
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void confirm() {
        Host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void listOpensAddsAndDeletes() {
        BridgeDevice hall = BridgeDevice.light("SL01", MeshBridge.uuid(5));
        hall.joined(0x8060, HexUtil.hexStringToBytes(RESET_KEY));
        bridge = Host.bridge(hall);
        Device stored = Host.device("SL01", 0x8060);
        stored.setDmkey(RESET_KEY);
        stored.update();
        Host.device("SL02", 0x8061);
        LightSensorListActivity list = Host.open(LightSensorListActivity.class, new Intent());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        Host.await(() -> rows.getChildCount() == 2);

        Host.click(Host.withText(rows, "SL01"));
        assertEquals(0x8060, shadowOf(list).getNextStartedActivity().getIntExtra("did", 0));
        Host.click(list.findViewById(R.id.tv_right));
        Host.click(list.findViewById(R.id.iv_left));
        assertEquals(NewDeviceActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // The sensor in range is reset through the mesh; the one out of range is deleted when forced.
        Host.click(Host.withText(rows, "SL01").findViewById(R.id.iv_del));
        confirm();
        Host.await(() -> hall.id == 0 && DeviceDao.INSTANCE.getLightDevice(0x8060) == null);
        Host.click(Host.withText(rows, "SL02").findViewById(R.id.iv_del));
        confirm();
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        confirm();
        assertNull(DeviceDao.INSTANCE.getLightDevice(0x8061));
        assertEquals(list.getString(R.string.tip_delete_success), Ui.toast());
    }

    @Test
    public void sensorIsNamedReadAndTaught() {
        bridge = Host.bridge(BridgeDevice.light("SL01", MeshBridge.uuid(5)).joined(0x8060));
        BridgeDevice sensor = bridge.device(0x8060);
        Host.device("SL01", 0x8060);
        LightEditActivity screen = Host.open(LightEditActivity.class, new Intent().putExtra("did", 0x8060));
        Host.await(() -> text(screen, R.id.tv_dest_value).equals("300Lux"));
        assertEquals("320Lux", text(screen, R.id.tv_cur_value));
        sensor.lux = 515;
        Host.click(screen.findViewById(R.id.rl_cur_value));
        Host.await(() -> text(screen, R.id.tv_cur_value).equals("515Lux"));
        ((EditText) screen.findViewById(R.id.edt_name)).setText("Hall");
        assertEquals("Hall", DeviceDao.INSTANCE.getLightDevice(0x8060).getName());

        // Learning needs linked devices; they are chosen on the chooser screen.
        Host.click(screen.findViewById(R.id.rl_study));
        assertEquals(screen.getString(R.string.light_select_devices_groups_tip), Ui.toast());
        Host.click(screen.findViewById(R.id.rl_select_devices));
        Host.click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_select1));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(106, chooser.getIntExtra("parent_type", 0));
        Device lamp = Host.device("SD350", 0x8062);
        RxBus.INSTANCE.send(new BaseEvent("event_bus_TAG_CHOOSE_DEVICES_RESULT", Collections.singletonList(lamp), 0, 106));
        Host.await(() -> text(screen, R.id.tv_device).equals("SD350"));
        Host.click(screen.findViewById(R.id.rl_study));
        Host.await(() -> screen.getString(R.string.txt_success).equals(Ui.toast()));
        assertEquals(sensor.targetLux + "Lux", text(screen, R.id.tv_dest_value));
    }
}
