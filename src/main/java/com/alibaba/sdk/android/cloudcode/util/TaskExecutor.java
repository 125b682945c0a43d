/*
 * One shared executor over a cached pool: an idle thread is reused if there is one, and otherwise
 * a new thread is made, with no cap on the count.
 */
package com.alibaba.sdk.android.cloudcode.util;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background threads (loads, fetches, uploads).
 */
public class TaskExecutor implements Executor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "cloudcode-task");
        // Daemon threads, so queued or running tasks never keep the process from exiting.
        thread.setDaemon(true);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    @Override
    public void execute(Runnable command) {
        pool.execute(command);
    }
}
