/*
 * Robolectric tests of the remote list and edit screens against the stub mesh bridge. Some tests
 * store a remote directly and start a bridge with a given table through remote(). Others start the
 * app through the launcher and add devices over the bridge. Bindings, key types and resets reach
 * the stub's records (keys, keyTypes, id), which the tests check alongside the device table. The
 * after-hook stops the bridge and releases the mesh library manager, so the next test starts
 * without either.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.calterex.csrmeshdemo2.api.MeshLibraryManager;
import com.ralrolin.yade.R;
import com.ralrolin.yade.Start;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.SceneDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.biz.model.db.Scene;
import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.dialog.ChooseConnectionDialog;
import com.ralrolin.yade.ui.dialog.SelectKeyTypeDialog;
import com.ralrolin.yade.ui.dialog.SelectRemoteDialog;
import com.ralrolin.yade.ui.fragment.Launcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import static com.ralrolin.yade.ui.activity.other.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Remotes: a key bound to a device or a scene on the remote, key types read and set, the remote
 * renamed and deleted, pairing asks for the bridge; refusals and silence.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteScreensTest {

    /**
     * Set by remote() or from MeshBridge.get(); the pairing test sets it only once the dialog is
     * up.
     */
    MeshBridge bridge;

    /** A remote stored as association leaves it, in range of the bridge when it is in the table. */
    void remote(BridgeDevice... table) throws Exception {
        // The stored remote has mesh id 0x8040; with an empty table, no stub device answers for
        // it.
        device(4, "RB01", 0x8040);
        bridge = bridge(table);
    }

    /** The bridge goes and the app ends (its mesh manager lives on in the next test otherwise). */
    @After
    public void close() {
        // Null if the test failed before any bridge started.
        if (bridge != null) bridge.stop();
        MeshLibraryManager.release();
    }

    /** From the remote list: the remote's screen, its first key's dialog, the scene choice. */
    RemoteEditActivity bindFirstKeyToAScene() throws Exception {
        // Opens the first remote, its first key's panel and the scene choice, then checks the
        // first scene and confirms; the edit screen is returned for later steps.
        RemoteManagerActivity list = open(RemoteManagerActivity.class, new Intent());
        tap(item(list.findViewById(R.id.recyclerView), 0));
        RemoteEditActivity edit = next(list);
        tap(edit.button1Panel);
        SelectRemoteDialog keys = (SelectRemoteDialog) ShadowDialog.getLatestDialog();
        tap(keys.findViewById(R.id.btn_select_scene));
        SelectSceneActivity scenes = next(edit);
        tap(item(scenes.findViewById(R.id.recyclerView), 0).findViewById(R.id.cb_check));
        tap(scenes, R.id.tv_right);
        return edit;
    }

    @Test
    public void keyIsBoundToASceneOnTheRemoteAndTheRemoteRenamed() throws Exception {
        // The stub remote joined at 0x8040, the same id as the stored row, so messages for the
        // remote reach it.
        remote(new BridgeDevice(BridgeDevice.Kind.REMOTE, "RB01", MeshBridge.uuid(4)).joined(0x8040));
        Scene scene = SceneDao.INSTANCE.getSceneList().get(0);
        RemoteEditActivity edit = bindFirstKeyToAScene();
        // The table takes the scene for key 1 once the remote has taken the binding.
        until(() -> DeviceDao.INSTANCE.getRemote(0x8040).getDeviceid_1() == scene.getCsrsceneid());
        byte[] key = bridge.device(0x8040).keys.get(1);
        // The stub keeps key 1's bytes with the scene id low byte first: id 0x0102 is stored as
        // 0x02, 0x01, and 0x02 | 0x01 << 8 gives 0x0102 back.
        assertEquals(scene.getCsrsceneid(), (key[0] & 0xFF) | (key[1] & 0xFF) << 8);

        type(edit, R.id.edt_name, "Bedside");
        // Pressing the right title button saves the typed name and closes the screen.
        tap(edit, R.id.tv_right);
        assertEquals("Bedside", DeviceDao.INSTANCE.getRemote(0x8040).getName());
        assertTrue(edit.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text takes the room it takes on a phone
    public void keyIsBoundToADeviceOnTheRemoteAndTheRemoteDeleted() throws Exception {
        MainActivity main = Launcher.start();
        bridge = MeshBridge.get();
        // The lamp is added first, so it is item 0 on the device chooser.
        Device lamp = Launcher.add(main, "D300B");
        int id = Launcher.add(main, "RB01").getCsrDeviceId();
        BridgeDevice remote = bridge.device(id);
        RemoteManagerActivity list = Launcher.setting(main, R.id.rl_remote);
        tap(item(list.findViewById(R.id.recyclerView), 0));
        RemoteEditActivity edit = next(list);
        tap(edit.button1Panel);
        // The dialog's first choice opens the device chooser, not the scene list.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_select1));
        ChooseDeviceActivity devices = next(edit);
        tap(item(devices.mGridRecyclerView, 0).findViewById(R.id.cb_check));
        tap(devices, R.id.tv_right);
        // the lamp's firmware is older than user version 18: the binding goes as a "73" datagram
        until(() -> DeviceDao.INSTANCE.getRemote(id).getDeviceid_1() == lamp.getCsrDeviceId());
        byte[] key = remote.keys.get(1);
        // The lamp's id sits in bytes 5 and 6, low byte first.
        assertEquals(lamp.getCsrDeviceId(), (key[5] & 0xFF) | (key[6] & 0xFF) << 8);
        // the key shows the lamp's name under what it controls, whole within the key
        TextView name = edit.findViewById(R.id.tv_bottomname1);
        // A view's width is 0 until laid out, so the wait covers both the text and the layout.
        until(() -> lamp.getName().contentEquals(name.getText()) && name.getWidth() > 0);
        // The name ends inside the key panel on a single line.
        assertTrue(name.isShown() && name.getRight() <= edit.button1Panel.getWidth());
        assertEquals(1, name.getLineCount());

        tap(list, R.id.tv_right);
        tap(item(list.findViewById(R.id.recyclerView), 0).findViewById(R.id.iv_del));
        confirm();
        // The delete resets the remote over the mesh (its stub id drops to 0) as well as removing
        // its row.
        until(() -> DeviceDao.INSTANCE.getRemote(id) == null && remote.id == 0);
        assertEquals(0, list.<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount());
    }

    /**
     * From the launcher: a remote whose UUID is kept with it (as a place brought in from another
     * phone keeps it) is deleted from the remote list; it is reset over Bluetooth and goes at once,
     * with no forced delete to confirm.
     */
    @Test
    public void remoteWithItsUuidKeptIsResetAndDeleted() throws Exception {
        MainActivity main = Launcher.start();
        bridge = MeshBridge.get();
        Device stored = Launcher.add(main, "RB01");
        int id = stored.getCsrDeviceId();
        BridgeDevice remote = bridge.device(id);
        // The stub's UUID is copied into the stored row and saved with update(), so the delete
        // finds it kept.
        stored.setUuidHigh(remote.uuid.getMostSignificantBits());
        stored.setUuidLow(remote.uuid.getLeastSignificantBits());
        stored.update();
        RemoteManagerActivity list = Launcher.setting(main, R.id.rl_remote);
        tap(list, R.id.tv_right);
        tap(item(list.findViewById(R.id.recyclerView), 0).findViewById(R.id.iv_del));
        confirm();
        until(() -> DeviceDao.INSTANCE.getRemote(id) == null && remote.id == 0);
        assertEquals(0, list.<RecyclerView>findViewById(R.id.recyclerView).getAdapter().getItemCount());
    }

    @Test
    public void refreshReadsTheBindingTheRemoteKeeps() throws Exception {
        Scene scene = SceneDao.INSTANCE.getSceneList().get(0);
        int id = scene.getCsrsceneid();
        BridgeDevice kept = new BridgeDevice(BridgeDevice.Kind.REMOTE, "RB01", MeshBridge.uuid(4)).joined(0x8040);
        // Key 2 is preset on the stub with the scene id, low byte first, while the stored row has
        // no binding yet.
        kept.keys.put(2, new byte[] {(byte) id, (byte) (id >> 8), 0, 0});
        remote(kept);
        RemoteManagerActivity list = open(RemoteManagerActivity.class, new Intent());
        tap(item(list.findViewById(R.id.recyclerView), 0));
        // Refresh on the edit screen reads the bindings back from the remote.
        tap(next(list), R.id.iv_refresh);
        until(() -> DeviceDao.INSTANCE.getRemote(0x8040).getDeviceid_2() == id);
        // The table also records the key's type, here 2.
        assertEquals(2, DeviceDao.INSTANCE.getRemote(0x8040).getDeviceType2());
    }

    @Test
    public void blankNameIsRefusedAndASilentRemoteTimesOut() throws Exception {
        // No stub devices, so the binding gets no answer and ends in the timeout toast.
        remote();
        RemoteEditActivity edit = bindFirstKeyToAScene();
        until(() -> toast().equals(text(R.string.time_out)));
        // The key stays unbound after the timeout.
        assertEquals(0, DeviceDao.INSTANCE.getRemote(0x8040).getDeviceid_1());
        // A second remote, 0x8041, also absent from the bridge; asking for its key types shows the
        // error toast.
        device(4, "6RSIBH", 0x8041);
        tap(open(RemoteEditActivity.class, new Intent().putExtra("did", 0x8041)), R.id.tv_select_type);
        until(() -> toast().equals(text(R.string.txt_error)));

        // A name of only a space counts as blank and is refused.
        type(edit, R.id.edt_name, " ");
        tap(edit, R.id.tv_right);
        assertEquals(text(R.string.tip_edit_remote_name), toast());
    }

    @Test
    public void pairingAsksForTheBridge() throws Exception {
        device(4, "RB01", 0x8040);
        // With Bluetooth on and the mesh bound but no bridge, the add button asks for a connection
        // first.
        android.bluetooth.BluetoothAdapter.getDefaultAdapter().enable();
        Start.bindMesh();
        RemoteManagerActivity list = open(RemoteManagerActivity.class, new Intent());
        tap(list, R.id.tv_right);
        tap(list, R.id.iv_left);
        ChooseConnectionDialog ask = (ChooseConnectionDialog) ShadowDialog.getLatestDialog();
        // The bridge starts after the dialog appears and before OK, so the connection can succeed.
        bridge = MeshBridge.start(RuntimeEnvironment.getApplication(), new BridgeDevice[0]);
        tap(ask.findViewById(R.id.tv_ok));
        // Once the channel is ready, the add button opens the new-device screen at once.
        until(() -> MeshLibraryManager.getInstance().isChannelReady());
        tap(list, R.id.iv_left);
        assertEquals(NewDeviceActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void keyTypesAreReadFromTheRemoteAndSetOnIt() throws Exception {
        MainActivity main = Launcher.start();
        bridge = MeshBridge.get();
        int id = Launcher.add(main, "6RSIBH").getCsrDeviceId();
        BridgeDevice remote = bridge.device(id);
        // The remote reports key 1 as type 1 before the screen reads it.
        remote.keyTypes[1] = 1;
        RemoteManagerActivity list = Launcher.setting(main, R.id.rl_remote);
        tap(item(list.findViewById(R.id.recyclerView), 0));
        RemoteEditActivity edit = next(list);
        tap(edit, R.id.tv_select_type);
        // The type dialog appears only after the remote's types are read, so the test waits for
        // it.
        until(() -> ShadowDialog.getLatestDialog() instanceof SelectKeyTypeDialog);
        SelectKeyTypeDialog types = (SelectKeyTypeDialog) ShadowDialog.getLatestDialog();
        tap(types.findViewById(R.id.tv_channel12));
        tap(types.findViewById(R.id.txt_done));
        until(() -> remote.keyTypes[0] == 1);
        // After the channel choice is confirmed, keys 0 and 1 are type 1 and the rest are 0.
        assertArrayEquals(new int[] {1, 1, 0, 0, 0, 0}, remote.keyTypes);
    }
}
