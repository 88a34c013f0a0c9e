/*
 * Holds the process-wide OTA, connection, scan and CS-block read states as static fields shared
 * across the package. Setters are package-private and log the OTA and CS-block transitions;
 * getters are public. Only the OtaState getter and setter are synchronized, on the State class,
 * and every field is null until first set. Each enum keeps an explicit int returned by its
 * instance valueOf(), which is separate from Enum's static valueOf(String).
 */
package com.calterex.uenergy.ota.model;

import android.util.Log;

public class State {

	/**
	 * Indices follow declaration order from 0 to 29, so valueOf() equals ordinal() here.
	 */
	public enum OtaState {
		STATE_OTA_IDLE(0),
		STATE_OTA_INIT_READ_DATABASE(1),
		STATE_OTA_INIT_READ_VERSION(2),
		STATE_OTA_INIT_CONFIGURING_CCD(3),
		STATE_OTA_INIT_READ_BT_ADDRESS(4),
		STATE_OTA_INIT_READ_XTAL_TRIM(5),
		STATE_OTA_INIT_READ_CHALLENGE(6),
		STATE_OTA_INIT_READ_CURRENT_APP(7),
		STATE_OTA_INIT_SET_CURRENT_APP(8),
		STATE_OTA_DATA_TRANSFER(9), 
		STATE_OTA_PAUSE_DATA_TRANSFER(10),
		STATE_OTA_RESET_TRANSFER_CTRL(11),
		STATE_OTA_ABORT_DATA_TRANSFER(12),
		STATE_OTA_SET_MODE(13),
		STATE_OTA_SET_CURRENT_APP(14),
		STATE_OTA_GET_CURRENT_APP(15), 
		STATE_OTA_WRITE_RESPONSE(16), 
		STATE_OTA_SET_TRANSFER_CTRL(17), 
		STATE_OTA_SET_TRANSFER_COMPLETE(18),
		STATE_OTA_INIT_READ_IDENTITY_ROOT(19),
		STATE_OTA_INIT_READ_ENCRYPTION_ROOT(20),
		STATE_OTA_INIT_READ_BT_ADDRES_FROM_BL(21),
		STATE_OTA_INIT_READ_XTAL_TRIM_FROM_BL(22),
		STATE_OTA_INIT_READ_IDENTITY_ROOT_FROM_BL(23),
		STATE_OTA_INIT_READ_ENCRPTION_APP_FROM_BL(24),
		STATE_OTA_INIT_READ_CS_BLOCK(25),
		STATE_OTA_READ_CS_BLOCK(26),
		STATE_OTA_READ_CS_BLOCK_PENDING(27),
		STATE_OTA_REFRESH_ATTRIBUTES(28),
		STATE_OTA_RECONNECT_GATT(29);
		
		private final int index;

		private OtaState(int index) {
			this.index = index;
		}

		public int valueOf() {
			return index;
		}
	}

	public enum ConnectionState {
		STATE_INVALID(0),
		STATE_INIT(1),
		STATE_IDLE(2),
		STATE_CONNECTING(3),
		STATE_CONNECTED(4),
		STATE_DISCONNECTING(5),
		STATE_CANCEL_CONNECTING(6);

		private final int index;

		private ConnectionState(int index) {
			this.index = index;
		}

		public int valueOf() {
			return index;
		}
	}

	public enum ScanState {
		STATE_SCAN_IDLE(0),
		STATE_SCAN_SCANNING(1),
		STATE_SCAN_CANCEL(2);

		private final int index;

		private ScanState(int index) {
			this.index = index;
		}

		public int valueOf() {
			return index;
		}
	}

	/**
	 * Indices are not contiguous (0, 1, 2, 17, 18), so valueOf() and ordinal() differ for the last
	 * two constants.
	 */
	public enum ReadCsBlockState {
		READ_CS_BLOCK_BUILD_ID(0),
		READ_CS_BLOCK_BT_ADDRESS(1),
		READ_CS_BLOCK_XLST(2),
		READ_CS_BLOCK_IDENTITY_ROOT(17),
		READ_CS_BLOCK_ENCRYPTION_ROOT(18);

		private int index;

		private ReadCsBlockState(int index) {
			this.index = index;
		}

		/**
		 * Steps by declaration order, not by index: from READ_CS_BLOCK_XLST (ordinal 2) it returns
		 * READ_CS_BLOCK_IDENTITY_ROOT, and from READ_CS_BLOCK_ENCRYPTION_ROOT it returns null.
		 */
		public ReadCsBlockState getNext() {
			return ordinal() < values().length - 1 ? values()[ordinal() + 1]
					: null;
		}

		public int valueOf() {
			return this.index;
		}
	}

	private static OtaState otaState;
	private static ReadCsBlockState readCsBlockState;
	private static ConnectionState connectionState;
	private static ScanState scanState;

	/**
	 * Locks on State.class, the same lock as setOtaState, so readers see each completed
	 * transition.
	 */
	public static synchronized OtaState getOtaState() {
		return otaState;
	}

	public static ReadCsBlockState getReadCsBlockState() {
		return readCsBlockState;
	}

	public static ConnectionState getConnectionState() {
		return connectionState;
	}

	static synchronized void setOtaState(OtaState otaState) {
		Log.i("State", "Old OtaState = " + State.otaState + ", new OtaState = "
				+ otaState);
		State.otaState = otaState;
	}

	static void setReadCsBlockState(ReadCsBlockState csXapState) {
		Log.i("State", "Old ReadCsBlockState = " + State.readCsBlockState
				+ ", new ReadCsBlockState = " + csXapState);
		State.readCsBlockState = csXapState;
	}

	static void setScanState(ScanState scanState) {
		State.scanState = scanState;
	}

	static void setConnectionState(ConnectionState connectionState) {
		State.connectionState = connectionState;
	}
}
