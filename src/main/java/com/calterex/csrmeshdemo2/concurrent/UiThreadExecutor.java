/*
 * Runs each submitted Runnable on the UI thread by posting it to a Handler bound to the main
 * looper.
 */
package com.calterex.csrmeshdemo2.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Runs tasks on the main (UI) thread.
 */
public class UiThreadExecutor implements Executor {
    static UiThreadExecutor instance;
    final Handler handler = new Handler(Looper.getMainLooper());

    public static UiThreadExecutor getInstance() {
        if (instance == null) {
            instance = new UiThreadExecutor();
        }
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        // post only queues the task, so it runs later, in posting order, even when execute is
        // called from the UI thread.
        handler.post(command);
    }
}
