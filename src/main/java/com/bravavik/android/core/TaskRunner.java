package com.bravavik.android.core;

import java.util.concurrent.TimeUnit;

public class TaskRunner {
    /**
     * The pause before the next attempt, so a request chain does not spin against a failing
     * backend.
     */
    public static long pauseMs = 3000;

    public interface Task {
        void run();
    }

    /**
     * Runs the task on a background thread after the pause.
     */
    public static void runTask(Runnable task) {
        // This shares RetryScheduler's single thread, so the task waits behind that scheduler's
        // work. pauseMs is read at each call.
        RetryScheduler.EXECUTOR.schedule(task, pauseMs, TimeUnit.MILLISECONDS);
    }
}
