/*
 * Creates two shared executors lazily on first use. The single-thread pool runs tasks one at a
 * time in the order they are submitted, and the cached pool runs tasks at the same time on reused
 * threads.
 */
package com.ralrolin.yade.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPools {

    private static ExecutorService singleThreadExecutor;
    private static ExecutorService cachedExecutor;

    /**
     * 用单线程池执行Runnable
     *
     * @param runnable
     */
    public static synchronized void executeOnSingleThread(Runnable runnable) {
        if(singleThreadExecutor == null) {
            // A fixed pool of one thread queues tasks, so none of them ever run at the same time.
            singleThreadExecutor = Executors.newFixedThreadPool(1);
        }
        singleThreadExecutor.execute(runnable);
    }

    /**
     * 用缓存池执行Runnable
     *
     * @param runnable
     */
    public static void executeOnCachedPool(Runnable runnable) {
        if(cachedExecutor == null) {
            cachedExecutor = Executors.newCachedThreadPool();
        }
        cachedExecutor.execute(runnable);
    }
}
