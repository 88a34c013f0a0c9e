/*
 * Sends a group-model request to one mesh device and blocks the caller until the matching reply, a
 * matching timeout event, or ten seconds. sendAndWait records the target, clears success and
 * answered, sends, then waits on condition under lock. onEvent is an Otto handler that sets
 * success and answered under the same lock and signals the waiter.
 */
package com.ralrolin.yade.ui.activity.other;

import com.squareup.otto.Subscribe;

import com.calterex.csrmeshdemo2.App;
import com.calterex.csrmeshdemo2.api.MeshApi;
import com.calterex.csrmeshdemo2.events.MeshResponseEvent;
import com.ralrolin.yade.R;
import com.ralrolin.yade.utils.LogUtils;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MeshResponseWaiter {
    final Condition condition;
    int deviceId;
    int groupId;
    final Lock lock;
    boolean success;
    /** Set with the reply (or its timeout) to the current request, so a wait that starts after it ends at once. */
    boolean answered;
    long timeoutNs;

    public MeshResponseWaiter() {
        Lock reentrantLock = new ReentrantLock();
        this.lock = reentrantLock;
        this.condition = reentrantLock.newCondition();
        this.deviceId = -1;
        this.groupId = -1;
        this.success = false;
        // Ten seconds, expressed in nanoseconds.
        this.timeoutNs = 10000000000L;
    }

    public boolean sendAndWait(int deviceId, int groupId) {
        this.deviceId = deviceId;
        this.groupId = groupId;
        this.success = false;
        this.answered = false;
        MeshApi.sendGroupModel(this.deviceId, 255, 0, 0, groupId);
        this.lock.lock();
        try {
            // awaitNanos gives up after the timeout. Its remaining-time result is not needed,
            // because success stays false unless a reply set it.
            if (!this.answered) this.condition.awaitNanos(this.timeoutNs);
            return this.success;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        } finally {
            this.lock.unlock();
        }
    }

    @Subscribe
    public void onEvent(MeshResponseEvent meshResponseEvent) {
        switch (meshResponseEvent.type) {
            case GROUP_MODEL_GROUPID: {
                meshResponseEvent.data.getInt("GroupID");
                int deviceIdSrc = meshResponseEvent.data.getInt("DeviceIdSrc");
                int currentDeviceId = this.deviceId;
                // Replies from any other device are ignored, as are replies that arrive before a
                // request has set deviceId.
                if (currentDeviceId == -1 || currentDeviceId != deviceIdSrc) {
                    return;
                }
                this.lock.lock();
                try {
                    this.success = true;
                    this.answered = true;
                    this.condition.signal();
                    return;
                } finally {
                    this.lock.unlock();
                }
            }
            case TIMEOUT:
                // Only timeouts whose expected message code is 204 end the wait. Other timeouts
                // leave success and the waiter untouched.
                if (meshResponseEvent.data.getInt("_EXPECTEDMESSAGE") == 204) {
                    LogUtils.warn("meshdebug", App.getInstance().getString(R.string.error_occurred));
                    this.lock.lock();
                    try {
                        this.success = false;
                        this.answered = true;
                        this.condition.signal();
                    } finally {
                        this.lock.unlock();
                    }
                }
                return;
            default:
                return;
        }
    }
}
