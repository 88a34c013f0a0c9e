/*
 * Throttles a stream of progress values to at most one RGB command every 600 ms for deviceId.
 * startTimer stores the newest value in pendingValue and re-arms stopTask for one second later.
 * Its first call also starts a Timer whose task passes pendingValue to updateProgress every 600
 * ms. updateProgress sends only when the value differs from oldProgress. After a second with no
 * calls, stopTimer cancels the Timer and sends pendingValue a final time.
 */
package com.ralrolin.yade.ui.activity.other;

import android.content.Context;
import android.os.Handler;

import com.calterex.csrmeshdemo2.DeviceController;
import com.ralrolin.yade.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 进度条
 */
public class ProgressTimer {
    public Context context;
    public int deviceId;
    final Condition condition;
    final Lock lock;
    String tag;
    Timer timer;
    Handler mainHandler;
    Handler timerHandler;
    int oldProgress;
    int pendingValue;

    ProgressTimer() {
        this.context = null;
        this.lock = new ReentrantLock();
        this.condition = this.lock.newCondition();
        this.deviceId = -1;
        this.tag = "meshdebug";
        this.timer = null;
        this.oldProgress = 0;
        this.mainHandler = new Handler();
        this.timerHandler = new Handler();
        this.pendingValue = 0;
        this.stopTask = new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                ProgressTimer.this.stopTimer();
            }
        };
    }

    void updateProgress(final int i, final boolean z) {
        this.mainHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Repeats are dropped, so a value held steady is sent once rather than every 600
                // ms.
                if (ProgressTimer.this.oldProgress != i) {
                    ProgressTimer.this.sendProgress(ProgressTimer.this.deviceId, i, z);
                    ProgressTimer.this.oldProgress = i;
                    LogUtils.warn(ProgressTimer.this.tag, "old_progress != progress");
                    return;
                }
                LogUtils.warn(ProgressTimer.this.tag, "old_progress == progress" + i);
            }
        });
    }

    void startTimer(int i, final boolean z) {
        this.pendingValue = i;
        // Stop the timer once no new value has arrived for a second
        this.timerHandler.removeCallbacks(this.stopTask);
        this.timerHandler.postDelayed(this.stopTask, 1000L);
        if (this.timer == null) {
            this.timer = new Timer();
            // Reset to 0 so the first tick sends any nonzero value. A pendingValue of 0 on that
            // tick is skipped.
            this.oldProgress = 0;
            this.timer.schedule(new TimerTask() {
                @Override // java.util.TimerTask, java.lang.Runnable
                public void run() {
                    ProgressTimer progressTimer = ProgressTimer.this;
                    progressTimer.updateProgress(progressTimer.pendingValue, z);
                    LogUtils.warn(ProgressTimer.this.tag, "_timer.schedule");
                }
            }, 0L, 600L);
            LogUtils.warn(this.tag, "create timer");
        }
    }

    /**
     * Serializes sends coming from the main handler and from stopTask.
     */
    synchronized void sendProgress(int deviceId, int progress, boolean gammaAdjust) {
        DeviceController.sendRgb(deviceId, progress, gammaAdjust);
    }

    final int maxLevel = 6;
    boolean running = false;
    Runnable stopTask;

    void stopTimer() {
        LogUtils.warn(this.tag, "stop_changed 1");
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
            LogUtils.warn(this.tag, "stop_changed 2");
            // The final send always passes true for gammaAdjust, whatever startTimer received. It
            // is sent even when that value already went out.
            sendProgress(this.deviceId, this.pendingValue, true);
        }

    }
}
