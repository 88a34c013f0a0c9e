/*
 * Drives OtaGattClient through a full update the way the firmware screen does, with an OtaDevice
 * built from CS_BLOCK answering on the Bluetooth side. The Driver listener stores each CS key as
 * it is read, lets the client go on when told of an OTA version above 4, and at the
 * transfer-control state merges those keys into its image and writes it. start sets up config,
 * image and device and connects; runUntil then advances the main looper until the driver sees the
 * transfer-complete state.
 */
package com.calterex.uenergy.ota.model;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.ralrolin.yade.stub.ota.OtaDevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The client driven as the firmware screen drives it, against the device stand-in, on the path of a
 * device that gives its CS keys one by one (the screen's own test takes the CS block path).
 */
@RunWith(RobolectricTestRunner.class)
public class OtaGattClientTest {

	private static final String USER_KEY = "000102030405060708090a0b0c0d0e0f";

	// build 7; BT address 00:02:5B:00:15:AA stored last byte first; crystal trim 0x25; both roots
	private static final byte[] CS_BLOCK = {
			7, 0, (byte) 0xAA, 0x15, 0x00, 0x5B, 0x02, 0x00, 0x25, 0x00,
			0x11, 0x12, 0x13, 0x14, 0x15, 0x16, 0x17, 0x18, 0x19, 0x1A, 0x1B, 0x1C, 0x1D, 0x1E, 0x1F, 0x10,
			0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27, 0x28, 0x29, 0x2A, 0x2B, 0x2C, 0x2D, 0x2E, 0x2F, 0x20 };

	private final Driver driver = new Driver();

	/** Plays the firmware screen's part: keeps the keys read, goes on, merges and sends the image. */
	private static class Driver implements OtaEventListener {
		byte[] image;
		String btAddress;
		int xtalTrim = -1;
		String identityRoot;
		String encryptionRoot;
		byte[] merged;
		boolean finished;
		final List<Integer> modes = new ArrayList<Integer>();
		final List<Integer> statuses = new ArrayList<Integer>();

		private OtaGattClient client() {
			return OtaGattClient.getInstance();
		}

		@Override public void onBtAddressRead(String address) { btAddress = address; }
		@Override public void onXtalTrimRead(int trim) { xtalTrim = trim; }
		@Override public void onIdentityRead(String root) { identityRoot = root; }
		@Override public void onChallengeRead(String root) { encryptionRoot = root; }
		@Override public void onErrorMessage(String otaVersion) {
			// parseInt throws on a non-numeric string; only versions above 4 make the client go on
			// to its next step.
			if (Integer.parseInt(otaVersion) > 4) {
				client().runNextStep();
			}
		}
		@Override public void onTransferComplete() { client().startDataTransfer(); }
		@Override public void onOtaStateChanged(State.OtaState state) {
			if (state == State.OtaState.STATE_OTA_SET_TRANSFER_CTRL) {
				client().prepareTransfer();
				// The merge uses whatever the read callbacks stored, so the keys must have arrived
				// before this state; an xtalTrim still at -1 or a null root would reach mergeImage
				// unchanged.
				assertTrue(client().mergeImage(image, btAddress, xtalTrim, identityRoot, encryptionRoot));
				client().writeImage();
			} else if (state == State.OtaState.STATE_OTA_SET_TRANSFER_COMPLETE) {
				finished = true;
			}
		}
		@Override public void onModeChanged(int mode) { modes.add(mode); }
		@Override public void onConnectionStatus(int state) { statuses.add(state); }
		@Override public void onAddressRead(String address) { }
		@Override public void onBlockInfo(int percent, int total, int sent) { }
		@Override public void onCurrentAppRead(String app) { }
		@Override public void onDataRead(byte[] data) { }
		@Override public void onNameRead(String name) { }
		@Override public void onShortRead(short value) { }
		@Override public void onBondingState(int state) { }
		@Override public void onRefreshComplete(boolean isReconnectOnRefresh) { }
	}

	private OtaDevice start() {
		OtaConfig config = new OtaConfig();
		assertTrue(config.loadFromStream(new ByteArrayInputStream(("ota_mode=1\nuser_key=" + USER_KEY).getBytes())));
		// the image: its CS section (build 7, keys blank) and 100 bytes of code
		driver.image = new byte[CS_BLOCK.length + 100];
		driver.image[0] = 7;
		// Fills the 100 code bytes after the CS section with i*31 cut to a byte; with CS_BLOCK's
		// 42 bytes the first one is 42*31 = 1302, which is 22 (0x16).
		for (int i = CS_BLOCK.length; i < driver.image.length; i++) {
			driver.image[i] = (byte) (i * 31);
		}
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:02:5B:00:15:AA");
		OtaDevice standIn = new OtaDevice(device, CS_BLOCK, OtaGattClient.hexToBytes(USER_KEY));
		OtaGattClient.initialize(RuntimeEnvironment.getApplication());
		OtaGattClient.getInstance().connect(device, driver);
		return standIn;
	}

	/**
	 * Advances the main looper 100 ms at a time, at most 300 times (30 s of looper time), and
	 * returns quietly if done never holds, leaving the assertion after it to fail.
	 */
	private void runUntil(java.util.function.BooleanSupplier done) {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	@After
	public void release() {
		OtaGattClient.getInstance().release(driver);
	}

	@Test
	public void updateRunsToFinishedAndTheDeviceGetsTheMergedImage() {
		OtaDevice standIn = start();
		runUntil(() -> driver.finished);

		assertTrue(driver.finished);
		byte[] expected = driver.image.clone();
		// Only bytes 2 onward of the CS section come from the device; bytes 0 and 1, where the
		// build sits, stay as the image had them, and the code bytes are unchanged.
		System.arraycopy(CS_BLOCK, 2, expected, 2, CS_BLOCK.length - 2);
		assertArrayEquals(expected, standIn.getReceivedImage());
	}
}
