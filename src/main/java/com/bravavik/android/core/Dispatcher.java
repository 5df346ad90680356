/*
 * Hands tasks to one shared cached pool of daemon threads named sdk-dispatcher. The pool reuses
 * idle threads and adds new ones when all are busy, so tasks can run in parallel and in no fixed
 * order.
 */
package com.bravavik.android.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Dispatcher {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "sdk-dispatcher");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Runs the task on a background thread.
     */
    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
