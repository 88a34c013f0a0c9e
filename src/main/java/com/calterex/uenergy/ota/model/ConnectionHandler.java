/*
 * Dispatches Bluetooth connection messages for the OTA client. handleMessage passes bonding codes
 * 16, 17 and 18 to the listener. On a connect message (what = 2) it waits one second, marks the
 * link connected and idle, classifies the discovered services with checkServices, and then starts
 * application-mode or bootloader-mode setup. On a disconnect message (what = 3) it lets the client
 * clean up and, depending on the shared OtaState, reconnects in boot mode or for an attribute
 * refresh. Every method fetches the OtaGattClient singleton afresh and reads or writes the global
 * State.
 */
package com.calterex.uenergy.ota.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import com.calterex.btsmart.BtSmartService.BtSmartUuid;

import java.lang.ref.WeakReference;

class ConnectionHandler extends Handler {
	/**
	 * A second handler bound to the constructing thread's Looper; this object, built through the
	 * implicit no-argument Handler constructor, is tied to that same thread's Looper.
	 */
	private ConnectionHandler handler;

	protected ConnectionHandler(String threadName) {
		Looper looper = Looper.myLooper();
		handler = createInstance(looper);
	}

	// Instantiate a new instance of a ConnectionHandler
	private ConnectionHandler createInstance(Looper looper) {
		// Stores the new handler in the field as well as returning it, so the constructor's
		// assignment writes the same object again.
		handler = new ConnectionHandler(looper);
		return handler;
	}

	/**
	 * Reached in this file only through createInstance.
	 */
	private ConnectionHandler(Looper looper) {
		super(looper);
	}

	/**
	 * This method is called when it is established that the device is in
	 * application mode.
	 */
	private synchronized void initApplicationMode() {
		// Synchronized on this handler, like the other setup and check methods, so the setup
		// sequences do not interleave with each other.
		WeakReference<OtaGattClient> otaGattReference = new WeakReference<OtaGattClient>(
				OtaGattClient.getInstance());

		OtaEventListener event = null;
		if (otaGattReference.get() != null) {
			event = otaGattReference.get().getEventListener();
		}

		// Set before the refresh branch so that both the refresh path and the first-connection
		// path leave the connection state as STATE_CONNECTED.
		State.setConnectionState(State.ConnectionState.STATE_CONNECTED);

		if (otaGattReference.get() != null) {
			// Attribute refresh already done on this connection
			if (otaGattReference.get().isRefreshDone()) {
				otaGattReference.get().setRefreshDone(false);

				otaGattReference.get().getSoftwareVersion();

				otaGattReference.get().readAuthenticatedCharacteristicInApp();
				State.setOtaState(State.OtaState.STATE_OTA_REFRESH_ATTRIBUTES);
				return;
			}

			// Status 2 reports a usable connection to the listener; bootloader setup sends the
			// same code.
			if (event != null) {
				event.onConnectionStatus(2);
			}

			// Get the software version
			Log.d("ConnectionHandler", "getSoftwareVersion");
			otaGattReference.get().getSoftwareVersion();
			
			// Read authenticated char after connection in application mode
			Log.d("ConnectionHandler", "readAuthenticatedCharacteristicInApp");
			otaGattReference.get().readAuthenticatedCharacteristicInApp();

			// Register service changed indication
			Log.d("ConnectionHandler", "registerServiceChangedIndication");
			// Subscribes to service-changed indications, then makes the application service the
			// target of the CS key reads that follow.
			otaGattReference.get().registerServiceChangedIndication();		
			otaGattReference.get().selectService(BtSmartUuid.OTAU_APPLICATION_SERVICE.getUuid());
			
			// Without the CS block characteristic (a flag set by checkServices), four keys are
			// queued first and read as one batch with readCsKeys. Otherwise reading walks the CS
			// block one step at a time through readNextCsBlock.
			if (!otaGattReference.get().isReadCsBlockSupported()) {
				Log.d("ConnectionHandler", "readCSKeys for Bootloader version 4");
				otaGattReference.get().queueCsKeyRead(3, 1);
				otaGattReference.get().queueCsKeyRead(4, 2);
				otaGattReference.get().queueCsKeyRead(5, 17);
				otaGattReference.get().queueCsKeyRead(6, 18);
				otaGattReference.get().readCsKeys();
			} else {
				Log.d("ConnectionHandler", "readNextCsBlock");
				otaGattReference.get().readNextCsBlock();
			}
		}
	}

	/**
	 * This method is called when it is established that the device is a
	 * Bootloader device.
	 */
	private synchronized void initBootloaderMode() {
		OtaEventListener event = null;
		WeakReference<OtaGattClient> otaGattReference = new WeakReference<OtaGattClient>(
				OtaGattClient.getInstance());

		if (otaGattReference.get() != null) {
			event = otaGattReference.get().getEventListener();
		}

		// Status 2 goes out before any bootloader read is issued.
		if (event != null) {
			event.onConnectionStatus(2);
		}

		if (otaGattReference.get() != null) {
			// A plain connection, not a refresh reconnect, either resumes a pending CS key read or
			// starts bootloader setup from scratch.
			if (!otaGattReference.get().isRefreshReconnect()) {
				Log.d("ConnectionHandler", "Handle case for V4/V5");
				if (otaGattReference.get().isCsKeyReadPending()) {
					otaGattReference.get().readBootloaderCsKey();				
				} else {
					otaGattReference.get().initBootloader();
					otaGattReference.get().readBootloaderInfo();
					
					// Each key is read right after it is queued, one queue-and-read pair per key,
					// unlike the application path, which queues all four before a single batch
					// read. The transfer-complete callback fires whether or not keys were read.
					if (otaGattReference.get().isReadCsKeySupported()) {
						otaGattReference.get().queueBootloaderCsKeyRead(21, 1);
						otaGattReference.get().readBootloaderCsKey();
						otaGattReference.get().queueBootloaderCsKeyRead(22, 2);
						otaGattReference.get().readBootloaderCsKey();
						otaGattReference.get().queueBootloaderCsKeyRead(23, 17);
						otaGattReference.get().readBootloaderCsKey();
						otaGattReference.get().queueBootloaderCsKeyRead(24, 18);
						otaGattReference.get().readBootloaderCsKey();
					}					
					
					if (event != null) {
						event.onTransferComplete();
					}
				}
			} else {
				// On a refresh reconnect, transfer control is registered only if it is not already
				// registered, and then its status is read.
				if(!otaGattReference.get().isTransferControlRegistered()) {
					otaGattReference.get().registerTransferControl();
				}
				Log.d("ConnectionHandler", "readTransferControlStatus");
				otaGattReference.get().readTransferControlStatus();
			}
		}
	}

	/**
	 * This method is called as soon the discovery method is complete and fills
	 * in the OtaGattClient data structures
	 * 
	 * @return byte type (0 = unknown/error, 1 = application mode, 2 =
	 *         bootloader mode, 3 = attribute refresh)
	 */
	private synchronized byte checkServices(Message msg) {
		WeakReference<OtaGattClient> otaGattReference = new WeakReference<OtaGattClient>(OtaGattClient.getInstance());
		Bundle bundle = msg.getData();
		ParcelUuid[] parcelableServiceUuids = (ParcelUuid[]) bundle.getParcelableArray("SERVUUID_ARRAY");
		ParcelUuid[] parcelableCharaUuids;
		boolean isRefresh = bundle.getBoolean("REFRESH_ATTRIBUTE");
		boolean refreshDone = bundle.getBoolean("REFRESH_ATTRIBUTE_DONE");

		// Capability flags are cleared before the refresh check, so a refresh connection also
		// starts with no CS-block, CS-key or bootloader-version support recorded.
		otaGattReference.get().setReadCsBlockSupported(false);

		otaGattReference.get().setReadCsKeySupported(false);
		otaGattReference.get().setBootloaderVersionSupported(false);
		// Carries the bundle flag into initApplicationMode, which takes the short refresh path
		// when the flag is true.
		otaGattReference.get().setRefreshDone(refreshDone);

		Log.d("ConnectionHandler", "checkServices: isRefresh = " + isRefresh);

		// A refresh skips service matching: the client handles it, and the caller only logs mode
		// 3.
		if (isRefresh) {
			otaGattReference.get().handleAttributeRefresh();
			return 3;
		}
		
		// Service UUIDs are scanned in order, and the first one matching either the application or
		// the bootloader service decides the mode. For example, a list with the bootloader service
		// before the application service returns 2. Both branches read the same characteristic
		// array and scan it in full to set capability flags.
		for (ParcelUuid pu : parcelableServiceUuids) {
			if (pu.getUuid().compareTo(
					BtSmartUuid.OTAU_APPLICATION_SERVICE.getUuid()) == 0) {
				Log.d("ConnectionHandler", "found application UUID");
				parcelableCharaUuids = (ParcelUuid[]) bundle.getParcelableArray("CHARAUUID_ARRAY");

				if (parcelableCharaUuids != null) {
					for (ParcelUuid charaUuid : parcelableCharaUuids) {
						Log.d("ConnectionHandler", "charaUuid = "
								+ charaUuid.getUuid());
						if (charaUuid.getUuid().compareTo(
								BtSmartUuid.OTAU_APPLICATION_READCSBLOCK
										.getUuid()) == 0) {
							otaGattReference.get().setReadCsBlockSupported(true);
						}
						if (charaUuid.getUuid().compareTo(
								BtSmartUuid.OTAU_CSR_OTA_VERSION.getUuid()) == 0) {
							otaGattReference.get().setOtaVersionSupported(true);
						}
					}
				}
				return 1;
			} else if (pu.getUuid().compareTo(
					BtSmartUuid.OTAU_BOOTLOADER_SERVICE.getUuid()) == 0) {
				Log.d("ConnectionHandler", "found bootloader UUID");
				parcelableCharaUuids = (ParcelUuid[]) bundle.getParcelableArray("CHARAUUID_ARRAY");
				if (parcelableCharaUuids != null) {
					for (ParcelUuid charaUuid : parcelableCharaUuids) {
						Log.d("ConnectionHandler", "charaUuid = " + charaUuid.getUuid());
						if (charaUuid.getUuid().compareTo(BtSmartUuid.OTAU_APPLICATION_READCSKEY.getUuid()) == 0) {
							otaGattReference.get().setReadCsKeySupported(true);
						}
						if (charaUuid.getUuid().compareTo(BtSmartUuid.OTAU_BOOTLOADER_SOFTWARE_VERSION.getUuid()) == 0) {
							otaGattReference.get().setBootloaderVersionSupported(true);
						}
					}
				}
				return 2;
			}
		}

		// No known service was found; the caller marks the connection invalid and reports status
		// -1.
		return 0;
	}

	@Override
	public void handleMessage(Message msg) {
		WeakReference<OtaGattClient> otaGattReference = new WeakReference<OtaGattClient>(
				OtaGattClient.getInstance());

		OtaEventListener event = null;
		if (otaGattReference.get() != null) {
			event = otaGattReference.get().getEventListener();
		}

		Log.d("ConnectionHandler", "State.getOtaState() = "
				+ State.getOtaState()
				+ ", State.getState() = " + State.getConnectionState());

		// Codes 16 to 18 are bonding states passed through unchanged, 2 is connected and 3 is
		// disconnected; any other code is ignored.
		switch (msg.what) {
		case 16:
			Log.d("ConnectionHandler", "MESSAGE_DEVICE_BONDING");
			if (event != null) {
				event.onBondingState(16);
			}
			break;
		case 17:
			Log.d("ConnectionHandler", "MESSAGE_DEVICE_BONDED");
			if (event != null) {
				event.onBondingState(17);
			}
			break;
		case 18:
			Log.d("ConnectionHandler", "MESSAGE_DEVICE_BONDNONE");
			if (event != null) {
				event.onBondingState(18);
			}
			break;
		case 2:
			otaGattReference.get().handleConnected();

			try {
				// Sleeps on this handler's thread, so no other message queued here is handled
				// during that second.
				Thread.sleep(1000L);
			} catch (InterruptedException e) {
				Log.e("ConnectionHandler", "InterruptedException!!!");
			}
			// Reset to connected and idle before classification; initApplicationMode may later
			// move OtaState to STATE_OTA_REFRESH_ATTRIBUTES.
			State.setConnectionState(State.ConnectionState.STATE_CONNECTED);
			State.setOtaState(State.OtaState.STATE_OTA_IDLE);

			byte mode = checkServices(msg);
			if (mode == 1) {
				Log.d("ConnectionHandler", "in application mode");
				initApplicationMode();
			} else if (mode == 2) {
				Log.d("ConnectionHandler", "in bootloader mode");
				initBootloaderMode();
			} else if (mode == 3) { // refresh service
				Log.d("ConnectionHandler", "Refresh Service mode");
			} else {
				State.setConnectionState(State.ConnectionState.STATE_INVALID);
				Log.d("ConnectionHandler", "in unknown mode");
				if (event != null) {
					event.onConnectionStatus(-1);
				}
			}
			break;
		case 3:
			Log.d("ConnectionHandler", "MESSAGE_DISCONNECTED");
			if (otaGattReference.get() != null) {
				otaGattReference.get().handleDisconnect();

				// After client cleanup, the OtaState at the moment of the drop decides
				// reconnection. STATE_OTA_SET_MODE reconnects in boot mode.
				// STATE_OTA_SET_TRANSFER_COMPLETE calls reconnect(true) only when the client asks
				// for a refresh. Other states do not reconnect.
				if (State.getOtaState() == State.OtaState.STATE_OTA_SET_MODE) {
					// Expecting reconnect in BOOT
					Log.d("ConnectionHandler", "reconnect for boot mode");
					otaGattReference.get().reconnectInBootMode();
				} else if (State.getOtaState() == State.OtaState.STATE_OTA_SET_TRANSFER_COMPLETE) {
					if (otaGattReference.get().shouldReconnectForRefresh()) {
						// Reconnect and refresh the services.
						Log.d("ConnectionHandler", "reconnect for refreshing");
						otaGattReference.get().reconnect(true);
					}
				}
			}
			// Status 3 is reported on every disconnect message, after any reconnect has been
			// requested.
			if (event != null) {
				event.onConnectionStatus(3);
			}
			break;
		}
	}

}
