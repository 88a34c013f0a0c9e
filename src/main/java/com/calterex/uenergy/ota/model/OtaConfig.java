package com.calterex.uenergy.ota.model;

import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The OTA settings of the user key file: a text file of "name=value" lines.
 * <ul>
 * <li>{@code ota_mode}: 1 updates a device over its own GATT link; 2 and 4 update a mesh device.</li>
 * <li>{@code cskey_enc_method}: how the device's CS keys travel; with methods 1 and 4 the host
 * readies the bootloader's transfer control itself before the data transfer.</li>
 * <li>{@code user_key}: 32 hex digits, the AES-128 key that answers the device's challenge.</li>
 * </ul>
 * The last configuration loaded is the one that OtaGattClient answers challenges with.
 */
public class OtaConfig {

	private static final String TAG = "OtaConfig";

	static OtaConfig lastLoaded;

	private int otaMode = 1;
	private int csKeyEncMethod = 0;
	private byte[] userKey;

	/**
	 * Returns false when the file can't be read; the defaults stay.
	 */
	public boolean loadFromFile(String path) {
		try {
			return loadFromStream(new FileInputStream(path));
		} catch (IOException e) {
			Log.e(TAG, "can't open " + path, e);
			return false;
		}
	}

	/**
	 * Reads the settings and closes the stream. Returns false when it can't be read.
	 */
	public boolean loadFromStream(InputStream in) {
		Properties properties = new Properties();
		try {
			properties.load(in);
		} catch (IOException e) {
			Log.e(TAG, "can't read the user key file", e);
			return false;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				Log.w(TAG, "close", e);
			}
		}
		try {
			otaMode = Integer.parseInt(properties.getProperty("ota_mode", "1").trim());
			csKeyEncMethod = Integer.parseInt(properties.getProperty("cskey_enc_method", "0").trim());
		} catch (NumberFormatException e) {
			Log.e(TAG, "bad number in the user key file", e);
			return false;
		}
		String key = properties.getProperty("user_key");
		userKey = key == null ? null : OtaGattClient.hexToBytes(key.trim());
		if (userKey != null && userKey.length != 16) {
			Log.e(TAG, "user_key must be 16 bytes");
			userKey = null;
		}
		lastLoaded = this;
		return true;
	}

	public int getOtaMode() {
		return otaMode;
	}

	public int getCsKeyEncMethod() {
		return csKeyEncMethod;
	}

	byte[] getUserKey() {
		return userKey;
	}
}
