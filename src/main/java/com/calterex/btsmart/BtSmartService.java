package com.calterex.btsmart;

import java.util.UUID;

/**
 * The Bluetooth-smart services and characteristics of a device that the OTA client selects.
 */
public class BtSmartService {

	/**
	 * The OTA services and characteristics are the device's own (one fixed base, told apart by the
	 * first group); the others are the Bluetooth SIG's assigned numbers.
	 */
	public enum BtSmartUuid {
		// OTA application service: the device runs its application
		OTAU_APPLICATION_SERVICE("34c21000-0237-4723-9309-276a0ac076f5"),
		OTAU_CSR_OTA_VERSION("34c21001-0237-4723-9309-276a0ac076f5"),
		OTAU_APPLICATION_CURRENT_APP("34c21002-0237-4723-9309-276a0ac076f5"),
		OTAU_APPLICATION_DATA_TRANSFER("34c21003-0237-4723-9309-276a0ac076f5"),
		OTAU_APPLICATION_READCSKEY("34c21004-0237-4723-9309-276a0ac076f5"),
		OTAU_APPLICATION_READCSBLOCK("34c21005-0237-4723-9309-276a0ac076f5"),
		// OTA bootloader service: the device waits for a new image
		OTAU_BOOTLOADER_SERVICE("34c21100-0237-4723-9309-276a0ac076f5"),
		OTAU_BOOTLOADER_VERSION("34c21101-0237-4723-9309-276a0ac076f5"),
		OTAU_BOOTLOADER_SOFTWARE_VERSION("34c21102-0237-4723-9309-276a0ac076f5"),
		OTAU_BOOTLOADER_TRANSFER_CONTROL("34c21103-0237-4723-9309-276a0ac076f5"),
		OTAU_BOOTLOADER_DATA_TRANSFER("34c21104-0237-4723-9309-276a0ac076f5"),
		OTAU_BOOTLOADER_CURRENT_APP("34c21105-0237-4723-9309-276a0ac076f5"),
		// Bluetooth SIG services and characteristics
		GATT_SERVICE("00001801-0000-1000-8000-00805f9b34fb"),
		SERVICE_CHANGED("00002a05-0000-1000-8000-00805f9b34fb"),
		DEVICE_INFORMATION_SERVICE("0000180a-0000-1000-8000-00805f9b34fb"),
		SOFTWARE_REVISION("00002a28-0000-1000-8000-00805f9b34fb"),
		CLIENT_CHARACTERISTIC_CONFIG("00002902-0000-1000-8000-00805f9b34fb");

		private final UUID uuid;

		private BtSmartUuid(String uuid) {
			this.uuid = UUID.fromString(uuid);
		}

		public UUID getUuid() {
			return uuid;
		}
	}
}
