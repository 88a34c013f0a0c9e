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

    /** The screen, opened with Bluetooth on. */
    static NearbyEquipmentActivity open() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        return Host.open(NearbyEquipmentActivity.class, new Intent());
    }

    /** A gadget of this address, named "RGB", heard by the scan. */
    static BluetoothDevice hear(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice gadget = adapter.getRemoteDevice(address);
        shadowOf(gadget).setName("RGB");
        // Flags; 16-bit service UUID 0xFFF0; manufacturer 0x0A12 data ending in a non-zero state.
        byte[] advert = {2, 0x01, 0x06, 3, 0x03, (byte) 0xF0, (byte) 0xFF, 5, (byte) 0xFF, 0x12, 0x0A, 0x00, 0x01};
        for (BluetoothAdapter.LeScanCallback scan : shadowOf(adapter).getLeScanCallbacks()) {
            scan.onLeScan(gadget, -60, advert);
        }
        ShadowLooper.idleMainLooper();
        return gadget;
    }

    /** Taps the first gadget listed and confirms the delete. */
    static void delete(NearbyEquipmentActivity screen) {
        Host.click(((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(0));
        Host.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
    }

    @Test
    public void heardGadgetIsListedASilentOneFailsOnEachTry() {
        NearbyEquipmentActivity screen = open();
        hear("C4:ED:C0:00:0C:01");
        // Its name, and its address with the state byte the advert ends in.
        assertEquals(Arrays.asList("RGB", "C4EDC0000C0101"), Start.texts(screen.findViewById(R.id.recyclerView)));

        for (int attempt = 0; attempt < 2; attempt++) {
            delete(screen);
            ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
            // The spinner is gone and the failure shown, so the screen can be used again.
            assertTrue(screen.getDialogHelper().isDismissed());
            assertEquals(screen.getString(R.string.txt_delete_fail), Ui.toast());
        }
    }

    @Test
    public void aGadgetWithoutTheServiceFails() {
        NearbyEquipmentActivity screen = open();
        BluetoothDevice gadget = hear("C4:ED:C0:00:0C:05");
        delete(screen);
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
        NearbyEquipmentActivity screen = open();
        hear("C4:ED:C0:00:0C:02");
        delete(screen);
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
        NearbyEquipmentActivity screen = open();
        // As a connection that times out leaves it; then started again, twice, without a throw.
        screen.bleManager.release();
        screen.bleManager.startScan();
        screen.bleManager.startScan();
    }
}
