/*
 * Runs one transaction engine per machine on its own looper thread: send, receive and cancel calls
 * become Messages for the handler built in run(), which handles them in queue order. A send (what
 * 1 or 4) queues packets to PacketTransport.enqueueIncoming, keeps the last one pending and arms a
 * timeout that resends it, asks the state's PacketProvider for more, or gives up. A received
 * packet (what 2) is mapped to an opcode by the subclass and handed to the current StateDef's
 * PacketHandler, whose replies go back through the queue. The thread must be started before any
 * send, since every sender blocks in awaitHandler until run() has made the handler.
 */
package com.calterex.internal.mesh_le;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

abstract class StateMachine extends Thread {
    private static final String PACKET = "PACKET";
    private static final String STATEID = "STATEID";
    /**
     * Bundle handed to state actions and packet handlers; each dispatchPacket or sendMultiPackets
     * call replaces it from the calling thread, and getDeviceIdSrc reads it.
     */
    private Bundle extras;
    /**
     * Built on the looper thread inside run() under this object's lock; until then it is null, so
     * senders reach it only through awaitHandler.
     */
    private Handler handler;
    /**
     * Reset to true by initialize; when false, a timeout gives up at once instead of resending.
     */
    private boolean resendEnabled;
    private int stateId;
    /**
     * Taken from StateDef.isBusyState on each state change; a cancel that is not forced only ends
     * the transaction while this is true.
     */
    private boolean busy = false;
    /**
     * The packet awaiting a response: its own timeout sets the timer delay, and it is what a
     * timeout resends or hands to handlePacket.
     */
    private Packet pendingPacket = null;
    private long machineId = 0;
    /**
     * Set when this transaction raised the transport's scan count; swapScanning makes repeated
     * sends raise it once, and completeTransaction lowers it.
     */
    private AtomicBoolean scanRequested = new AtomicBoolean(false);
    /**
     * Copied from each send message; tryHandleCurrent accepts only a response with this opcode,
     * and the values travel on with resends.
     */
    private int expectedResponseOp = 0;
    private int clientResponse = 0;
    private int uniqueHandle = 0;
    private long lastTimestamp = 0;
    /**
     * State ids mapped to their definitions, filled by addState and addStateWithTtl; an id
     * registered twice keeps the later definition.
     */
    @SuppressLint({"UseSparseArrays"})
    private HashMap<Integer, StateDef> states = new HashMap<>();
    private int initialState = 0;
    private Handler callbackHandler = null;
    /**
     * Both cleared by initialize: finished makes processPacket end the transaction once a handler
     * returns, and aborted makes the next send end it right after queuing its packets.
     */
    private boolean finished = false;
    private boolean aborted = false;
    /** Set when a transaction ended while work waited in the queue, so its notice is still due. */
    private boolean noticeHeld = false;
    /** Counts the transactions this worker was given; its finish notice names the one it ends. */
    private volatile int transaction = 0;
    // Runs when no response arrived in time: sends the state's provided packets or resends the
    // pending packet while retries remain, otherwise hands the packet on and ends the transaction.
    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            if (StateMachine.this.getCurrentState() == null || StateMachine.this.getCurrentState().getProvider() == null) {
                if (StateMachine.this.resendEnabled && StateMachine.this.pendingPacket != null && StateMachine.this.pendingPacket.getRetries() > 0) {
                    StateMachine stateMachine = StateMachine.this;
                    stateMachine.onPacketReceived(stateMachine.pendingPacket);
                    // Resends post what 1 with the current stateId, so enterState sees no change
                    // and the state's action does not run again.
                    StateMachine.this.sendPendingPacket();
                    return;
                }
                if (StateMachine.this.pendingPacket != null) {
                    StateMachine stateMachine2 = StateMachine.this;
                    // With retries used up or resending off, the subclass gets the unanswered
                    // packet before the transaction ends below.
                    stateMachine2.handlePacket(stateMachine2.pendingPacket);
                    StateMachine.this.pendingPacket = null;
                }
            } else {
                Packet[] packets = StateMachine.this.getCurrentState().getProvider().getPackets();
                if (packets != null && packets.length != 0) {
                    for (Packet packet : packets) {
                        StateMachine.this.onPacketReceived(packet);
                    }
                    // Posted as what 4, which gives each packet a timeout of the packet count
                    // times the transport timeout.
                    StateMachine.this.sendMultiPacketMessage(packets);
                    return;
                }
            }
            StateMachine.this.completeTransaction();
        }
    };

    void onMultiPacket(Packet[] packetArr) {
    }

    void onPacketReceived(Packet packet) {
    }

    private boolean swapScanning(boolean z) {
        return this.scanRequested.getAndSet(z);
    }

    private void processPacket(Packet packet) {
        int i;
        try {
            // The subclass maps the packet to an opcode; an IllegalArgumentException drops the
            // packet with no state change, though case 2 has already restarted the timer.
            i = getStateFor(packet);
        } catch (IllegalArgumentException unused) {
            return;
        }
        int i2 = this.stateId;
        // State 1 only waits for the expected response; every other state routes the packet to its
        // registered handler.
        if (i2 != 1) {
            if (i2 == 0) {
                // State 0 is idle: a packet arriving then starts a new transaction, bumping the
                // counter and moving to initialState before the handler lookup.
                initialize(getMachineId());
            }
            // Only the low 16 bits of the opcode select a handler, the same range as
            // OpcodeLengthTable.combineKey keys.
            PacketHandler handler = this.states.get(Integer.valueOf(this.stateId)).getHandler(i & 65535);
            if (handler != null) {
                Packet[] handle = handler.handle(packet, this.extras, i & 65535);
                if (handle != null && handle.length != 0) {
                    int i3 = 0;
                    while (i3 < handle.length) {
                        // Replies are sent with expected opcode 0 and the current state as the
                        // state to wait in. Unless that state is 0, they become pending and re-arm
                        // the timer without a state change.
                        dispatchPacket(handle[i3], this.stateId, 0, this.clientResponse, this.uniqueHandle, this.extras);
                        i3++;
                    }
                }
                // The transaction stays open unless the handler called markFinished, for example
                // through completeCurrent.
                if (!this.finished) {
                    return;
                }
            } else if (this.stateId != this.initialState) {
                return;
            }
            completeTransaction();
            return;
        }
        tryHandleCurrent(packet, i);
    }

    private void finishTransaction(boolean z) {
        // A non-forced cancel of a state that is not busy leaves the transaction running and only
        // reports the request id to the callback handler as message 225.
        if (busy || z) {
            Log.d("Mesh:StateMachine", "Transaction was cancelled");
            onCancelled();
            completeTransaction();
            return;
        }
        Message obtain = Message.obtain(getCallbackHandler(), 225);
        Bundle bundle = new Bundle();
        bundle.putInt("MESHREQUESTID", getRequestId());
        obtain.setData(bundle);
        obtain.sendToTarget();
    }

    private void completeTransaction() {
        this.pendingPacket = null;
        cancelTimeout();
        // Entering initialState can run its action, whose packets are posted as what 1 before the
        // check below, so they count as queued work.
        enterState(this.initialState);
        if (this.scanRequested.getAndSet(false)) {
            PacketTransport.getInstance().requestScanning(false);
        }
        // Packets or a request already queued here come first; the notice follows the last.
        this.noticeHeld = hasQueuedWork();
        if (this.noticeHeld) {
            return;
        }
        // Goes to callbackHandler, not this machine's own handler: arg1 is the transaction
        // counter, obj the machine, and MACHINEID rides in the data.
        Message obtain = Message.obtain(this.callbackHandler, 3, this.transaction, 0, this);
        Bundle bundle = new Bundle();
        bundle.putLong("MACHINEID", getMachineId());
        obtain.setData(bundle);
        obtain.sendToTarget();
    }

    // Blocks until the looper thread has created its handler.
    private synchronized Handler awaitHandler() {
        while (this.handler == null) {
            try {
                wait();
            } catch (InterruptedException unused) {
            }
        }
        return this.handler;
    }

    /**
     * Holds the machine only weakly, so the handler does not keep it reachable; codes are 1 send,
     * 2 received packet, 3 cancel and 4 multi-packet send.
     */
    private static class MessageHandler extends Handler {
        private final WeakReference<StateMachine> owner;

        MessageHandler(StateMachine stateMachine) {
            this.owner = new WeakReference<>(stateMachine);
        }

        @Override
        public void handleMessage(Message message) {
            int i = 0;
            int state;
            switch (message.what) {
                case 1:
                    Packet packet = (Packet) message.getData().getParcelable(StateMachine.PACKET);
                    state = message.getData().getInt(StateMachine.STATEID);
                    int expectedResponseOp = message.getData().getInt("EXPECTEDRSPOP");
                    int clientResponse = message.getData().getInt("CLIENTRESPONSE");
                    int uniqueHandle = message.getData().getInt("UNIQUEHANDLE");
                    if (packet != null) {
                        this.owner.get().lastTimestamp = packet.getTimestamp();
                        // Sends in state 0 never ask for scanning; others ask once per transaction
                        // via swapScanning.
                        if (state != 0 && !this.owner.get().swapScanning(true)) {
                            PacketTransport.getInstance().requestScanning(true);
                        }
                        // The packet is queued before the abort and state-0 checks, so even an
                        // aborted transaction still sends it.
                        PacketTransport.getInstance().enqueueIncoming(packet);
                        // State 0 means no response is awaited: nothing becomes pending and no
                        // timer is armed.
                        if (this.owner.get().aborted || state == 0) {
                            this.owner.get().completeTransaction();
                            return;
                        }
                        packet.prepareSend();
                        this.owner.get().pendingPacket = packet;
                        this.owner.get().expectedResponseOp = expectedResponseOp;
                        this.owner.get().clientResponse = clientResponse;
                        this.owner.get().uniqueHandle = uniqueHandle;
                        break;
                    } else {
                        return;
                    }
                case 2:
                    Packet packet2 = (Packet) message.getData().getParcelable(StateMachine.PACKET);
                    if (packet2 == null) {
                        return;
                    }
                    this.owner.get().lastTimestamp = packet2.getTimestamp();
                    // An incoming packet restarts the timer with the pending packet's delay, or
                    // only cancels it if nothing is pending, before the packet is processed.
                    this.owner.get().scheduleTimeout();
                    this.owner.get().processPacket(packet2);
                    // A held notice goes out after the last queued packet that starts nothing new.
                    if (this.owner.get().noticeHeld && this.owner.get().pendingPacket == null
                            && this.owner.get().stateId == this.owner.get().initialState) {
                        this.owner.get().completeTransaction();
                    }
                    return;
                case 3:
                    this.owner.get().finishTransaction(message.getData().getBoolean("FORCECANCEL"));
                    return;
                case 4:
                    Packet[] packetArr = (Packet[]) message.getData().getParcelableArray("MULTIPACKETDATA");
                    state = message.getData().getInt(StateMachine.STATEID);
                    int multiExpectedResponseOp = message.getData().getInt("EXPECTEDRSPOP");
                    int multiClientResponse = message.getData().getInt("CLIENTRESPONSE");
                    int multiUniqueHandle = message.getData().getInt("UNIQUEHANDLE");
                    if (packetArr != null) {
                        long timeout = PacketTransport.getInstance().getTimeout();
                        if (packetArr.length != 0) {
                            // For example, three packets with the default 1000 ms timeout each get
                            // 3000 ms; an empty array keeps the base value.
                            timeout = packetArr.length * PacketTransport.getInstance().getTimeout();
                        }
                        if (state != 0 && !this.owner.get().swapScanning(true)) {
                            PacketTransport.getInstance().requestScanning(true);
                        }
                        int length = packetArr.length;
                        while (i < length) {
                            Packet packet3 = packetArr[i];
                            packet3.setTimeout(timeout);
                            PacketTransport.getInstance().enqueueIncoming(packet3);
                            this.owner.get().lastTimestamp = packet3.getTimestamp();
                            i++;
                        }
                        if (this.owner.get().aborted || state == 0) {
                            this.owner.get().completeTransaction();
                            return;
                        }
                        this.owner.get().expectedResponseOp = multiExpectedResponseOp;
                        this.owner.get().clientResponse = multiClientResponse;
                        this.owner.get().uniqueHandle = multiUniqueHandle;
                        this.owner.get().onMultiPacket(packetArr);
                        for (Packet packet4 : packetArr) {
                            packet4.prepareSend();
                            // The loop leaves the last packet pending, so the timer uses its
                            // delay, and a timeout without a provider resends only that packet.
                            this.owner.get().pendingPacket = packet4;
                        }
                        break;
                    } else {
                        return;
                    }
                default:
                    return;
            }
            this.owner.get().enterState(state);
            this.owner.get().scheduleTimeout();
        }
    }

    private void tryHandleCurrent(Packet packet, int i) {
        // Both the opcode match and MessageDispatcher.dispatch must succeed; otherwise the packet
        // is ignored and the timer keeps running.
        if (i == this.expectedResponseOp && MessageDispatcher.dispatch(i, this.callbackHandler, this.uniqueHandle, packet)) {
            completeTransaction();
        }
    }

    private void cancelTimeout() {
        this.handler.removeCallbacks(this.timeoutTask);
    }

    protected void scheduleTimeout() {
        cancelTimeout();
        Packet packet = this.pendingPacket;
        if (packet != null) {
            this.handler.postDelayed(this.timeoutTask, packet.getTimeout());
        }
    }

    private void sendPendingPacket() {
        // Reposts the pending packet as what 1 with the current state and response fields, so the
        // handler restores them unchanged.
        Message obtain = Message.obtain(awaitHandler(), 1);
        Bundle bundle = new Bundle();
        bundle.putParcelable(PACKET, this.pendingPacket);
        bundle.putInt(STATEID, this.stateId);
        bundle.putInt("EXPECTEDRSPOP", this.expectedResponseOp);
        bundle.putInt("UNIQUEHANDLE", this.uniqueHandle);
        bundle.putInt("CLIENTRESPONSE", this.clientResponse);
        obtain.setData(bundle);
        obtain.sendToTarget();
    }

    StateMachine(int initialState, long machineId, Handler handler) {
        this.initialState = initialState;
        this.callbackHandler = handler;
        // Starts transaction 1; the looper and handler do not exist until the thread is started.
        initialize(machineId);
    }

    private void sendMultiPacketMessage(Packet[] packetArr) {
        Message obtain = Message.obtain(awaitHandler(), 4);
        Bundle bundle = new Bundle();
        bundle.putParcelableArray("MULTIPACKETDATA", packetArr);
        bundle.putInt(STATEID, this.stateId);
        bundle.putInt("EXPECTEDRSPOP", this.expectedResponseOp);
        bundle.putInt("UNIQUEHANDLE", this.uniqueHandle);
        bundle.putInt("CLIENTRESPONSE", this.clientResponse);
        obtain.setData(bundle);
        obtain.sendToTarget();
    }

    long getMachineId() {
        return this.machineId;
    }

    abstract void handlePacket(Packet packet);

    int getRequestId() {
        return this.uniqueHandle;
    }

    void sendPacket(Packet packet) {
        Message obtain = Message.obtain(awaitHandler(), 2);
        Bundle bundle = new Bundle();
        bundle.putParcelable(PACKET, packet);
        obtain.setData(bundle);
        obtain.sendToTarget();
    }

    Handler getCallbackHandler() {
        return this.callbackHandler;
    }

    StateDef getCurrentState() {
        return this.states.get(Integer.valueOf(this.stateId));
    }

    int getStateId() {
        return this.stateId;
    }

    int getExpectedResponseOp() {
        return this.expectedResponseOp;
    }

    int getClientResponse() {
        return this.clientResponse;
    }

    int getDeviceIdSrc() {
        Bundle bundle = this.extras;
        if (bundle != null) {
            // Returns -1 when no extras were given or the key is absent.
            return bundle.getInt("DeviceIdSrc", -1);
        }
        return -1;
    }

    boolean isBusy() {
        return this.busy;
    }

    int getTransaction() {
        return this.transaction;
    }

    /** Whether packets or a request wait in this worker's queue. */
    boolean hasQueuedWork() {
        // Cancel messages (what 3) do not count as queued work.
        Handler h = this.handler;
        return h != null && (h.hasMessages(1) || h.hasMessages(2) || h.hasMessages(4));
    }

    void markFinished() {
        this.finished = true;
    }

    void markAborted() {
        this.aborted = true;
    }

    void completeCurrent() {
        // Meant for a PacketHandler during processPacket: the pending packet goes to handlePacket,
        // and markFinished makes processPacket complete the transaction after the handler returns.
        handlePacket(this.pendingPacket);
        this.pendingPacket = null;
        markFinished();
    }

    abstract int getStateFor(Packet packet);

    StateDef addState(int i, String str) {
        StateDef stateDef = new StateDef(str);
        this.states.put(Integer.valueOf(i), stateDef);
        return stateDef;
    }

    StateDef addStateWithTtl(int stateId, String name, int responseCode) {
        StateDef stateDef = new StateDef(name, responseCode);
        this.states.put(Integer.valueOf(stateId), stateDef);
        return stateDef;
    }

    abstract void onCancelled();

    void enterState(int i) {
        Packet[] perform;
        int i2 = 0;
        // The same id returns at once, so busy is kept and the action is not run again.
        if (this.stateId == i) {
            return;
        }
        this.stateId = i;
        this.busy = false;
        StateDef stateDef = this.states.get(Integer.valueOf(i));
        if (stateDef != null) {
            this.busy = stateDef.isBusyState();
            ActionHandler actionHandler = stateDef.getActionHandler();
            if (actionHandler == null || (perform = actionHandler.handle(this.extras)) == null || perform.length == 0) {
                return;
            }
            while (i2 < perform.length) {
                // Action packets wait in the newly entered state, with expected opcode 0.
                dispatchPacket(perform[i2], this.stateId, 0, this.clientResponse, this.uniqueHandle, this.extras);
                i2++;
            }
        }
    }

    void initialize(long machineId) {
        // A fresh counter value per transaction lets the finish notice's arg1 tell transactions
        // apart.
        this.transaction++;
        this.stateId = this.initialState;
        this.busy = false;
        this.machineId = machineId;
        this.uniqueHandle = 0;
        this.resendEnabled = true;
        this.pendingPacket = null;
        this.scanRequested.set(false);
        this.finished = false;
        this.aborted = false;
    }

    void dispatchPacket(Packet packet, int stateToWait, int expectedResponseOp, int clientResponse, int uniqueHandle, Bundle bundle) {
        this.extras = bundle;
        Message obtain = Message.obtain(awaitHandler(), 1);
        Bundle bundle2 = new Bundle();
        bundle2.putParcelable(PACKET, packet);
        bundle2.putInt(STATEID, stateToWait);
        bundle2.putInt("EXPECTEDRSPOP", expectedResponseOp);
        bundle2.putInt("UNIQUEHANDLE", uniqueHandle);
        bundle2.putInt("CLIENTRESPONSE", clientResponse);
        obtain.setData(bundle2);
        obtain.sendToTarget();
    }

    void sendCancelMessage(boolean z) {
        Message obtain = Message.obtain(awaitHandler(), 3);
        Bundle bundle = new Bundle();
        bundle.putBoolean("FORCECANCEL", z);
        obtain.setData(bundle);
        obtain.sendToTarget();
    }

    void sendMultiPackets(Packet[] packetArr, int stateToWait, int expectedResponseOp, int clientResponse, int uniqueHandle, Bundle bundle) {
        this.extras = bundle;
        Message obtain = Message.obtain(awaitHandler(), 4);
        Bundle bundle2 = new Bundle();
        bundle2.putInt(STATEID, stateToWait);
        bundle2.putInt("EXPECTEDRSPOP", expectedResponseOp);
        bundle2.putInt("UNIQUEHANDLE", uniqueHandle);
        bundle2.putInt("CLIENTRESPONSE", clientResponse);
        bundle2.putParcelableArray("MULTIPACKETDATA", packetArr);
        obtain.setData(bundle2);
        obtain.sendToTarget();
    }

    @Override
    public void run() {
        Looper.prepare();
        synchronized (this) {
            this.handler = new MessageHandler(this);
            notifyAll();
        }
        Looper.loop();
    }

    void quitLooper() {
        // Blocks until run() has built the handler, so quitting cannot race the looper's creation.
        awaitHandler().getLooper().quit();
    }

    void setResend(boolean z) {
        this.resendEnabled = z;
    }
}
