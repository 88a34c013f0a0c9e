/*
 * Stand-in for the firmware side of a device's over-the-air update: the OTA application service and
 * the OTA bootloader service that a device shows over GATT (no device is here). It plays them
 * through Robolectric's Bluetooth shadows (ShadowBluetoothDevice's GATT connection interceptor,
 * ShadowBluetoothGatt's discoverable services and callback) for the OTA client of
 * com.calterex.uenergy, with the service and characteristic UUIDs of BtSmartService.BtSmartUuid.
 *
 * The device keeps a CS block (word 0 build id, then the key area: BT address, crystal trim,
 * identity root and encryption root at the word offsets of build 0), answers CS key and CS block reads from it,
 * challenges the host (AES-128 of the challenge under the user key must come back), restarts in its
 * bootloader when asked, takes the image block by block under the transfer control, keeps the bytes
 * it received, checks on "complete" that the image carries its own BT address, notifies the result
 * and restarts in its application, whose software revision then names the new build (a listener
 * set with whenUpdated is told it: the bridge stand-in's device reports it as its firmware version).
 */
package com.ralrolin.yade.stub.ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.calterex.btsmart.BtSmartService.BtSmartUuid;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.IntConsumer;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class OtaDevice {

	private static final int STATUS_OK = BluetoothGatt.GATT_SUCCESS;
	private static final int STATUS_REFUSED = BluetoothGatt.GATT_WRITE_NOT_PERMITTED;
	private static final int STATUS_NOT_AUTHENTICATED = BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION;
	private static final int SILENT = -1;

	private static final int TC_INIT = 0;
	private static final int TC_READY = 1;
	private static final int TC_IN_PROGRESS = 2;
	private static final int TC_PAUSED = 3;
	private static final int TC_COMPLETED = 4;
	private static final int TC_FAILED = 5;
	private static final int TC_ABORTED = 6;

	/** CS key id, word offset in the key area after the build id, length in words (build 0). */
	private static final int[][] KEYS = { { 1, 0, 3 }, { 2, 3, 1 }, { 17, 4, 8 }, { 18, 12, 8 } };

	private final BluetoothDevice device;
	private final byte[] csBlock;
	private final byte[] userKey;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final SecureRandom random = new SecureRandom();

	private boolean readCsBlock;
	private int dropAfterBytes = -1;
	private boolean bootloader;
	private int transferControl = TC_INIT;
	private final ByteArrayOutputStream received = new ByteArrayOutputStream();
	private IntConsumer updated;

	/**
	 * Plays the device with the given CS block and user key from its next GATT connection on,
	 * starting in its application.
	 */
	public OtaDevice(BluetoothDevice device, byte[] csBlock, byte[] userKey) {
		this.device = device;
		this.csBlock = csBlock.clone();
		this.userKey = userKey.clone();
		ShadowBluetoothDevice shadow = Shadow.extract(device);
		shadow.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
			@Override
			public void onNewGattConnection(BluetoothGatt gatt) {
				accept(gatt);
			}
		});
	}

	/** The application offers the CS block characteristic instead of CS key reads alone. */
	public OtaDevice withReadCsBlock() {
		readCsBlock = true;
		return this;
	}

	/** The device drops the link, unanswered, once it holds this many image bytes. */
	public OtaDevice dropLinkAfter(int bytes) {
		dropAfterBytes = bytes;
		return this;
	}

	/** Told the build of the new image once the device has taken it. */
	public OtaDevice whenUpdated(IntConsumer listener) {
		updated = listener;
		return this;
	}

	public byte[] getReceivedImage() {
		return received.toByteArray();
	}

	public boolean isInBootloader() {
		return bootloader;
	}

	private void accept(BluetoothGatt gatt) {
		final ShadowBluetoothGatt shadow = Shadow.extract(gatt);
		Link link = new Link(gatt, shadow, shadow.getGattCallback());
		for (BluetoothGattService service : bootloader ? link.bootloaderServices() : link.applicationServices()) {
			shadow.addDiscoverableService(service);
		}
		shadow.setGattCallback(link);
		main.post(new Runnable() {
			@Override
			public void run() {
				shadow.notifyConnection(device.getAddress());
			}
		});
	}

	private byte[] key(int id) {
		for (int[] key : KEYS) {
			if (key[0] == id) {
				return Arrays.copyOfRange(csBlock, 2 + key[1] * 2, 2 + (key[1] + key[2]) * 2);
			}
		}
		return null;
	}

	/** One GATT connection: the device's side of it, in front of the host's callback. */
	private class Link extends BluetoothGattCallback {
		private final BluetoothGatt gatt;
		private final ShadowBluetoothGatt shadow;
		private final BluetoothGattCallback host;
		private final Set<UUID> notifying = new HashSet<UUID>();
		private final byte[] challenge = new byte[16];
		private boolean authenticated;
		private BluetoothGattCharacteristic dataTransfer;
		private BluetoothGattCharacteristic transferControlChar;

		Link(BluetoothGatt gatt, ShadowBluetoothGatt shadow, BluetoothGattCallback host) {
			this.gatt = gatt;
			this.shadow = shadow;
			this.host = host;
		}

		private BluetoothGattCharacteristic add(BluetoothGattService service, BtSmartUuid uuid, int properties,
				byte[] value) {
			BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid.getUuid(), properties,
					BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
			if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY
					| BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
				c.addDescriptor(new BluetoothGattDescriptor(BtSmartUuid.CLIENT_CHARACTERISTIC_CONFIG.getUuid(),
						BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
				shadow.allowCharacteristicNotification(c);
			}
			c.setValue(value);
			service.addCharacteristic(c);
			return c;
		}

		private BluetoothGattService service(BtSmartUuid uuid) {
			return new BluetoothGattService(uuid.getUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
		}

		BluetoothGattService[] applicationServices() {
			int read = BluetoothGattCharacteristic.PROPERTY_READ;
			int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
			int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
			BluetoothGattService gattService = service(BtSmartUuid.GATT_SERVICE);
			add(gattService, BtSmartUuid.SERVICE_CHANGED, BluetoothGattCharacteristic.PROPERTY_INDICATE, null);
			BluetoothGattService info = service(BtSmartUuid.DEVICE_INFORMATION_SERVICE);
			add(info, BtSmartUuid.SOFTWARE_REVISION, read,
					("build " + (csBlock[0] & 0xff | (csBlock[1] & 0xff) << 8)).getBytes());
			BluetoothGattService ota = service(BtSmartUuid.OTAU_APPLICATION_SERVICE);
			add(ota, BtSmartUuid.OTAU_CSR_OTA_VERSION, read, new byte[] { 6 });
			add(ota, BtSmartUuid.OTAU_APPLICATION_CURRENT_APP, read | write, new byte[] { 1 });
			random.nextBytes(challenge);
			dataTransfer = add(ota, BtSmartUuid.OTAU_APPLICATION_DATA_TRANSFER, read | write | notify, challenge.clone());
			add(ota, BtSmartUuid.OTAU_APPLICATION_READCSKEY, read | write, null);
			if (readCsBlock) {
				add(ota, BtSmartUuid.OTAU_APPLICATION_READCSBLOCK, write, null);
			}
			return new BluetoothGattService[] { gattService, info, ota };
		}

		BluetoothGattService[] bootloaderServices() {
			int read = BluetoothGattCharacteristic.PROPERTY_READ;
			int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
			BluetoothGattService boot = service(BtSmartUuid.OTAU_BOOTLOADER_SERVICE);
			add(boot, BtSmartUuid.OTAU_BOOTLOADER_VERSION, read, new byte[] { 5 });
			add(boot, BtSmartUuid.OTAU_BOOTLOADER_SOFTWARE_VERSION, read, "bootloader 2.1".getBytes());
			transferControlChar = add(boot, BtSmartUuid.OTAU_BOOTLOADER_TRANSFER_CONTROL,
					read | write | BluetoothGattCharacteristic.PROPERTY_NOTIFY, new byte[] { (byte) transferControl });
			dataTransfer = add(boot, BtSmartUuid.OTAU_BOOTLOADER_DATA_TRANSFER,
					read | write | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, null);
			add(boot, BtSmartUuid.OTAU_BOOTLOADER_CURRENT_APP, write, null);
			add(boot, BtSmartUuid.OTAU_APPLICATION_READCSKEY, write, null);
			return new BluetoothGattService[] { boot };
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			host.onConnectionStateChange(g, status, newState);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			host.onServicesDiscovered(g, status);
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, byte[] value, int status) {
			host.onCharacteristicRead(g, c, value, status);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
			byte[] value = d.getValue();
			if (value != null && value.length > 0 && value[0] != 0) {
				notifying.add(d.getCharacteristic().getUuid());
			} else {
				notifying.remove(d.getCharacteristic().getUuid());
			}
			host.onDescriptorWrite(g, d, status);
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
			int answer = bootloader ? bootloaderWrite(c, c.getValue()) : applicationWrite(c, c.getValue());
			if (answer != SILENT) {
				host.onCharacteristicWrite(g, c, answer);
			}
		}

		private void notifyLater(final BluetoothGattCharacteristic c, final byte[] value) {
			main.post(new Runnable() {
				@Override
				public void run() {
					if (notifying.contains(c.getUuid()) && shadow.isConnected()) {
						// a notification leaves what a read of the characteristic gives
						byte[] readable = c.getValue();
						c.setValue(value);
						host.onCharacteristicChanged(gatt, c, value);
						c.setValue(readable);
					}
				}
			});
		}

		/** The device restarts: the link drops and the next connection finds the other mode. */
		private void restart(final boolean intoBootloader) {
			main.post(new Runnable() {
				@Override
				public void run() {
					bootloader = intoBootloader;
					if (intoBootloader) {
						transferControl = TC_INIT;
						received.reset();
					}
					shadow.notifyDisconnection(device.getAddress());
				}
			});
		}

		private int applicationWrite(BluetoothGattCharacteristic c, byte[] value) {
			UUID uuid = c.getUuid();
			if (BtSmartUuid.OTAU_APPLICATION_READCSKEY.getUuid().equals(uuid)) {
				byte[] key = value == null || value.length != 1 ? null : key(value[0]);
				if (key == null) {
					return STATUS_REFUSED;
				}
				if (value[0] == 1) {
					// the application gives its BT address as printed, last byte first
					for (int i = 0; i < key.length / 2; i++) {
						byte b = key[i];
						key[i] = key[key.length - 1 - i];
						key[key.length - 1 - i] = b;
					}
				}
				c.setValue(key);
				return STATUS_OK;
			}
			if (BtSmartUuid.OTAU_APPLICATION_READCSBLOCK.getUuid().equals(uuid)) {
				if (value == null || value.length != 3) {
					return STATUS_REFUSED;
				}
				int offset = value[0] & 0xff | (value[1] & 0xff) << 8;
				int length = value[2] & 0xff;
				if (offset + length > csBlock.length) {
					return STATUS_REFUSED;
				}
				notifyLater(dataTransfer, Arrays.copyOfRange(csBlock, offset, offset + length));
				return STATUS_OK;
			}
			if (BtSmartUuid.OTAU_APPLICATION_DATA_TRANSFER.getUuid().equals(uuid)) {
				authenticated = Arrays.equals(value, answer(challenge));
				return authenticated ? STATUS_OK : STATUS_NOT_AUTHENTICATED;
			}
			if (BtSmartUuid.OTAU_APPLICATION_CURRENT_APP.getUuid().equals(uuid)) {
				if (value == null || value.length != 1) {
					return STATUS_REFUSED;
				}
				if (value[0] != 0) {
					return STATUS_OK;
				}
				if (!authenticated) {
					return STATUS_NOT_AUTHENTICATED;
				}
				restart(true);
				return STATUS_OK;
			}
			return STATUS_REFUSED;
		}

		private int bootloaderWrite(BluetoothGattCharacteristic c, byte[] value) {
			UUID uuid = c.getUuid();
			if (BtSmartUuid.OTAU_APPLICATION_READCSKEY.getUuid().equals(uuid)) {
				byte[] key = value == null || value.length != 1 ? null : key(value[0]);
				if (key == null) {
					return STATUS_REFUSED;
				}
				dataTransfer.setValue(key);
				return STATUS_OK;
			}
			if (BtSmartUuid.OTAU_BOOTLOADER_CURRENT_APP.getUuid().equals(uuid)) {
				return value != null && value.length == 1 ? STATUS_OK : STATUS_REFUSED;
			}
			if (BtSmartUuid.OTAU_BOOTLOADER_DATA_TRANSFER.getUuid().equals(uuid)) {
				if (transferControl != TC_READY && transferControl != TC_IN_PROGRESS) {
					return STATUS_REFUSED;
				}
				transferControl = TC_IN_PROGRESS;
				received.write(value, 0, value.length);
				if (dropAfterBytes >= 0 && received.size() >= dropAfterBytes) {
					main.post(new Runnable() {
						@Override
						public void run() {
							shadow.notifyDisconnection(device.getAddress());
						}
					});
					return SILENT;
				}
				return STATUS_OK;
			}
			if (BtSmartUuid.OTAU_BOOTLOADER_TRANSFER_CONTROL.getUuid().equals(uuid)) {
				if (value == null || value.length != 1) {
					return STATUS_REFUSED;
				}
				switch (value[0]) {
				case TC_READY:
				case TC_IN_PROGRESS:
					if (transferControl != TC_READY && transferControl != TC_IN_PROGRESS) {
						received.reset();
					}
					transferControl = value[0];
					break;
				case TC_PAUSED:
				case TC_ABORTED:
					transferControl = value[0];
					break;
				case TC_COMPLETED:
					transferControl = carriesOwnAddress() ? TC_COMPLETED : TC_FAILED;
					notifyLater(transferControlChar, new byte[] { (byte) transferControl });
					if (transferControl == TC_COMPLETED) {
						// the new image brings its CS section, with this device's keys merged in
						System.arraycopy(received.toByteArray(), 0, csBlock, 0, csBlock.length);
						if (updated != null) {
							updated.accept(csBlock[0] & 0xff | (csBlock[1] & 0xff) << 8);
						}
						restart(false);
					}
					break;
				default:
					return STATUS_REFUSED;
				}
				c.setValue(new byte[] { (byte) transferControl });
				return STATUS_OK;
			}
			return STATUS_REFUSED;
		}

		private boolean carriesOwnAddress() {
			byte[] image = received.toByteArray();
			byte[] address = key(1);
			return image.length >= csBlock.length
					&& Arrays.equals(address, Arrays.copyOfRange(image, 2, 2 + address.length));
		}

		private byte[] answer(byte[] challenge) {
			try {
				Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
				cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(userKey, "AES"));
				return cipher.doFinal(challenge);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
