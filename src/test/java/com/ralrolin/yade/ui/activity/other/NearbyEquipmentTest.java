package com.ralrolin.yade.ui.activity.other;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.ralrolin.yade.R;
import com.ralrolin.yade.Start;
import com.ralrolin.yade.biz.model.event.BaseEvent;
import com.ralrolin.yade.rxbus.RxBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Nearby gadgets: one heard by the scan is listed; one that does not answer the connection is
 * reported after the wait. (The names and GATT UUIDs the screen looks for are blank in this copy,
 * so only a gadget named as the one kept name, "RGB", is listed, and a connection finds no service.)
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyEquipmentTest {

    @Test
    public void heardGadgetIsListedASilentOneFails() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        NearbyEquipmentActivity screen = Host.open(NearbyEquipmentActivity.class, new Intent());
        BluetoothDevice gadget = adapter.getRemoteDevice("C4:ED:C0:00:0C:01");
        shadowOf(gadget).setName("RGB");
        // Flags; 16-bit service UUID 0xFFF0; manufacturer 0x0A12 data ending in a non-zero state.
        byte[] advert = {2, 0x01, 0x06, 3, 0x03, (byte) 0xF0, (byte) 0xFF, 5, (byte) 0xFF, 0x12, 0x0A, 0x00, 0x01};
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
            scan.onLeScan(gadget, -60, advert);
        }
        ShadowLooper.idleMainLooper();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Its name, and its address with the state byte the advert ends in.
        assertEquals(Arrays.asList("RGB", "C4EDC0000C0101"), Start.texts(list));

        Host.click(list.getChildAt(0));
        Host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(screen.getString(R.string.txt_delete_fail), Ui.toast());
    }

    @Test
    public void aSecondTryAtASilentGadgetFailsToo() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        NearbyEquipmentActivity screen = Host.open(NearbyEquipmentActivity.class, new Intent());
        BluetoothDevice gadget = adapter.getRemoteDevice("C4:ED:C0:00:0C:04");
        shadowOf(gadget).setName("RGB");
        byte[] advert = {2, 0x01, 0x06, 3, 0x03, (byte) 0xF0, (byte) 0xFF, 5, (byte) 0xFF, 0x12, 0x0A, 0x00, 0x01};
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
            scan.onLeScan(gadget, -60, advert);
        }
        ShadowLooper.idleMainLooper();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        for (int attempt = 0; attempt < 2; attempt++) {
            Host.click(list.getChildAt(0));
            Host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            // The spinner is gone and the failure shown, so the screen can be used again.
            assertTrue(screen.getDialogHelper().isDismissed());
            assertEquals(screen.getString(R.string.txt_delete_fail), Ui.toast());
        }
    }

    @Test
    public void aGadgetWithoutTheServiceFails() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        NearbyEquipmentActivity screen = Host.open(NearbyEquipmentActivity.class, new Intent());
        BluetoothDevice gadget = adapter.getRemoteDevice("C4:ED:C0:00:0C:05");
        shadowOf(gadget).setName("RGB");
        byte[] advert = {2, 0x01, 0x06, 3, 0x03, (byte) 0xF0, (byte) 0xFF, 5, (byte) 0xFF, 0x12, 0x0A, 0x00, 0x01};
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
            scan.onLeScan(gadget, -60, advert);
        }
        ShadowLooper.idleMainLooper();
        Host.click(((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(0));
        Host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // It answers the connection, but with another service than the one looked for.
        shadowOf(shadowOf(gadget).getBluetoothGatts().get(0)).addDiscoverableService(
                new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY));
        shadowOf(gadget).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(screen.getDialogHelper().isDismissed());
        assertEquals(screen.getString(R.string.txt_delete_fail), Ui.toast());
    }

    @Test
    public void blinkingAConnectedGadgetDoesNotCrash() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        NearbyEquipmentActivity screen = Host.open(NearbyEquipmentActivity.class, new Intent());
        BluetoothDevice gadget = adapter.getRemoteDevice("C4:ED:C0:00:0C:02");
        shadowOf(gadget).setName("RGB");
        byte[] advert = {2, 0x01, 0x06, 3, 0x03, (byte) 0xF0, (byte) 0xFF, 5, (byte) 0xFF, 0x12, 0x0A, 0x00, 0x01};
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
            scan.onLeScan(gadget, -60, advert);
        }
        ShadowLooper.idleMainLooper();
        Host.click(((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(0));
        Host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        // The connection's writable characteristic, as the client reports it once the gadget's service is found.
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.randomUUID(),
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(characteristic);
        RxBus.INSTANCE.send(new BaseEvent("TAG_NOTIFY_NEW_BLUETOOTHDEVICE_RESULT", 3, characteristic));
        ShadowLooper.idleMainLooper();
        Host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL));
        // No reply is known for the empty value written, so nothing is reported.
        assertEquals("", Ui.toast());
    }

    @Test
    public void scanStartsAgainAfterItStopped() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        NearbyEquipmentActivity screen = Host.open(NearbyEquipmentActivity.class, new Intent());
        // As a connection that times out leaves it.
        screen.bleManager.release();
        screen.bleManager.startScan();
        BluetoothDevice gadget = adapter.getRemoteDevice("C4:ED:C0:00:0C:03");
        shadowOf(gadget).setName("RGB");
        byte[] advert = {2, 0x01, 0x06, 3, 0x03, (byte) 0xF0, (byte) 0xFF, 5, (byte) 0xFF, 0x12, 0x0A, 0x00, 0x01};
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
            scan.onLeScan(gadget, -60, advert);
        }
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("RGB", "C4EDC0000C0301"), Start.texts(screen.findViewById(R.id.recyclerView)));
    }
}
