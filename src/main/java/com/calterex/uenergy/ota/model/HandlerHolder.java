/*
 * Turns OTA messages posted to a main-looper Handler into OtaEventListener callbacks, changes to
 * the global State, and calls on the OtaGattClient singleton. HandlerHolder builds one
 * OtaMessageHandler in its constructor and hands it out through getHandler. Senders put an int
 * under "CLIENTREQUESTID" and, for values, a byte array under "CVALUE" into the message data. For
 * each message, handleMessage looks up the client and its listener again, then branches on
 * msg.what. Code 4 interprets a received value using both the request id and the current OTA
 * state. Codes 5, 14 and 15 report mode numbers, and codes 11 and 19 move the state on. Because
 * the state is read and written through State's static methods, how a value from code 4 is read
 * depends on what an earlier code 11 message set.
 */
package com.calterex.uenergy.ota.model;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * The OTA messages handler host.
 */
class HandlerHolder {

    /**
     * Set only by createHandler, so getHandler returns the same instance for the life of the
     * holder.
     */
    private OtaMessageHandler handler;

    /**
     * Initialising the Handler holder for the OTA messages.
     *
     * @param clazz
     *            not used.
     */
    protected HandlerHolder(final String clazz) {
        // the handler runs on the main looper.
        createHandler(Looper.getMainLooper());
    }

    /**
     * create OTA massage handler.
     *
     * @param looper
     *            of the host thread.
     * @return the OtaMessageHandler.
     */
    private OtaMessageHandler createHandler(final Looper looper) {
        // Any earlier handler is replaced, but the constructor is the only caller, so each holder
        // creates exactly one.
        handler = new OtaMessageHandler(looper);
        return handler;
    }

    /**
     * Get the OTA handler.
     *
     * @return OTA handler.
     */
    public final Handler getHandler() {
        // Messages sent here are handled on the main looper's thread, so every listener callback
        // and client call in handleMessage runs on that thread.
        return handler;
    }

    /**
     * This class represents Handler for messages.
     */
    private static class OtaMessageHandler extends Handler {

        /**
         * Holds the last value that arrived while a CS block read state was active. Each such
         * message overwrites it, even when the value is too long or has a nonzero request id and
         * so is not reported.
         */
        byte[] csBlockValue = null;

        /**
         * Constructor OtaMessageHandler.
         *
         * @param looper
         *            looper used in this Handler.
         */
        private OtaMessageHandler(final Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(final Message msg) {

            // The client is fetched again for each message and re-checked through ref.get() before
            // use, so a missing client only skips the client calls and listener lookups.
            WeakReference<OtaGattClient> ref = new WeakReference<OtaGattClient>(
                    OtaGattClient.getInstance());
            // try to get the eventListener.
            OtaEventListener listener = null;
            if (ref.get() != null) {
                listener = ((OtaGattClient) ref.get()).getEventListener();
            }
            // Bundle.getInt returns 0 when the key is absent, so a message without a request id
            // counts as id 0, and the CS block branch below requires exactly that.
            final int requestId = msg.getData().getInt("CLIENTREQUESTID");
            switch (msg.what) {
            case 4:
                // a value was received, handled according to the request and the current OTA state
                if (listener == null) {
                    // With no listener, the whole code 4 branch is skipped, including the state
                    // change and challenge response in the request 9 fallback.
                    break;
                }
                switch (requestId) {
                case 9:
                    // Bootloader-side address: the bytes are printed in reverse order. For
                    // example, {0x01,0x02,0x03} builds "03:02:01:", and trimming the last
                    // character gives "03:02:01". The trim needs at least one byte.
                    if (State.getOtaState() == State.OtaState.STATE_OTA_INIT_READ_BT_ADDRES_FROM_BL) {
                        final byte[] btAddress = msg.getData().getByteArray(
                                "CVALUE");
                        String name = "";
                        for (int i = btAddress.length - 1; i >= 0; --i) {
                            name += String.format("%02X:", btAddress[i]);
                        }
                        listener.onBtAddressRead(name.substring(0, name.length() - 1));
                    } else if (State.getOtaState() == State.OtaState.STATE_OTA_INIT_READ_XTAL_TRIM_FROM_BL) {
                        // Only the first byte of the value is passed on.
                        listener.onXtalTrimRead
                                (msg.getData().getByteArray("CVALUE")[0]);
                    } else if (State.getOtaState() == State.OtaState.STATE_OTA_INIT_READ_IDENTITY_ROOT_FROM_BL) {
                        // Lowercase hex with no separators. Formatter adds 256 to a negative Byte,
                        // so {0x0A,(byte)0xFF} becomes "0aff".
                        String name = "";
                        final byte[] versionData =
                                msg.getData().getByteArray("CVALUE");
                        for (final byte element : versionData) {
                            name += String.format("%02x", element);
                        }
                        listener.onIdentityRead(name);
                    } else if (State.getOtaState() == State.OtaState.STATE_OTA_INIT_READ_ENCRPTION_APP_FROM_BL) {
                        String name = "";
                        final byte[] challengeData1 = msg.getData()
                                .getByteArray("CVALUE");
                        for (final byte element : challengeData1) {
                            name += String.format("%02x", element);
                        }
                        listener.onChallengeRead(name);
                    } else {
                        // In any other state, the value is taken as a challenge. The state is
                        // switched and announced before the response is computed, and the common
                        // state block after this switch then sees the new challenge state.
                        State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_CHALLENGE);
                        listener.onOtaStateChanged(State.OtaState.STATE_OTA_INIT_READ_CHALLENGE);
                        final byte[] data = msg.getData().getByteArray("CVALUE");
                        if (data != null && ref.get() != null) {
                            // A value longer than the client's challengeBytes is reported as mode
                            // 5, the same number request 9 maps to under code 5. The early return
                            // also skips the state handling after the switch.
                            if (data.length > OtaGattClient.challengeBytes.length) {
                                listener.onModeChanged(5);
                                return;
                            }
                            // The response is sent only when computeResponse returns non-null. An
                            // empty or null value never reaches this call.
                            byte[] response = ((OtaGattClient) ref.get())
                                    .computeResponse(data);
                            if (response != null) {
                                ((OtaGattClient) ref.get())
                                        .sendResponse(response);
                            }
                        }
                    }
                    // This break leaves only the inner switch, so the state-based block that
                    // follows still runs for this and every other code 4 message.
                    break;
                case 11:
                    // %d prints the first byte as signed decimal, so (byte)0x80 becomes "-128".
                    listener.onNameRead((String.format("%d",
                            msg.getData().getByteArray("CVALUE")[0])));
                    break;
                case 13:
                    // Only in the refresh-attributes state, this request schedules a disconnect 10
                    // seconds later. In other states it does nothing here.
                    if (State.getOtaState() == State.OtaState.STATE_OTA_REFRESH_ATTRIBUTES) {
                        // The client is captured at scheduling time. A client that was missing
                        // then is still reported as null when the timer fires.
                        final OtaGattClient manager = (OtaGattClient) ref.get();
                        // A Handler built without a looper uses the current thread's looper, which
                        // here is the main looper, so the delayed disconnect also runs on the main
                        // thread.
                        new Handler().postDelayed(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        if (manager != null) {
                                            Log.d("OtaMessagehandler",
                                                    "REQUEST_GET_APPLCATION_ONCHIP timeout, disconnect!");
                                            manager.disconnect();

                                        } else {
                                            Log.e("OtaMessagehandler",
                                                    "OtaManagerweakRef is null!");
                                        }
                                    }
                                }, 10000L);
                    }
                    break;
                case 25:
                    // The cast keeps the sign, so a first byte of 0xFF arrives as -1.
                    listener.onShortRead((short) msg.getData()
                            .getByteArray("CVALUE")[0]);
                    break;
                case 27:
                    // The bytes are decoded with the platform default charset, with no length or
                    // terminator handling.
                    listener.onCurrentAppRead(new String(msg.getData()
                            .getByteArray("CVALUE")));
                    break;
                case 28:
                    // Reported as the signed decimal text of the first byte. For example, 0xFE
                    // gives "-2".
                    listener.onErrorMessage(""
                            + msg.getData().getByteArray("CVALUE")[0]);
                    break;
                case 29:
                    listener.onAddressRead(new String(msg.getData()
                            .getByteArray("CVALUE")));
                    break;
                default:
                    break;
                }
                // Shared by the hex branches below. The state tested here may be the one just set
                // on the request 9 fallback.
                String name = "";
                // Application-side address: the bytes are kept in received order, unlike the
                // reversed bootloader form. So {0x01,0x02} gives "01:02".
                if (State.getOtaState() == State.OtaState.STATE_OTA_INIT_READ_BT_ADDRESS) {
                    final byte[] bledata = msg.getData().getByteArray("CVALUE");
                    for (final byte element : bledata) {
                        name += String.format("%02X:", element);
                    }
                    listener.onBtAddressRead
                            (name.substring(0, name.length() - 1));
                } else if (State.getOtaState() == State.OtaState.STATE_OTA_INIT_READ_XTAL_TRIM) {
                    listener.onXtalTrimRead
                            (msg.getData().getByteArray("CVALUE")[0]);
                } else if (State.getOtaState() == State.OtaState.STATE_OTA_INIT_READ_IDENTITY_ROOT) {
                    final byte[] versionData =
                            msg.getData().getByteArray("CVALUE");
                    for (final byte element : versionData) {
                        name += String.format("%02x", element);
                    }
                    listener.onIdentityRead(name);
                } else if (State.getOtaState() == State.OtaState.STATE_OTA_INIT_READ_ENCRYPTION_ROOT) {
                    final byte[] challengeData = msg.getData().getByteArray(
                            "CVALUE");
                    for (final byte element : challengeData) {
                        name += String.format("%02x", element);
                    }
                    listener.onChallengeRead(name);
                } else if (State.getOtaState() != State.OtaState.STATE_OTA_INIT_READ_CS_BLOCK
                        && State.getOtaState() != State.OtaState.STATE_OTA_READ_CS_BLOCK) {
                    // While transfer control is being set, incoming values are only logged, not
                    // passed on.
                    if (State.getOtaState() == State.OtaState.STATE_OTA_SET_TRANSFER_CTRL) {
                        Log.d("OtaMessagehandler",
                                "Set Boot loader transfer control in progress");

                    } else {
                        // Other unhandled values are logged only when longer than two bytes.
                        // Shorter values are dropped without a trace.
                        byte[] value = msg.getData().getByteArray("CVALUE");
                        if (value.length > 2) {
                            Log.d("OtaMessageHandler",
                                    "onNotify was ignored,state :="
                                            + State.getOtaState().valueOf()
                                            + ",value[0]=" + value[0]
                                            + ",value[1]=" + value[1]);
                        }
                    }
                } else {
                    // Reached only in the two CS block read states. The value is stored before it
                    // is checked.
                    this.csBlockValue = msg.getData()
                            .getByteArray("CVALUE");

                    // Passed on only if it is at most 16 bytes and request id is 0. For example, a
                    // 20-byte notification stays in csBlockValue but triggers no callback.
                    if (csBlockValue != null && this.csBlockValue.length <= 16
                            && requestId == 0) {
                        Log.d("OtaMessagehandler",
                                "State.getOtaState() = "
                                        + State.getOtaState());
                        Log.d("OtaMessagehandler",
                                "csblockNotificationValue = "
                                        + OtaGattClient
                                                .toHexString(csBlockValue));
                        listener.onDataRead(this.csBlockValue);
                    }
                }
                break;
            // Request ids are mapped to mode numbers listed here. For example, 9 becomes 5 and 15
            // becomes 11, and unlisted ids such as 20 pass through unchanged. Nothing happens
            // without a listener.
            case 5:
                // report a mode code to the listener
                if (listener != null) {
                    switch (requestId) {
                    case 3:
                        listener.onModeChanged(1);
                        break;
                    case 4:
                        listener.onModeChanged(2);
                        break;
                    case 5:
                        listener.onModeChanged(3);
                        break;
                    case 6:
                        listener.onModeChanged(4);
                        break;
                    case 7:
                        listener.onModeChanged(6);
                        break;
                    case 8:
                        listener.onModeChanged(8);
                        break;
                    case 9:
                        listener.onModeChanged(5);
                        break;
                    case 12:
                        listener.onModeChanged(12);
                        break;
                    case 15:
                        listener.onModeChanged(11);
                        break;
                    case 16:
                        listener.onModeChanged(7);
                        break;
                    default:
                        listener.onModeChanged(requestId);
                        break;
                    }
                }
                break;
            // Unlike code 4, this branch runs without a listener. The state is always updated, and
            // only the callbacks are skipped.
            case 11:
                // move the OTA state on according to the completed request
                switch (requestId) {
                case 3:
                    State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_BT_ADDRESS);
                    if (listener != null) {
                        listener.onOtaStateChanged(State.OtaState.STATE_OTA_INIT_READ_BT_ADDRESS);
                    }
                    break;
                case 4:
                    State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_XTAL_TRIM);
                    if (listener != null) {
                        listener.onOtaStateChanged(State.OtaState.STATE_OTA_INIT_READ_XTAL_TRIM);
                    }
                    break;
                case 5:
                    State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_IDENTITY_ROOT);
                    if (listener != null) {
                        listener.onOtaStateChanged(State.OtaState.STATE_OTA_INIT_READ_IDENTITY_ROOT);
                    }
                    break;
                case 6:
                    State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_ENCRYPTION_ROOT);
                    if (listener != null) {
                        listener.onOtaStateChanged(State.OtaState.STATE_OTA_INIT_READ_ENCRYPTION_ROOT);
                    }
                    break;
                case 7:
                    State.setOtaState(State.OtaState.STATE_OTA_SET_MODE);
                    if (listener != null) {
                        listener.onOtaStateChanged(State.OtaState.STATE_OTA_SET_MODE);
                    }
                    break;
                // Here the listener is told before the state is stored, the reverse of the other
                // cases.
                case 10:
                    if (listener != null) {
                        listener.onOtaStateChanged(State.OtaState.STATE_OTA_WRITE_RESPONSE);
                    }
                    State.setOtaState(State.OtaState.STATE_OTA_WRITE_RESPONSE);
                    // The transfer steps and onTransferComplete run only when the client exists.
                    // Without it, the state still changes, but no completion is reported.
                    if (ref.get() != null) {
                        // transfer is happening
                        ((OtaGattClient) ref.get()).resetTransfer();
                        ((OtaGattClient) ref.get()).prepareTransfer();
                        if (((OtaGattClient) ref.get()).isBootloaderMode()) {
                            ((OtaGattClient) ref.get()).readCsBlock();
                        }
                        // Each of the four attribute writes is followed by waitForWrite before the
                        // next is issued, so the writes go out in order 21, 22, 23, 24.
                        if (((OtaGattClient) ref.get()).isVersionCheck()) {

                            ((OtaGattClient) ref.get()).writeAttribute(21, 1);

                            ((OtaGattClient) ref.get()).waitForWrite();

                            ((OtaGattClient) ref.get()).writeAttribute(22, 2);
                            ((OtaGattClient) ref.get()).waitForWrite();

                            ((OtaGattClient) ref.get()).writeAttribute(23, 0x11);
                            ((OtaGattClient) ref.get()).waitForWrite();
                            ((OtaGattClient) ref.get()).writeAttribute(24, 0x12);
                            ((OtaGattClient) ref.get()).waitForWrite();

                        }
                        if (listener != null) {
                            listener.onTransferComplete();
                        }
                    }
                    break;
                case 12:
                    State.setOtaState(State.OtaState.STATE_OTA_SET_CURRENT_APP);
                    if (listener != null) {
                        listener.onOtaStateChanged(State.OtaState.STATE_OTA_SET_CURRENT_APP);
                    }
                    break;
                // Request ids 14 and 15 both lead to the transfer-control state.
                case 14:
                case 15:
                    State.setOtaState(State.OtaState.STATE_OTA_SET_TRANSFER_CTRL);
                    if (listener != null) {
                        listener.onOtaStateChanged(State.OtaState.STATE_OTA_SET_TRANSFER_CTRL);
                    }
                    break;
                case 16:
                    // The state moves to data transfer without a listener callback. The timer is
                    // stopped before the next block is sent and started again after it.
                    State.setOtaState(State.OtaState.STATE_OTA_DATA_TRANSFER);
                    if (ref.get() != null) {
                        ((OtaGattClient) ref.get()).stopTimer();
                        ((OtaGattClient) ref.get()).sendNextBlock();
                        ((OtaGattClient) ref.get()).startTimer();
                    }
                    break;
                case 17:
                    // The timer is stopped before the completion state is announced.
                    State.setOtaState(State.OtaState.STATE_OTA_SET_TRANSFER_COMPLETE);
                    if (ref.get() != null) {
                        ((OtaGattClient) ref.get()).stopTimer();
                    }
                    if (listener != null) {
                        listener.onOtaStateChanged(State.OtaState.STATE_OTA_SET_TRANSFER_COMPLETE);
                    }
                    break;
                // Requests 18 and 19 both pause the client's transfer. They differ only in the
                // state recorded: pause here, abort below.
                case 18:
                    if (ref.get() != null) {
                        ((OtaGattClient) ref.get()).pauseTransfer();
                    }
                    State.setOtaState(State.OtaState.STATE_OTA_PAUSE_DATA_TRANSFER);
                    if (listener != null) {
                        listener.onOtaStateChanged(State.OtaState.STATE_OTA_PAUSE_DATA_TRANSFER);
                    }
                    break;
                case 19:
                    if (ref.get() != null) {
                        ((OtaGattClient) ref.get()).pauseTransfer();
                    }
                    State.setOtaState(State.OtaState.STATE_OTA_ABORT_DATA_TRANSFER);
                    if (listener != null) {
                        listener.onOtaStateChanged(State.OtaState.STATE_OTA_ABORT_DATA_TRANSFER);
                    }
                    break;
                case 20:
                    State.setOtaState(State.OtaState.STATE_OTA_READ_CS_BLOCK);
                    if (listener != null) {
                        listener.onOtaStateChanged(State.OtaState.STATE_OTA_READ_CS_BLOCK);
                    }
                    break;
                case 21:
                    State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_BT_ADDRES_FROM_BL);
                    if (listener != null) {
                        listener.onOtaStateChanged(State.OtaState.STATE_OTA_INIT_READ_BT_ADDRES_FROM_BL);
                    }
                    break;
                case 22:
                    State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_XTAL_TRIM_FROM_BL);
                    if (listener != null) {
                        listener.onOtaStateChanged(State.OtaState.STATE_OTA_INIT_READ_XTAL_TRIM_FROM_BL);
                    }
                    break;
                case 23:
                    State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_IDENTITY_ROOT_FROM_BL);
                    if (listener != null) {
                        listener.onOtaStateChanged(State.OtaState.STATE_OTA_INIT_READ_IDENTITY_ROOT_FROM_BL);
                    }
                    break;
                case 24:
                    State.setOtaState(State.OtaState.STATE_OTA_INIT_READ_ENCRPTION_APP_FROM_BL);
                    if (listener != null) {
                        listener.onOtaStateChanged(State.OtaState.STATE_OTA_INIT_READ_ENCRPTION_APP_FROM_BL);
                    }
                    break;
                default:
                    break;
                }
                break;
            // Codes 14 and 15 ignore the request id and always report modes 9 and 10.
            case 14:
                if (listener != null) {
                    listener.onModeChanged(9);
                }
                break;
            case 15:
                if (listener != null) {
                    listener.onModeChanged(10);
                }
                break;
            // Only request 15 is acted on, with the same transition that code 11 gives it. Any
            // other request id is ignored.
            case 19:
                if (requestId == 15) {
                    State.setOtaState(State.OtaState.STATE_OTA_SET_TRANSFER_CTRL);
                    if (listener != null) {
                        listener.onOtaStateChanged(State.OtaState.STATE_OTA_SET_TRANSFER_CTRL);
                    }
                }
                break;
            default:
                break;
            }
        }
    }
}
