/*
 * Schedules each delay on its own, counted from the time of the call, on one daemon thread that
 * TaskRunner also uses. Delays of 1000 and 5000 run the task at 1 s and at 5 s, and with no delays
 * it does not run.
 */
package com.bravavik.android.core;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RetryScheduler {
    static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "sdk-retry");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Runs the task once after each delay, in milliseconds.
     */
    public static void schedule(Runnable task, long... delaysMs) {
        for (long delay : delaysMs) {
            EXECUTOR.schedule(task, delay, TimeUnit.MILLISECONDS);
        }
    }
}
