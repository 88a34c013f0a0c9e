/*
 * Runs a looper thread that turns requests posted from any thread into messages, then hands each
 * one to a pooled StateMachine worker keyed by the machine id that the subclass's allocateMachine
 * or allocateMultiMachine returns. The thread must be started with startWithHandler, because every
 * send and receive method blocks in waitForHandler until run() has built the handler. On that
 * handler, message codes 2 and 4 dispatch single and multi-packet sends and code 1 routes incoming
 * packets. Code 3 returns a finished worker to the idle list and dispatches one waiting request.
 * Once threadCount reaches ten no new worker is created, and requests held back by that limit or
 * by a busy machine wait in pendingRequests.
 */
package com.calterex.internal.mesh_le;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

abstract class PacketRequestThread extends Thread
{
    /**
     * Shared by all instances and starting at 1; nextRequestId reads and advances it atomically.
     */
    private static AtomicInteger requestIdCounter = new AtomicInteger(1);
    /**
     * Created by run() on this thread's looper and published under the object's monitor; other
     * threads reach it only through waitForHandler, which blocks while it is null.
     */
    Handler handler;
    /**
     * Receives every message code the request handler does not handle itself; each
     * startWithHandler call replaces it.
     */
    Handler callbackHandler = null;
    /**
     * When false, a new request is dropped whenever any worker is active, unless it is a receive
     * for the machine already active or a blocking send parked behind it.
     */
    private boolean allowParallel = false;
    
    /**
     * Workers whose transaction has finished; dispatch reuses the first of them before creating a
     * new worker.
     */
    List<StateMachine> idleThreads;
    /**
     * Busy workers keyed by machine id; the finish notice removes an entry only when it still maps
     * to the reporting worker.
     */
    Map<Long, StateMachine> activeThreads;
    /**
     * Requests held back by the worker limit or by a busy machine; each finish notice dispatches
     * at most one of them.
     */
    List<PendingRequest> pendingRequests;
    AtomicInteger threadCount;

    /**
     * Makes startWithHandler and shutdown act once per start: the first start sets it true and the
     * first shutdown sets it back to false.
     */
    private AtomicBoolean started = new AtomicBoolean(false);
    
    private enum Direction
    {
        SEND,
        RECEIVE
    }
    
    /**
     * Holds one send or receive that could not be dispatched yet; the finish notice replays it
     * with its original request id, so the id the caller was given still matches once it runs.
     */
    class PendingRequest
    {
        public PendingRequest(Direction type, long machineId, Packet packet, int stateToWait,
                int expectedProcessorRsp, int expectedClientRsp, int requestId, Bundle stateData)
        {
            this.type = type;
            this.machineId = machineId;
            // A single packet is kept as a one-element array, and multiple=false makes the finish
            // notice replay it through dispatchSingle using packets[0].
            this.packets = new Packet[] { packet };
            multiple = false;
            this.stateId = stateToWait;
            processorRsp = expectedProcessorRsp;
            clientRsp = expectedClientRsp;
            this.requestId = requestId;
            if (stateData != null)
            {
                this.stateData = stateData;
            }
        }
        
        public PendingRequest(Direction type, long machineId, Packet []packets, int stateToWait,
                int expectedProcessorRsp, int expectedClientRsp, int requestId, Bundle stateData)
        {
            this.type = type;
            this.machineId = machineId;
            if (packets != null)
            {
                // Arrays.copyOf copies the array but not the packets, so later changes to the
                // caller's array do not reach this request; a null array leaves packets null.
                this.packets = Arrays.copyOf(packets, packets.length);
            }
            multiple = true;
            this.stateId = stateToWait;
            processorRsp = expectedProcessorRsp;
            clientRsp = expectedClientRsp;
            this.requestId = requestId;
            if (stateData != null)
            {
                this.stateData = stateData;
            }
        }

        Direction type;
        long machineId;
        Packet []packets;
        boolean multiple;
        int stateId;
        int processorRsp;
        int clientRsp;
        int requestId;
        Bundle stateData;
    }
    
    
    /**
     * Ids count up from 1. After Integer.MAX_VALUE the counter overflows into negative values, and
     * when it reaches 0 that id is skipped and 1 is returned instead.
     */
    public static int nextRequestId()
    {
        int id = requestIdCounter.getAndIncrement();
        // Request id 0 is never handed out
        if (id == 0)
        {
            id = requestIdCounter.getAndIncrement();
        }
        return id;
    }
    
    // Constructor
    PacketRequestThread(boolean allowParallel)
    {
        this.allowParallel = allowParallel;
    }
    
    private void queuePendingSingle(Direction type, long machineId, Packet packet, int stateToWait,
            int expectedProcessorRsp, int expectedClientRsp, int requestId, Bundle stateData)
    {
        PendingRequest pr = new PendingRequest(type, machineId, packet, stateToWait, expectedProcessorRsp,
                expectedClientRsp, requestId, stateData);
        pendingRequests.add(pr);
    }

    /**
     * Chooses a worker for one packet: the first idle worker, re-initialized for this machine, or
     * otherwise a newly created and started one. The chosen worker is recorded in activeThreads,
     * so later receives for the same machine are forwarded straight to it.
     */
    private void dispatchSingle(Direction type, long machineId, Packet packet, boolean wait, int stateToWait,
            int expectedProcessorRsp, int expectedClientRsp, int requestId, Bundle stateData)
    {
        StateMachine stateMachine = null;
        if (idleThreads.size() > 0)
        {
            stateMachine = idleThreads.get(0);
            idleThreads.remove(0);
            stateMachine.initialize(machineId);
        }
        else
        {
            // Example: ten workers exist and none is idle, so an eleventh request is queued
            // unchanged, threadCount stays at 10, and the request waits for a finish notice.
            if (threadCount.get() >= 10)
            {
                queuePendingSingle(type, machineId, packet, stateToWait, expectedProcessorRsp, expectedClientRsp,
                        requestId, stateData);
                return;
            }

            stateMachine = createWorker(machineId);
            stateMachine.start();

            threadCount.incrementAndGet();
        }
        
        activeThreads.put(machineId, stateMachine);
        // A SEND passes the packet together with the state and response to wait for; a RECEIVE
        // only passes the incoming packet.
        if (type == Direction.SEND)
        {
            stateMachine.dispatchPacket(packet, stateToWait, expectedProcessorRsp, expectedClientRsp,
                    requestId, stateData);
        }
        else if (type == Direction.RECEIVE)
        {
            stateMachine.sendPacket(packet);
        }
    }

    private void queuePendingMulti(Direction type, long machineId, Packet []packets, int stateToWait,
            int expectedProcessorRsp, int expectedClientRsp, int requestId, Bundle stateData)
    {
        PendingRequest pr = new PendingRequest(type, machineId, packets, stateToWait, expectedProcessorRsp,
                expectedClientRsp, requestId, stateData);
        pendingRequests.add(pr);
    }

    /**
     * Uses the same worker choice and limit as dispatchSingle, but gives the worker a batch of
     * packets through sendMultiPackets; only the SEND direction hands packets over.
     */
    private void dispatchMulti(Direction type, long machineId, Packet []packets, boolean wait, int stateToWait,
            int expectedProcessorRsp, int expectedClientRsp, int requestId, Bundle stateData)
    {        
        StateMachine stateMachine = null;
        
        if (idleThreads.size() > 0)
        {
            stateMachine = idleThreads.get(0);
            idleThreads.remove(0);
            stateMachine.initialize(machineId);
        }
        else
        {
            if (threadCount.get() >= 10)
            {
                queuePendingMulti(type, machineId, packets, stateToWait, expectedProcessorRsp, expectedClientRsp,
                        requestId, stateData);
                return;
            }
            
            stateMachine = createWorker(machineId);
            stateMachine.start();
            
            threadCount.incrementAndGet();
        }
        
        activeThreads.put(machineId, stateMachine);
        if (type == Direction.SEND)
        {
            stateMachine.sendMultiPackets(packets, stateToWait, expectedProcessorRsp, expectedClientRsp,
                    requestId, stateData);
        }
    }

    /**
     * Stores the handler that relayed messages go to, then starts the thread on the first call
     * after construction or after a shutdown.
     */
    void startWithHandler(Handler handler)
    {
        callbackHandler = handler;

        if (started.compareAndSet(false, true))
        {
            // Thread.start throws IllegalThreadStateException on a thread that has already run, so
            // a call after shutdown only resets the flag and the callback handler and does not
            // restart the thread.
            if (getState() == Thread.State.NEW)
            {
                super.start();
            }
        }        
    }

    /**
     * Blocks the caller until run() has created the handler, so messages are never obtained with a
     * null target. Interrupts are swallowed and the wait resumes, so if the thread is never
     * started, callers wait indefinitely.
     */
    synchronized Handler waitForHandler()
    {
        while (handler == null)
        {
            try
            {
                this.wait();
            }
            catch (InterruptedException e)
            {
            }
        }
        return handler;
    }

    @Override
    public void run()
    {
        // Looper.prepare must run before the handler is built so that the handler binds to this
        // thread's queue; the handler is then published and waiters are woken inside the monitor
        // that waitForHandler waits on.
        Looper.prepare();
        synchronized (this)
        {
            handler = new RequestHandler(this);
            this.notifyAll();
        }
        // Processes messages until shutdown quits this looper.
        Looper.loop();
    }

    /**
     * A static nested handler that reaches the request thread through a weak reference, so queued
     * messages do not keep the thread object strongly reachable; each case below runs on the
     * request thread, one message at a time.
     */
    private static class RequestHandler extends Handler
    {
        private final WeakReference<PacketRequestThread> handlerRef;
        
        RequestHandler(PacketRequestThread sv)
        {
            handlerRef = new WeakReference<PacketRequestThread>(sv);
        }
        
        @Override
        public void handleMessage(Message msg)
        {
            long machineId;
            boolean waitForBlock;
            
            switch(msg.what)
            {
            // Incoming packet: forwarded to the worker already serving its machine, otherwise
            // given a worker of its own.
            case 1:
            {
                Packet packet = null;
                packet = msg.getData().getParcelable("PACKET");
                if (packet == null)
                {
                    break;
                }
        
                // With send=false, allocateMachine maps the device id and packet to the
                // activeThreads key.
                machineId = handlerRef.get().allocateMachine(
                        msg.getData().getInt("DEVICEIDENTIFIER"), packet, false);
                
                if (handlerRef.get().activeThreads.containsKey(machineId))
                {
                    StateMachine stateMachine = handlerRef.get().activeThreads.get(machineId);
                    stateMachine.sendPacket(packet);
                }
                else if (!handlerRef.get().allowParallel && handlerRef.get().activeThreads.size() != 0)
                {
                    // Another request is active and parallel requests are not allowed: drop this one
                }
                else
                {
                    handlerRef.get().dispatchSingle(Direction.RECEIVE, machineId, packet, false,
                            0, 0, 0,
                            0, null);
                }
                break;
            }
            
            // Single-packet send posted by sendRequestWithProcessor or sendRequestFull.
            case 2:
            {
                Packet packet = msg.getData().getParcelable("PACKET");
                
                machineId = handlerRef.get().allocateMachine(msg.getData().getInt("DEVICEIDENTIFIER"), packet, true);
                int requestId = msg.getData().getInt("UNIQUEREQUESTID");
                
                int stateToWait = msg.getData().getInt("STATEID");
                waitForBlock = msg.getData().getBoolean("BLOCKPARALLELTRANNY");
                int expectedProcessorRsp = 0;
                int expectedClientRsp = 0;
                // State 1 means the caller waits for a processor response, which
                // sendRequestWithProcessor sets; any other state reads the client response, which
                // sendRequestFull sets. The value that is not read stays 0.
                if(stateToWait == 1)
                {
                    expectedProcessorRsp = msg.getData().getInt("EXPECTEDPROCESSORRSP");
                }
                else
                {
                    expectedClientRsp = msg.getData().getInt("EXPECTEDCLIENTRESPONSED");
                }
                Bundle stateData = null;
                
                if (msg.getData().containsKey("STATEDATA"))
                {
                    stateData = msg.getData().getBundle("STATEDATA");
                }
                
                // A message without a packet is ignored: nothing is queued or dispatched.
                if (packet == null)
                {
                    return;
                }
                
                // With BLOCKPARALLELTRANNY set and this machine busy, the send is parked
                // regardless of allowParallel. Without it, a busy machine gets a second worker
                // only when allowParallel is true, and that worker replaces the first in
                // activeThreads.
                if (handlerRef.get().activeThreads.containsKey(machineId) && waitForBlock)
                {
                    handlerRef.get().queuePendingSingle(Direction.SEND, machineId, packet,
                            stateToWait, expectedProcessorRsp, expectedClientRsp, requestId, stateData);
                    break;
                }
                else if (!handlerRef.get().allowParallel && handlerRef.get().activeThreads.size() != 0)
                {
                    // Another request is active and parallel requests are not allowed: drop this one
                    break;
                } 
                handlerRef.get().dispatchSingle(Direction.SEND, machineId, packet, true, stateToWait,
                        expectedProcessorRsp, expectedClientRsp, requestId, stateData);
                break;
            }

            // Multi-packet send posted by sendMultipleRequest; allocateMultiMachine derives the
            // machine id from the whole array, and the same parking and dropping rules as code 2
            // apply.
            case 4:
            {
                int stateToWait = msg.getData().getInt("STATEID");
                // The cast holds because the Bundle stays in-process, so getParcelableArray
                // returns the same Packet[] object that sendMultipleRequest stored.
                Packet []packets = (Packet[]) msg.getData().getParcelableArray("MULTIPLEPACKETS");
                machineId = handlerRef.get().allocateMultiMachine(
                        msg.getData().getInt("DEVICEIDENTIFIER"), packets, true);
                int expectedProcessorRsp = 0;
                int expectedClientRsp = 0;
                waitForBlock = msg.getData().getBoolean("BLOCKPARALLELTRANNY");
                int requestId = msg.getData().getInt("UNIQUEREQUESTID");
                if(stateToWait == 1)
                {
                    expectedProcessorRsp = msg.getData().getInt("EXPECTEDPROCESSORRSP");
                }
                else
                {
                    expectedClientRsp = msg.getData().getInt("EXPECTEDCLIENTRESPONSED");
                }
                
                Bundle stateData = null;
                if (msg.getData().containsKey("STATEDATA"))
                {
                    stateData = msg.getData().getBundle("STATEDATA");
                }
                
                if (handlerRef.get().activeThreads.containsKey(machineId) && waitForBlock)
                {
                    handlerRef.get().queuePendingMulti(Direction.SEND, machineId, packets, stateToWait,
                            expectedProcessorRsp, expectedClientRsp, requestId, stateData);
                    break;
                }
                else if (!handlerRef.get().allowParallel && handlerRef.get().activeThreads.size() != 0)
                {
                    // Another request is active and parallel requests are not allowed: drop this one
                    break;
                }
                handlerRef.get().dispatchMulti(Direction.SEND, machineId, packets, true, stateToWait,
                        expectedProcessorRsp, expectedClientRsp, requestId, stateData);
                break;
            }

            // Finish notice: msg.obj is the reporting worker, arg1 the transaction it ended and
            // MACHINEID the key it was active under.
            case 3:
            {
                machineId = msg.getData().getLong("MACHINEID");
                // The notice names the worker and the transaction it ended. A worker given a new
                // transaction or a packet since then stays busy, and a newer worker for the
                // machine id stays active.
                StateMachine stateMachine = (StateMachine) msg.obj;
                if (stateMachine.getTransaction() != msg.arg1 || stateMachine.hasQueuedWork())
                {
                    break;
                }
                handlerRef.get().activeThreads.remove(machineId, stateMachine);
                // The contains check keeps a worker from being listed twice when it reports the
                // same finished transaction more than once.
                if (!handlerRef.get().idleThreads.contains(stateMachine))
                {
                    handlerRef.get().idleThreads.add(stateMachine);
                }
                // Dispatches at most one waiting request, in list order: the first SEND whose
                // machine has no active worker, or the first RECEIVE reached before such a SEND.
                // The dispatch reuses the first idle worker.
                if (handlerRef.get().pendingRequests.size() > 0)
                {
                    int index = 0;
                    for (PendingRequest pr : handlerRef.get().pendingRequests)
                    {
                        if (pr.type == Direction.SEND)
                        {
                            if (!handlerRef.get().activeThreads.containsKey(pr.machineId))
                            {
                                // Each removal inside the for-each is followed at once by a break,
                                // so the iterator never advances over the changed list.
                                handlerRef.get().pendingRequests.remove(index);
                                if (pr.multiple)
                                {
                                    handlerRef.get().dispatchMulti(Direction.SEND, pr.machineId, pr.packets, true,
                                            pr.stateId, pr.processorRsp, pr.clientRsp, pr.requestId, pr.stateData);
                                }
                                else
                                {
                                    handlerRef.get().dispatchSingle(Direction.SEND, pr.machineId, pr.packets[0], true,
                                            pr.stateId, pr.processorRsp, pr.clientRsp, pr.requestId, pr.stateData);
                                }
                                break;
                            }
                        }
                        else if (pr.type == Direction.RECEIVE)
                        {
                            handlerRef.get().pendingRequests.remove(index);
                            handlerRef.get().dispatchSingle(Direction.RECEIVE, pr.machineId, pr.packets[0], false,
                                    pr.stateId, pr.processorRsp, pr.clientRsp, pr.requestId, pr.stateData);
                            break;
                        }

                        index++;
                    }
                }
                break;
            }

            // Any other code is re-sent to callbackHandler with the same what value and data.
            default:
                Message Msg = Message.obtain(handlerRef.get().callbackHandler, msg.what);
                Msg.setData(msg.getData());
                Msg.sendToTarget();
                break;
            }
        }
    }
    
    /**
     * Acts only once per start. On this thread's handler it quits every worker looper, empties all
     * collections, then stops the looper, waiting for the handler if run() has not created it yet.
     */
    void shutdown()
    {
        if (started.compareAndSet(true, false))
        {
            // The collections belong to this thread's handler, so the work runs there.
            final Handler h = waitForHandler();
            // Because post appends to the queue, messages already queued ahead of this runnable
            // are still handled before the cleanup.
            h.post(new Runnable()
            {
                @Override
                public void run()
                {
                    for (StateMachine stateMachine : activeThreads.values())
                    {
                        stateMachine.quitLooper();
                    }
                    for (StateMachine stateMachine : idleThreads)
                    {
                        stateMachine.quitLooper();
                    }
                    activeThreads.clear();
                    idleThreads.clear();
                    pendingRequests.clear();
                    // Quitting the looper lets Looper.loop in run() return after this runnable
                    // finishes, which ends the thread.
                    h.getLooper().quit();
                    interrupt();
                }
            });
        }
    }
    
    /**
     * Subclass hooks. createWorker builds the worker that the dispatch methods start, and
     * isHandledLocally filters packets in queueReceive. identifyDevice supplies DEVICEIDENTIFIER
     * for sends and identifyDeviceForSend for queueReceive. allocateMachine and
     * allocateMultiMachine turn that identifier into the activeThreads key.
     */
    abstract StateMachine createWorker(long workerId);

    abstract boolean isHandledLocally(Packet packet);

    abstract int identifyDevice(Packet packet);

    abstract int identifyDeviceForSend(Packet packet);

    abstract long allocateMachine(int deviceId, Packet packet, boolean send);

    abstract long allocateMultiMachine(int deviceId, Packet[] packet, boolean send);

    /**
     * Finds an active worker by request id and returns its current state id; -1 when none matches,
     * which is also the result for a request that is pending, dropped or already finished.
     */
    int getProcessorResult(int reqId)
    {
        for (StateMachine stateMachine : activeThreads.values())
        {
            if (stateMachine.getRequestId() == reqId)
            {
                return stateMachine.getStateId();
            }
        }
        return -1;
    }

    /**
     * Cancels by request id. A waiting request is removed from pendingRequests, returning at once
     * so the for-each never touches the changed list; otherwise the active worker holding the id
     * is told to cancel, with silent passed through. Returns false when neither holds the id.
     */
    boolean removeRequest(int requestId, boolean silent)
    {
        for (PendingRequest pr : pendingRequests)
        {
            if (pr.requestId == requestId)
            {
                pendingRequests.remove(pr);
                return true;
            }
        }
        return finishByDeviceId(requestId, silent);
    }

    private boolean finishByDeviceId(int requestId, boolean silent)
    {
        for (StateMachine stateMachine : activeThreads.values())
        {
            if (stateMachine.getRequestId() == requestId)
            {
                stateMachine.sendCancelMessage(silent);
                return true;
            }
        }
        return false;
    }

    /**
     * Hands the packet straight to PacketTransport's enqueueIncoming, bypassing the handler, the
     * workers and request ids.
     */
    void forwardToGateway(Packet packet)
    {
        PacketTransport.getInstance().enqueueIncoming(packet);
    }
    
    /**
     * Posts an incoming packet as message code 1 unless the subclass handles it itself; like the
     * send methods, it blocks until the handler exists.
     */
    void queueReceive(Packet packet)
    {
        if (!isHandledLocally(packet))
        {
            Message msg = Message.obtain(waitForHandler(), 1);
            Bundle data = new Bundle();
            data.putInt("DEVICEIDENTIFIER", identifyDeviceForSend(packet));
            data.putParcelable("PACKET", packet);
            msg.setData(data);
            msg.sendToTarget();
        }
    }
    
    /**
     * Non-blocking form of sendRequestFull: a busy machine never makes this request wait in
     * pendingRequests.
     */
    int sendRequestWithState(Packet packet, int expectedStateId, Bundle stateData, int expectedClientRsp)
    {
        return sendRequestFull(packet, expectedStateId, stateData, expectedClientRsp, false);
    }


    /**
     * Packs the two bytes into one 16-bit expected response, with lByte high and hByte low; for
     * example, 0x83 and 0x01 give 0x8301. The 0xFF masks stop sign extension, which would
     * otherwise widen (byte)0x83 to a negative int.
     */
    int sendRequest(Packet packet, byte lByte, byte hByte)
    {
        int expectedRsp = (lByte & 0xFF) << 8 | (hByte & 0xFF);
        return sendRequestWithProcessor(packet, expectedRsp);
    }

    /**
     * Posts a single send that waits on state 1 for the given processor response and is never
     * parked behind a busy machine. It returns the new request id at once, without waiting for the
     * outcome.
     */
    int sendRequestWithProcessor(Packet packet, int expectedRsp)
    {
        int packetRequestId;
        Message msg = Message.obtain(waitForHandler(), 2);
        Bundle data = new Bundle();

        packetRequestId = PacketRequestThread.nextRequestId();
        
        data.putInt("DEVICEIDENTIFIER",
                identifyDevice(packet));
        data.putParcelable("PACKET", packet);
        data.putInt("UNIQUEREQUESTID", packetRequestId);
        
        data.putInt("STATEID", 1);
        data.putInt("EXPECTEDPROCESSORRSP", expectedRsp);
        data.putBoolean("BLOCKPARALLELTRANNY", false);
        
        msg.setData(data);
        msg.sendToTarget();
        return packetRequestId;
    }

    /**
     * Posts a single send and returns its request id at once. The handler reads expectedRsp only
     * when stateId is not 1; for state 1 it reads EXPECTEDPROCESSORRSP, which only
     * sendRequestWithProcessor sets. With wait true, the send is parked behind a busy worker for
     * the same machine instead of running alongside it or being dropped.
     */
    int sendRequestFull(Packet packet, int stateId, Bundle stateData, int expectedRsp, boolean wait)
    {
        int packetRequestId;
        Message msg = Message.obtain(waitForHandler(), 2);
        Bundle data = new Bundle();

        packetRequestId = PacketRequestThread.nextRequestId();

        data.putInt("DEVICEIDENTIFIER", identifyDevice(packet));
        data.putParcelable("PACKET", packet);
        data.putInt("STATEID", stateId);
        data.putInt("UNIQUEREQUESTID", packetRequestId);
        data.putInt("EXPECTEDCLIENTRESPONSED", expectedRsp);
        data.putBundle("STATEDATA", stateData);
        data.putBoolean("BLOCKPARALLELTRANNY", wait);

        msg.setData(data);
        msg.sendToTarget();
        return packetRequestId;
    }
    
    /**
     * Posts several packets as one request served by a single worker, identifying the device from
     * the first packet. An empty array posts nothing and returns -1, and packets must not be null.
     */
    int sendMultipleRequest(Packet []packets, int stateToWait, Bundle stateData, int expectedRsp, boolean wait)
    {
        int packetRequestId;
        
        Message msg = Message.obtain(waitForHandler(), 4);
        Bundle data = new Bundle();
        if (packets.length > 0)
        {
            
            packetRequestId = PacketRequestThread.nextRequestId();
            
            data.putInt("DEVICEIDENTIFIER", identifyDevice(packets[0]));
            data.putInt("STATEID", stateToWait);
            data.putInt("UNIQUEREQUESTID", packetRequestId);
            data.putInt("EXPECTEDCLIENTRESPONSED", expectedRsp);
            data.putBundle("STATEDATA", stateData);
            data.putParcelableArray("MULTIPLEPACKETS", packets);
            data.putBoolean("BLOCKPARALLELTRANNY", wait);
            
            msg.setData(data);
            msg.sendToTarget();
        }
        else
        {
            packetRequestId = -1;
        }
        return packetRequestId;
    }
}
