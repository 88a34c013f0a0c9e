/*
 * Tests the firmware upgrade screen against a FirmwareServer that serves image files from a
 * temporary folder. Each test seeds a device record and a versioned image file, opens the screen,
 * and taps the first row. Results come back through toasts and dialogs, or through an OtaDevice
 * that keeps the bytes it received. runUntil advances the main looper while real threads run; the
 * full-flow test starts from the launcher, updates the MCU and then the firmware, and expects the
 * sent image to keep the device's own CS block after its first two bytes.
 */
package com.ralrolin.yade.ui.activity.other;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrolin.yade.R;
import com.ralrolin.yade.biz.dao.DeviceDao;
import com.ralrolin.yade.biz.dao.ParentDeviceDao;
import com.ralrolin.yade.biz.dao.PlaceDao;
import com.ralrolin.yade.biz.model.db.Device;
import com.ralrolin.yade.common.AppEngine;
import com.ralrolin.yade.ui.dialog.ShowConfirmDialog;
import com.ralrolin.yade.ui.dialog.TipDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import com.ralrolin.yade.stub.bridge.BridgeDevice;
import com.ralrolin.yade.stub.bridge.MeshBridge;
import com.ralrolin.yade.stub.firmware.FirmwareServer;
import com.ralrolin.yade.stub.ota.OtaDevice;
import com.ralrolin.yade.ui.MainActivity;
import com.ralrolin.yade.ui.fragment.Launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The firmware screen against the firmware server and the device stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class FWUpgradeActivityTest {

	/**
	 * Links the stored device and the OtaDevice: its digits, colons removed, end the device's
	 * UUID, and the same address is used for the remote Bluetooth device.
	 */
	private static final String MAC = "00:02:5B:00:15:AA";

	// build 7; key area: BT address last byte first, crystal trim 0x25, identity and encryption roots
	private static final byte[] CS_BLOCK = {
			7, 0, (byte) 0xAA, 0x15, 0x00, 0x5B, 0x02, 0x00, 0x25, 0x00,
			0x11, 0x12, 0x13, 0x14, 0x15, 0x16, 0x17, 0x18, 0x19, 0x1A, 0x1B, 0x1C, 0x1D, 0x1E, 0x1F, 0x10,
			0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27, 0x28, 0x29, 0x2A, 0x2B, 0x2C, 0x2D, 0x2E, 0x2F, 0x20 };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Started fresh before each test and stopped after it; its address is put into the app's
	 * preferences.
	 */
	private FirmwareServer server;
	/**
	 * Set only by tests that build the screen, so stop() must check it for null.
	 */
	private ActivityController<FWUpgradeActivity> controller;

	@Before
	public void startServer() throws IOException {
		// the app's folders, as made once storage is granted
		AppEngine.INSTANCE.fileInit();
		// Image files are written under Firmware in this folder, and the server serves the
		// folder's root.
		folder.newFolder("Firmware");
		server = new FirmwareServer(folder.getRoot());
		// Stores whatever server.start() returns under "firmware_server", and commit() writes it
		// before the screen reads preferences.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("firmware_server", server.start()).commit();
	}

	@After
	public void stop() {
		if (controller != null) {
			// Runs the screen down through its lifecycle so it does not outlive the test.
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	private Device device(int firmwareVersion, int hardwareVersion) {
		PlaceDao.INSTANCE.getPlaces();
		Device d = DeviceDao.INSTANCE.NewDevice();
		d.setSubName("MD300B");
		d.setTypeByShortName();
		d.setName("Lamp");
		d.setCsrDeviceId(0x8002);
		// For example, the MAC gives "00000000-0000-0000-0000-00025B0015AA".
		d.setUuid("00000000-0000-0000-0000-" + MAC.replace(":", ""));
		d.setFire_version(firmwareVersion);
		d.setHardware_version(hardwareVersion);
		d.save();
		// Puts the device into the current place with type 5, which makes it part of the place's
		// device list.
		ParentDeviceDao.INSTANCE.addParentDevice(PlaceDao.INSTANCE.get_cur_place_id(), 5, d.get_id());
		return d;
	}

	/** A firmware image of this type on the server: its CS section's build is the version. */
	private byte[] image(String type, int version) throws IOException {
		// Room for the 42-byte CS block plus 100 payload bytes, 142 in all.
		byte[] image = new byte[CS_BLOCK.length + 100];
		// Only byte 0 gets the build; the rest of the CS range stays zero, which the merged check
		// relies on when it overwrites bytes 2 to 41.
		image[0] = (byte) version;
		for (int i = CS_BLOCK.length; i < image.length; i++) {
			// A byte pattern that is easy to compare, e.g. i = 42 gives 1302, kept as 22 once
			// truncated to a byte.
			image[i] = (byte) (i * 31);
		}
		// Named like MD300B-5.img, type then version, under Firmware.
		FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), "Firmware/" + type + "-" + version + ".img"));
		out.write(image);
		out.close();
		return image;
	}

	private void mcuImage(int software, int hardware, byte[] bytes) throws IOException {
		File dir = new File(folder.getRoot(), "MCU");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "MD300B-" + software + "-" + hardware + ".bin"));
		out.write(bytes);
		out.close();
	}

	private FWUpgradeActivity open() {
		controller = Robolectric.buildActivity(FWUpgradeActivity.class).setup();
		final FWUpgradeActivity activity = controller.get();
		// The screen lists devices once its background load ends, so row 0 can be read only after
		// this wait.
		runUntil(() -> !activity.adapter.devices.isEmpty());
		return activity;
	}

	/** Taps OK on the confirmation (past butterknife's click debounce, which outlives a test). */
	private static void confirm() {
		ShowConfirmDialog dialog = (ShowConfirmDialog) ShadowDialog.getLatestDialog();
		dialog.onClick(dialog.findViewById(R.id.tv_ok));
	}

	private void runUntil(BooleanSupplier done) {
		// Up to 400 rounds of 100 ms looper time, about 40 s of app time, each with a 5 ms real
		// sleep for other threads; it does not assert, so callers check the condition afterwards.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** The app's toasts show their text in a view of their own. */
	private static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		// Gives "" when no toast was shown, so the string comparisons in runUntil do not fail on
		// null.
		return toast == null ? "" : ((TextView) toast.getView().findViewById(R.id.textview_toast)).getText().toString();
	}

	private static byte[] userKey() throws IOException {
		Properties p = new Properties();
		p.load(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.userkey));
		String hex = p.getProperty("user_key");
		// Parses the property as hex pairs, e.g. "0A1B" becomes {0x0A, 0x1B}; an odd last digit is
		// dropped by the integer halving.
		byte[] key = new byte[hex.length() / 2];
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return key;
	}

	/**
	 * From the launcher: the MCU dimmer of the usual table is added, its MCU and then its
	 * firmware are updated from the settings tab's firmware list, which then shows the versions
	 * the device reports.
	 */
	@Test
	public void mcuThenFirmwareUpdateFromTheSettingsTabShowTheVersionsTheDeviceReports() throws Exception {
		MainActivity main = Launcher.start();
		Device dimmer = Launcher.add(main, "MD300B");
		BridgeDevice device = MeshBridge.get().device(dimmer.getCsrDeviceId());
		// The launcher's add step must have taken the MCU version the device reports.
		assertEquals(device.mcuVersion, dimmer.getMcu_s_version());
		// One build above the device's firmware, so the server offers an upgrade.
		int build = device.firmware + 1;
		byte[] image = image("MD300B", build);
		byte[] mcu = { 2, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
		mcuImage(2, 2, mcu);
		// Written as MD300B-2-2.bin; the assertions later expect MCU version 2 stored and these
		// exact bytes on the device.
		OtaDevice ota = device.ota(CS_BLOCK, userKey()).withReadCsBlock();
		Ui.tap(main, R.id.rb_setting);
		Ui.tap(main, R.id.rl_fwupgrade);
		// Builds the screen from the intent the settings tab started, so it runs as it would from
		// the app.
		controller = Robolectric.buildActivity(FWUpgradeActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		FWUpgradeActivity activity = controller.get();
		runUntil(() -> !activity.adapter.devices.isEmpty());

		// Row 0 is the dimmer; its confirmation starts the MCU update first.
		activity.onItemClick(null, 0);
		confirm();
		String done = activity.getString(R.string.txt_mcu_update_success);
		runUntil(() -> done.equals(toastText()));
		assertArrayEquals(mcu, device.mcuImage);
		// the firmware update is offered next
		confirm();
		// After the firmware is sent a TipDialog is shown; it is dismissed before the row is read.
		runUntil(() -> ShadowDialog.getLatestDialog() instanceof TipDialog);
		ShadowDialog.getLatestDialog().dismiss();
		TextView version = (TextView) activity.mGridRecyclerView.getLayoutManager().findViewByPosition(0)
				.findViewById(R.id.tv_old_version);
		// The shown version is the build as a double, e.g. build 8 shows "V8.0".
		String shown = "V" + (double) build;
		runUntil(() -> shown.contentEquals(version.getText()));

		assertEquals(shown, version.getText().toString());
		assertEquals(2, DeviceDao.INSTANCE.getDevice(dimmer.getCsrDeviceId()).getMcu_s_version());
		byte[] merged = image.clone();
		// The expected image keeps the server image's first two bytes (the new build) and takes
		// bytes 2 to 41 from the device's CS block.
		System.arraycopy(CS_BLOCK, 2, merged, 2, CS_BLOCK.length - 2);
		assertArrayEquals(merged, ota.getReceivedImage());
		MeshBridge.get().stop();
	}

	@Test
	public void noNewerVersionShowsUpToDate() throws IOException {
		// Firmware 5 on the device and version 5 on the server, so nothing newer exists.
		device(5, 2);
		image("MD300B", 5);
		FWUpgradeActivity activity = open();

		TextView version = (TextView) activity.mGridRecyclerView.getLayoutManager().findViewByPosition(0)
				.findViewById(R.id.tv_new_version);
		assertEquals(activity.getString(R.string.item_upgrade_device_txt1), version.getText().toString());
		Dialog before = ShadowDialog.getLatestDialog();
		activity.onItemClick(null, 0);
		// Tapping an up-to-date row must open no dialog, so the latest dialog stays the same
		// object.
		assertEquals(before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void linkDropMidTransferShowsTheWriteError() throws IOException {
		device(3, 1);
		image("MD300B", 5);
		// Builds the OTA device for the stored MAC before the screen opens, set to drop its link
		// partway through the transfer.
		new OtaDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC), CS_BLOCK, userKey()).dropLinkAfter(80);
		FWUpgradeActivity activity = open();

		activity.onItemClick(null, 0);
		confirm();
		String error = activity.getString(R.string.error_message_id_write_to_target);
		runUntil(() -> error.equals(toastText()));

		assertEquals(error, toastText());
		// The progress dialog must be cleared once the write error is shown.
		assertNull(activity.progressDialog);
	}
}
